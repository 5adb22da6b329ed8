/*
 * Dialog with one EditText plus a title and OK/cancel buttons, which reports the typed text and a
 * caller-supplied Bundle to an InputDialogClickListener. Constructors only store the title, hint
 * and options; onCreate inflates the layout and applies them. Setters that touch the buttons
 * directly do nothing before onCreate, but setSureText(String, int) also stores its values so
 * onCreate can apply them later. OK dismisses only when isOkDismiss is true, while cancel always
 * dismisses.
 */
package com.obvera.mysports.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.method.DigitsKeyListener;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import com.obvera.mysports.R;
import com.obvera.mysports.listener.MyTextWatcher;

/**
 * 输入框Dialog
 * 
 */
public class InputDialog extends Dialog{

	private InputDialogClickListener user;
	private boolean showCancel=true;
	private TextView cancel;//取消
	private TextView ok;//确定
	/**
	 * When false, OK leaves the dialog open, so the listener can check the text and keep the
	 * dialog up.
	 */
	private boolean isOkDismiss=true;
	private String title;//标题
	/**
	 * Shown as the EditText hint, not as a message line.
	 */
	private String msg;//输入提示
	private String sureMsg;//确定文字
	/**
	 * -1 means no custom color; otherwise the value is passed straight to setTextColor, so it is a
	 * color value and not a resource id.
	 */
	private int sureColorId=-1;
	private Bundle bundle;
	private Context context;
	private EditText input;

	public InputDialog(Context paramContext, String msg) {
		super(paramContext, R.style.MyDialogStyle);
		this.title = paramContext.getResources().getString(R.string.prompt);
		this.msg=msg;
		this.setCanceledOnTouchOutside(true);
		context = paramContext;
	}
	public InputDialog(Context paramContext, int msgId) {
		super(paramContext, R.style.MyDialogStyle);
		this.title = paramContext.getResources().getString(R.string.prompt);
		this.msg=paramContext.getResources().getString(msgId);
		this.setCanceledOnTouchOutside(true);
		this.context = paramContext;
	}
	public InputDialog(Context paramContext, String title, String msg2) {
		super(paramContext, R.style.MyDialogStyle);
		this.title = title;
		this.msg=msg2;
		this.setCanceledOnTouchOutside(true);
		this.context = paramContext;
	}
	public InputDialog(Context paramContext, int titleId, int msgId) {
		super(paramContext, R.style.MyDialogStyle);
		this.title = paramContext.getResources().getString(titleId);
		this.msg = paramContext.getResources().getString(msgId);
		this.setCanceledOnTouchOutside(true);
	}
	public InputDialog(Context paramContext, String title, String msg2, Bundle bundle, InputDialogClickListener user, boolean showCancel){
		super(paramContext, R.style.MyDialogStyle);
		this.title = title;
		this.msg=msg2;
		this.user=user;
		this.bundle=bundle;
		this.showCancel=showCancel;
		this.setCanceledOnTouchOutside(true);
		this.context = paramContext;
	}
	public InputDialog(Context paramContext, int titleId, int msgId, Bundle bundle, InputDialogClickListener user, boolean showCancel){
		super(paramContext, R.style.MyDialogStyle);
		this.title = paramContext.getResources().getString(titleId);
		this.msg = paramContext.getResources().getString(msgId);
		this.user=user;
		this.bundle=bundle;
		this.showCancel=showCancel;
		this.context = paramContext;
		this.setCanceledOnTouchOutside(true);
	}

	/**
	 * Without a message argument the hint defaults to "请输入".
	 */
	public InputDialog(Context paramContext) {
		super(paramContext, R.style.MyDialogStyle);
		this.title = paramContext.getResources().getString(R.string.prompt);
		this.setCanceledOnTouchOutside(true);
		msg="请输入";
		this.context = paramContext;
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.input_dialog);
		getWindow().setWindowAnimations(R.style.my_alert_anim_style);

		cancel = (TextView) findViewById(R.id.dialog_call);
		ok = (TextView) findViewById(R.id.dialog_sure);
		TextView title = (TextView) findViewById(R.id.dialog_title);
		setTitle(this.title);

        input = (EditText) findViewById(R.id.dialog_content);
        input.addTextChangedListener(new MyTextWatcher(input, context));

		View.OnClickListener clickListener = new View.OnClickListener() {
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.dialog_sure:
					onOk(v);
					break;
				case R.id.dialog_call:
					onCancel(v);
				default:
					break;
				}
		    }
		};
		cancel.setOnClickListener(clickListener);
		ok.setOnClickListener(clickListener);
		// The title TextView is only overwritten when a title was given; otherwise the layout's
		// own text stays.
		if (this.title!=null) {
			title.setText(this.title);
		}
		if (showCancel) {
			cancel.setVisibility(View.VISIBLE);
		}else {
			cancel.setVisibility(View.GONE);
		}
		if (sureMsg!=null) {
			ok.setText(sureMsg);
		}
		if (sureColorId!=-1) {
			ok.setTextColor(sureColorId);
		}
		if (msg != null){
			input.setHint(msg);
		}
	}

	/**
	 * input is assigned in onCreate, so this must be called after the dialog is created;
	 * afterwards only digits and '.' can be typed.
	 */
	public InputDialog setInputType(){

        String digits="1234567890.";//设置一个字符串常量
        input.setKeyListener(DigitsKeyListener.getInstance(digits)); //设置允许输入digits中的数字和小数点
		return this;
    }

	public InputDialog setOkDismiss(boolean isOkDismiss) {
		this.isOkDismiss=isOkDismiss;
		return this;
	}
	public void setSureText(int sure) {
		if (ok != null) {
			ok.setText(sure);
		}
	}
  	public void setCancelText(String canceltext) {
		if (cancel != null) {
			cancel.setText(canceltext);
		}
	}
	public void setSureText(String suretext) {
		if (ok != null) {
			ok.setText(suretext);
		}
	}
	/**
	 * Stores the text and color as well, so a call made before onCreate still takes effect when
	 * the views are built.
	 */
	public InputDialog setSureText(String suretext,int sureColor) {
		if (ok != null) {
			ok.setText(suretext);
			ok.setTextColor(sureColor);
		}
		this.sureMsg=suretext;
		this.sureColorId=sureColor;
		return this;
	}
	public void setSureColor(int suretext) {
		if (ok != null) {
			ok.setTextColor(suretext);
		}
	}
	public interface InputDialogClickListener{
		public void onResult(boolean confirm, String text, Bundle bundle);
	}
	public void setUser(InputDialogClickListener user) {
		this.user = user;
	}

	/**
	 * Dismisses first (if enabled) and then reports true with the current text and the bundle
	 * given at construction.
	 */
	public void onOk(View v) {
		if (isOkDismiss) {
			dismiss();
		}
		if (user != null) {
			user.onResult(true, input.getText().toString(), bundle);
		}
	}
	/**
	 * Always dismisses and reports false, passing along whatever text was typed.
	 */
	public void onCancel(View v) {
		dismiss();
		if (user != null) {
			user.onResult(false, input.getText().toString(), bundle);
		}
	}
}
