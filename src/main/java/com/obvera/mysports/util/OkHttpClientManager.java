/*
 * A lazily created singleton builds OkHttp 2 requests and hands each one to deliver. deliver calls
 * onBefore, checks connectivity, enqueues the call, and posts onError or onResponse, followed by
 * onAfter, to the main looper. Every URL passes through rewrite and carries the stored token
 * header, so setToken and setContext must come before any request that needs them. The callback's
 * generic type, captured when its subclass is constructed, decides whether the body is handed over
 * raw or parsed with Gson.
 */
package com.obvera.mysports.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.internal.$Gson$Types;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.MultipartBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * The app's HTTP helper. Every request goes to the server named by the system property
 * "mysports.server" (scheme, host and port), keeping the path and query of the URL the caller
 * wrote; the session token set by setToken travels in the "token" header. Results are delivered on
 * the main thread.
 */
public class OkHttpClientManager {

	public static final String SERVER_PROPERTY = "mysports.server";
	/**
	 * Message of the IOException passed to onError when no network is up; in that case the request
	 * is never sent.
	 */
	private static final String NO_NET = "noNetException";
	private static OkHttpClientManager mInstance;

	/**
	 * One client serves all requests, so its timeouts apply to every call.
	 */
	private final OkHttpClient mOkHttpClient;
	private final Handler mDelivery;
	private final Gson mGson;
	/**
	 * Used only for the connectivity check; while it is null, every request is attempted.
	 */
	private Context mContext;
	/**
	 * Read each time a request is built, so a change affects only later requests.
	 */
	private String mToken;

	private OkHttpClientManager() {
		mOkHttpClient = new OkHttpClient();
		mOkHttpClient.setConnectTimeout(10, TimeUnit.SECONDS);
		mOkHttpClient.setReadTimeout(30, TimeUnit.SECONDS);
		mDelivery = new Handler(Looper.getMainLooper());
		mGson = new Gson();
	}

	/**
	 * synchronized so that concurrent first calls create only one instance.
	 */
	public static synchronized OkHttpClientManager getInstance() {
		if (mInstance == null) {
			mInstance = new OkHttpClientManager();
		}
		return mInstance;
	}

	public void setContext(Context context) {
		mContext = context;
	}

	/** The session as "userId,token"; sent with every request. */
	public void setToken(String token) {
		mToken = token;
	}

	public OkHttpClient getOkHttpClient() {
		return mOkHttpClient;
	}

	/**
	 * Maps a URL written with any host to the configured server, keeping path and query. Without
	 * the setting the URL is used as it is.
	 */
	public static String rewrite(String url) {
		String server = System.getProperty(SERVER_PROPERTY);
		// An unset or empty property, or a null URL, leaves the URL unchanged, and so does a URL
		// without "://" below.
		if (server == null || server.length() == 0 || url == null) {
			return url;
		}
		int scheme = url.indexOf("://");
		if (scheme < 0) {
			return url;
		}
		// Everything from the first slash after "://" is kept. A URL with path /api/x?y=1 maps to
		// the server value plus "/api/x?y=1", and a URL with only scheme and host maps to the
		// server plus "/".
		int path = url.indexOf('/', scheme + 3);
		String rest = path < 0 ? "/" : url.substring(path);
		// Drops one trailing slash, because rest always starts with one.
		if (server.endsWith("/")) {
			server = server.substring(0, server.length() - 1);
		}
		return server + rest;
	}

	public static <T> void getAsyn(String url, ResultCallback<T> callback) {
		getInstance().deliver(getInstance().builder(url).get().build(), callback);
	}

	public static <T> void postAsyn(String url, Map<String, String> params, ResultCallback<T> callback) {
		FormEncodingBuilder form = new FormEncodingBuilder();
		if (params != null) {
			for (Map.Entry<String, String> entry : params.entrySet()) {
				// A null value is sent as an empty field.
				form.add(entry.getKey(), entry.getValue() == null ? "" : entry.getValue());
			}
		}
		getInstance().post(url, form, callback);
	}

	public static <T> void postAsyn(String url, Param[] params, ResultCallback<T> callback) {
		FormEncodingBuilder form = new FormEncodingBuilder();
		if (params != null) {
			for (Param param : params) {
				form.add(param.key, param.value == null ? "" : param.value);
			}
		}
		getInstance().post(url, form, callback);
	}

	/**
	 * Multipart upload of one file part named fileKey, with the form fields of params. Declared to
	 * throw as the callers, who read the file first, expect.
	 */
	public static <T> void postAsyn(String url, String fileKey, byte[] file, Param[] params,
			ResultCallback<T> callback, String fileName) throws IOException {
		// A null array uploads an empty part instead of failing.
		RequestBody part = RequestBody.create(MediaType.parse("application/octet-stream"),
				file == null ? new byte[0] : file);
		getInstance().multipart(url, fileKey, part, params, callback, fileName);
	}

	public static <T> void postAsyn(String url, String fileKey, File file, Param[] params,
			ResultCallback<T> callback, String fileName) throws IOException {
		RequestBody part = RequestBody.create(MediaType.parse("application/octet-stream"), file);
		getInstance().multipart(url, fileKey, part, params, callback, fileName);
	}

