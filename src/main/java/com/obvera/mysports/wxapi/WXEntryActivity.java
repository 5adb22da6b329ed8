/*
 * Declares nothing of its own; all behavior comes from WXCallbackActivity.
 */
package com.obvera.mysports.wxapi;

import com.umeng.socialize.weixin.view.WXCallbackActivity;

public class WXEntryActivity extends WXCallbackActivity {

}
