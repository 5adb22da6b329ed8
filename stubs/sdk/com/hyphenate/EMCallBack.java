// Stand-in for the Hyphenate chat SDK's EMCallBack (result of login and logout on the on-device chat stand-in).
package com.hyphenate;

/**
 * Unlike Hyphenate's interface, it has no onProgress.
 */
public interface EMCallBack {

	void onSuccess();

	void onError(int code, String error);
}
