package com.obvera.mysports.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.obvera.mysports.R;

/**
 * 加载对话框: a spinning progress bar with the given message under it. An empty message shows the
 * spinner alone.
 */
public class CustomProgressDialog extends Dialog {

	private String message;

	public CustomProgressDialog(Context context, String message) {
		super(context, R.style.MyDialogStyle);
		this.message = message;
		setCanceledOnTouchOutside(false);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.widget_progress_dialog);
		TextView msgTv = (TextView) findViewById(R.id.widget_progress_msg);
		if (TextUtils.isEmpty(message)) {
			msgTv.setVisibility(View.GONE);
		} else {
			msgTv.setText(message);
		}
	}
}
