/*
 * Downloads an install package from "fdUrl" into app-private storage, shows progress, and hands
 * the file to the system installer. onCreate sets the result first, so the caller learns
 * "isFinish" however the screen closes. The download runs on OkHttp's background thread, and
 * progress, failure and completion reach the views through runOnUiThread. onDestroy cancels the
 * call, so a closed screen stops downloading.
 */
package com.obvera.mysports.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.squareup.okhttp.Call;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.obvera.mysports.R;
import com.obvera.mysports.util.MyToast;
import com.obvera.mysports.util.OkHttpClientManager;
import com.obvera.mysports.util.PLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 版本更新：下载安装包并交给系统安装
 * "isFinish" (a forced update) goes back to the caller with the result, so that HomePageActivity
 * closes when this screen closes.
 */
public class UpdateVersonActivity extends BaseActivity {
	private static final String APK_TYPE = "application/vnd.android.package-archive";

	private TextView progressTv;
	private ProgressBar progressBar;
	private boolean isFinish;
	private Call call;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_update_verson);
		setBarTitle("版本更新");
		progressTv = (TextView) findViewById(R.id.update_progress_text);
		progressBar = (ProgressBar) findViewById(R.id.update_progress);
		isFinish = getIntent().getBooleanExtra("isFinish", false);
		Intent data = new Intent();
		data.putExtra("isFinish", isFinish);
		// Set before any work, so that back, failure and a finished install all return
		// HomePageActivity.updataApp with "isFinish".
		setResult(HomePageActivity.updataApp, data);
		String fdUrl = getIntent().getStringExtra("fdUrl");
		if (TextUtils.isEmpty(fdUrl)) {
			progressTv.setText("下载地址有误");
		} else {
			toDownload(fdUrl);
		}
	}

	@Override
	protected void onDestroy() {
		if (call != null) {
			call.cancel();
		}
		super.onDestroy();
	}

	private void toDownload(String fdUrl) {
		// The file name comes from the URL's last path segment, or update.apk when that segment is
		// empty or not an .apk. For example, a path ending in app-2.apk keeps that name, while one
		// ending in download?id=5 becomes update.apk.
		String name = Uri.parse(fdUrl).getLastPathSegment();
		if (TextUtils.isEmpty(name) || !name.endsWith(".apk")) {
			name = "update.apk";
		}
		// The same name is reused, and FileOutputStream overwrites any earlier file.
		final File apkFile = new File(getFilesDir(), name);
		progressTv.setText("正在下载...");
		// The URL passes through OkHttpClientManager.rewrite before the request is built.
		Request request = new Request.Builder().url(OkHttpClientManager.rewrite(fdUrl)).build();
		call = new OkHttpClient().newCall(request);
		call.enqueue(new Callback() {
			@Override
			public void onFailure(Request request, IOException e) {
				PLog.e("UpdateVerson", "" + e.getMessage());
				showFail();
			}

			@Override
			public void onResponse(Response response) {
				if (!response.isSuccessful()) {
					showFail();
					return;
				}
				InputStream in = null;
				FileOutputStream out = null;
				try {
					// contentLength is -1 when the server sends no length, which switches progress
					// to kilobyte counting.
					long total = response.body().contentLength();
					in = response.body().byteStream();
					out = new FileOutputStream(apkFile);
					byte[] buf = new byte[8192];
					long sum = 0;
					long lastStep = -1;
					int len;
					while ((len = in.read(buf)) != -1) {
						out.write(buf, 0, len);
						sum += len;
						// 按百分比刷新；长度未知时每100KB刷新一次
						long step = total > 0 ? sum * 100 / total : sum / (100 * 1024);
						if (step != lastStep) {
							lastStep = step;
							// A percent of -1 tells showProgress to show kilobytes instead of a
							// percentage.
							showProgress(total > 0 ? (int) step : -1, sum);
						}
					}
					out.flush();
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							progressBar.setProgress(100);
							progressTv.setText("下载完成");
							toInstall(apkFile);
						}
					});
				} catch (IOException e) {
					// A partly written file stays in place; the next download overwrites it.
					PLog.e("UpdateVerson", "" + e.getMessage());
					showFail();
				} finally {
					try {
						if (in != null) {
							in.close();
						}
						if (out != null) {
							out.close();
						}
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		});
	}

	private void showProgress(final int percent, final long sum) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (percent >= 0) {
					progressBar.setProgress(percent);
					progressTv.setText("正在下载：" + percent + "%");
				} else {
					progressTv.setText("正在下载：" + sum / 1024 + "KB");
				}
			}
		});
	}

	private void showFail() {
		// After finish, for example when onDestroy's cancel makes the call fail, no failure text
		// or toast is shown.
		if (isFinishing()) {
			return;
		}
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				progressTv.setText("下载失败，请稍后重试");
				MyToast.showMessage(UpdateVersonActivity.this, "下载失败，请稍后重试");
			}
		});
	}

	/**
	 * 交给系统安装程序
	 */
	private void toInstall(File apkFile) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		Uri uri;
		// From API 24 the installer needs a content URI from FileProvider, under the authority
		// package name plus ".fileprovider", with read permission granted. Older versions get a
		// file URI, with the private file made readable to everyone.
		if (Build.VERSION.SDK_INT >= 24) {
			uri = FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", apkFile);
			intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		} else {
			apkFile.setReadable(true, false);
			uri = Uri.fromFile(apkFile);
		}
		intent.setDataAndType(uri, APK_TYPE);
		// NEW_TASK starts the installer in its own task. finish then closes this screen and
		// delivers the result set in onCreate.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(intent);
		finish();
	}
}
