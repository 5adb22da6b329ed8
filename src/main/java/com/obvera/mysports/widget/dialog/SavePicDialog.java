/*
 * A bottom-anchored, full-width sheet that offers to save a bitmap. The save button writes it as a
 * JPEG at quality 100 to the given path, toasts the outcome and dismisses. The other button only
 * dismisses.
 */
package com.obvera.mysports.widget.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.obvera.mysports.R;
import com.obvera.mysports.util.MyToast;

import java.io.FileOutputStream;

public class SavePicDialog extends Dialog implements View.OnClickListener{
	private Context context;
	private Bitmap bitmap;
	private String path;
	public SavePicDialog(Context context,Bitmap bitmap,String path) {
		super(context, R.style.MyDialogStyle);
		this.context=context;
		this.bitmap=bitmap;
		this.path=path;
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.save_pic_option);
		Window window = getWindow();
		window.setGravity(Gravity.BOTTOM);	
		setCanceledOnTouchOutside(true);
		window.setWindowAnimations(R.style.fix_time_anim_style);
		findViewById(R.id.pic_callsave).setOnClickListener(this);
		findViewById(R.id.pic_save).setOnClickListener(this);
	}
	
	@Override
	public void show() {
		super.show();
		// The cast requires the context to be an Activity. The width is set after super.show() so
		// the window, once created, takes the full display width.
		WindowManager windowManager = ((Activity) context).getWindowManager();
		Display display = windowManager.getDefaultDisplay();
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.width = display.getWidth(); // 设置宽度
		getWindow().setAttributes(lp);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.pic_save:
			// With a null bitmap the save click does nothing and the dialog stays open.
			if(bitmap!=null){
				FileOutputStream fout;
				try{
					fout=new FileOutputStream(path);
					bitmap.compress(Bitmap.CompressFormat.JPEG,100,fout);
					fout.close();
				}catch(Exception e){
					MyToast.showMessage(context, "保存失败"+e.getMessage());
					dismiss();
					// Returning here skips the success toast after a failed write.
					return;
				}
				MyToast.showMessage(context, "图片已保存至"+path,1);
				dismiss();	
			}
			break;
		case R.id.pic_callsave:
			dismiss();	
			break;

		default:
			break;
		}
		
	}
}
