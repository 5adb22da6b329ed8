// Stand-in for Umeng social's WXCallbackActivity (WeChat share/login callback screen): a plain base Activity.
package com.umeng.socialize.weixin.view;

import android.app.Activity;

/**
 * An empty Activity, while Umeng's version passes WeChat's intent to its share handler when
 * created.
 */
public class WXCallbackActivity extends Activity {
}