	private <T> void post(String url, FormEncodingBuilder form, ResultCallback<T> callback) {
		// An empty form cannot be built by OkHttp 2, so a placeholder-free empty body is sent.
		RequestBody body;
		try {
			body = form.build();
		} catch (IllegalStateException e) {
			body = RequestBody.create(MediaType.parse("application/x-www-form-urlencoded"), "");
		}
		deliver(builder(url).post(body).build(), callback);
	}

	private <T> void multipart(String url, String fileKey, RequestBody part, Param[] params,
			ResultCallback<T> callback, String fileName) {
		MultipartBuilder builder = new MultipartBuilder().type(MultipartBuilder.FORM);
		if (params != null) {
			for (Param param : params) {
				builder.addFormDataPart(param.key, param.value == null ? "" : param.value);
			}
		}
		builder.addFormDataPart(fileKey, fileName, part);
		deliver(builder(url).post(builder.build()).build(), callback);
	}

	private Request.Builder builder(String url) {
		// Every request is built here, so every one goes through rewrite and gets the token
		// header.
		Request.Builder builder = new Request.Builder().url(rewrite(url));
		if (mToken != null) {
			builder.header("token", mToken);
		}
		return builder;
	}

	private boolean isNetworkConnected() {
		// Without a context there is nothing to ask, so the request is simply tried.
		if (mContext == null) {
			return true;
		}
		ConnectivityManager manager = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
		// An unknown state, with no service or no active network, counts as offline.
		return info != null && info.isConnected();
	}

	private <T> void deliver(final Request request, final ResultCallback<T> callback) {
		// Runs on the caller's thread before the network check, so onBefore fires even for
		// requests that fail offline.
		callback.onBefore(request);
		if (!isNetworkConnected()) {
			sendFailure(request, new IOException(NO_NET), callback);
			return;
		}
		// OkHttp runs the call on its own thread. Every result path below ends in sendFailure or
		// sendSuccess, which move to the main thread.
		mOkHttpClient.newCall(request).enqueue(new Callback() {
			@Override
			public void onFailure(Request req, IOException e) {
				sendFailure(req, e, callback);
			}

			@Override
			public void onResponse(Response response) {
				try {
					// A non-2xx status becomes an IOException, so it reaches onError just like a
					// network failure.
					if (!response.isSuccessful()) {
						throw new IOException("HTTP " + response.code());
					}
					String body = response.body().string();
					// String callbacks skip Gson. Gson errors such as malformed JSON reach onError
					// through the catch.
					if (callback.mType == String.class) {
						sendSuccess(body, callback);
					} else {
						T result = mGson.fromJson(body, callback.mType);
						sendSuccess(result, callback);
					}
				} catch (Exception e) {
					sendFailure(response.request(), e, callback);
				}
			}
		});
	}

	private <T> void sendFailure(final Request request, final Exception e, final ResultCallback<T> callback) {
		// onError and onAfter run together on the main thread, in that order.
		mDelivery.post(new Runnable() {
			@Override
			public void run() {
				callback.onError(request, e);
				callback.onAfter();
			}
		});
	}

	@SuppressWarnings("unchecked")
	private <T> void sendSuccess(final Object result, final ResultCallback<T> callback) {
		mDelivery.post(new Runnable() {
			@Override
			public void run() {
				callback.onResponse((T) result);
				callback.onAfter();
			}
		});
	}

	/**
	 * The fields are package-private and read directly by the form builders.
	 */
	public static class Param {
		String key;
		String value;

		public Param() {
		}

		public Param(String key, String value) {
			this.key = key;
			this.value = value;
		}
	}

	/**
	 * T = String receives the raw body; any other T is parsed from the JSON body.
	 */
	public static abstract class ResultCallback<T> {
		/**
		 * Resolved once per callback instance, from the type argument of its class's generic
		 * superclass.
		 */
		Type mType;

		public ResultCallback() {
			mType = getSuperclassTypeParameter(getClass());
		}

		/**
		 * Walks up the class chain until it finds a parameterized superclass. For new
		 * ResultCallback<List<String>>(){} the direct superclass is ResultCallback<List<String>>,
		 * giving List<String>. A raw subclass that reaches Object falls back to String.
		 */
		static Type getSuperclassTypeParameter(Class<?> subclass) {
			Type superclass = subclass.getGenericSuperclass();
			while (!(superclass instanceof ParameterizedType)) {
				if (superclass instanceof Class && superclass != Object.class) {
					superclass = ((Class<?>) superclass).getGenericSuperclass();
				} else {
					return String.class;
				}
			}
			Type type = ((ParameterizedType) superclass).getActualTypeArguments()[0];
			// A type variable, as in a generic subclass, cannot be resolved here, so such
			// callbacks also get the raw body.
			if (!(type instanceof Class) && !(type instanceof ParameterizedType)) {
				return String.class;
			}
			// Converts the reflection type into Gson's own form for fromJson.
			return $Gson$Types.canonicalize(type);
		}

		public void onBefore(Request request) {
		}

		public void onAfter() {
		}

		public abstract void onError(Request request, Exception e);

		public abstract void onResponse(T response);
	}
}
