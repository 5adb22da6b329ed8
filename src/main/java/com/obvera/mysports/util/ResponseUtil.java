/*
 * Decides whether a backend reply counts as success, whether it arrives as a parsed BaseBean, a
 * raw JSON string or any other object. On failure it shows the server's message through MyToast.
 * The Object overload routes to the typed ones, and the string path parses the JSON and applies
 * isSuccess2.
 */
package com.obvera.mysports.util;

import android.content.Context;
import android.text.TextUtils;

import com.obvera.mysports.bean.BaseBean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The success rule of the backend's envelope {"code", "message", "info"}: code 0. On failure the
 * server's message is shown, unless the caller asks for silence.
 */
public class ResponseUtil {

	public static boolean isSuccess(Context context, BaseBean response) {
		return isSuccess(context, response, true);
	}

	public static boolean isSuccess(Context context, BaseBean response, boolean showMessage) {
		if (response == null) {
			return false;
		}
		// Only code 0 succeeds; any other code shows the message unless showMessage is false.
		if (response.getCode() == 0) {
			return true;
		}
		show(context, response.getMessage(), showMessage);
		return false;
	}

	/** The raw JSON body. */
	public static boolean isSuccess(Context context, String response) {
		// A null or empty body fails without a toast, as does unparsable JSON, which is only
		// logged.
		if (TextUtils.isEmpty(response)) {
			return false;
		}
		try {
			return isSuccess2(context, new JSONObject(response));
		} catch (JSONException e) {
			PLog.e("ResponseUtil", e.getMessage());
			return false;
		}
	}

	/** A response without the envelope's code (BankResponse, InviteResponse): its arrival is its success. */
	public static boolean isSuccess(Context context, Object response) {
		// This overload is chosen only when the static type is Object, so the instanceof checks
		// send BaseBean and String values to their own rules.
		if (response instanceof BaseBean) {
			return isSuccess(context, (BaseBean) response);
		}
		if (response instanceof String) {
			return isSuccess(context, (String) response);
		}
		return response != null;
	}

	public static boolean isSuccess2(Context context, JSONObject json) {
		if (json == null) {
			return false;
		}
		// optString renders both a numeric 0 and the string "0" as "0"; a missing code gives ""
		// and fails.
		if ("0".equals(json.optString("code"))) {
			return true;
		}
		show(context, json.optString("message"), true);
		return false;
	}

	private static void show(Context context, String message, boolean showMessage) {
		// Shows no toast without a context or with an empty message.
		if (showMessage && context != null && !TextUtils.isEmpty(message)) {
			MyToast.showMessage(context, message);
		}
	}
}
