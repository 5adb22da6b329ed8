// Stand-in for the Hyphenate chat SDK's EMMessage (a message kept on the device, with its attributes).
package com.hyphenate.chat;

import com.hyphenate.exceptions.HyphenateException;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.UUID;

public class EMMessage {

	/**
	 * Lacks the LOCATION, FILE and CMD types of Hyphenate's enum.
	 */
	public enum Type {
		TXT, IMAGE, VIDEO, VOICE
	}

	public enum Direct {
		SEND, RECEIVE
	}

	private final String msgId;
	private final String from;
	private final String to;
	private final Type type;
	private final EMMessageBody body;
	private final JSONObject attributes;
	private final long msgTime;
	private final Direct direct;

	EMMessage(String msgId, String from, String to, Type type, EMMessageBody body,
			JSONObject attributes, long msgTime, Direct direct) {
		this.msgId = msgId;
		this.from = from;
		this.to = to;
		this.type = type;
		this.body = body;
		this.attributes = attributes;
		this.msgTime = msgTime;
		this.direct = direct;
	}

	/**
	 * 当前登录的用户发给 username 的文本消息
	 */
	public static EMMessage createTxtSendMessage(String content, String username) {
		return new EMMessage(UUID.randomUUID().toString(), EMClient.getInstance().getCurrentUser(), username,
				Type.TXT, new EMTextMessageBody(content), new JSONObject(), System.currentTimeMillis(), Direct.SEND);
	}

	public String getMsgId() {
		return msgId;
	}

	public String getFrom() {
		return from;
	}

	public String getTo() {
		return to;
	}

	public Type getType() {
		return type;
	}

	public EMMessageBody getBody() {
		return body;
	}

	public long getMsgTime() {
		return msgTime;
	}

	public Direct direct() {
		return direct;
	}

	/**
	 * Only int and JSONObject values can be set here. Hyphenate also takes String, boolean, long
	 * and JSONArray values.
	 */
	public void setAttribute(String attribute, int value) {
		putAttribute(attribute, value);
	}

	public void setAttribute(String attribute, JSONObject value) {
		putAttribute(attribute, value);
	}

	private void putAttribute(String attribute, Object value) {
		try {
			attributes.put(attribute, value);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public int getIntAttribute(String attribute, int defaultValue) {
		return attributes.optInt(attribute, defaultValue);
	}

	public JSONObject getJSONObjectAttribute(String attribute) throws HyphenateException {
		Object value = attributes.opt(attribute);
		if (value instanceof JSONObject) {
			return (JSONObject) value;
		}
		if (value instanceof String) {
			try {
				return new JSONObject((String) value);
			} catch (JSONException e) {
				throw new HyphenateException("attribute " + attribute + " is not a JSON object");
			}
		}
		throw new HyphenateException("attribute " + attribute + " not found");
	}

	String attributesText() {
		return attributes.toString();
	}
}
