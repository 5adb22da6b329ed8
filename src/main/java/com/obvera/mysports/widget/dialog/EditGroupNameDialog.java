/*
 * A titleless Dialog that asks for a new group name and is sized to two thirds of the screen
 * width. build inflates the layout, wires the cancel and confirm buttons and returns this, so it
 * must be called before show. The confirm button checks the text and passes an accepted name to
 * the callback's onComplete. Every dismissal, whether by cancel, outside touch, back key or after
 * a confirm, reaches the callback's onDismiss.
 */
package com.obvera.mysports.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;

import com.obvera.mysports.R;
import com.obvera.mysports.util.MyToast;

public class EditGroupNameDialog {

    private Dialog mDialog;

    private Context mContext;

    private String mCurrentName;

    public EditGroupNameDialog(Context context, String currentName) {
        mContext = context;
        mCurrentName = currentName;
    }

    public EditGroupNameDialog build(final OnEditCallBack callBack) {
        View layout = LayoutInflater.from(mContext).inflate(R.layout.layout_diaglog_edit_group_name, null);
        final EditText etContent = (EditText) layout.findViewById(R.id.et_content);
        mDialog = new Dialog(mContext);
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        Window window = mDialog.getWindow();
        // Width is the screen width minus a third, using integer division; for 1080 px that is
        // 1080 - 360 = 720.
        int screWidth = mContext.getResources().getDisplayMetrics().widthPixels
                - (mContext.getResources().getDisplayMetrics().widthPixels / 3);
        window.setLayout(screWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setContentView(layout);
        mDialog.setCancelable(true);
        mDialog.setCanceledOnTouchOutside(true);
        mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (callBack != null)
                    callBack.onDismiss();
            }
        });
        layout.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
            }
        });
        layout.findViewById(R.id.btn_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String newName = etContent.getText().toString();
                // Names shorter than three characters, including the empty string, get a hint
                // toast, and the dialog stays open.
                if ("".equals(newName) || newName.length() < 3) {
                    MyToast.showMessage(mContext, R.string.hint_group_name);
                } else {
                    // An unchanged name is refused with a toast; mCurrentName must not be null for
                    // this comparison.
                    if (mCurrentName.equals(newName)) {
                        MyToast.showMessage(mContext, "输入未做更改");
                    } else {
                        if (callBack != null) callBack.onComplete(newName);
                        mDialog.dismiss();
                    }
                }
            }
        });
        return this;
    }

    public void show() {
        mDialog.show();
    }

    public interface OnEditCallBack {
        void onComplete(String newName);

        void onDismiss();
    }

}
