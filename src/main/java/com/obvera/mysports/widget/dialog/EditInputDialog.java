/*
 * A configurable text-input popup with a title, hint, optional tip line and cancel and confirm
 * buttons, reusing the group-name layout. build creates the PopupWindow and looks up the views, so
 * show and the setters that touch et_content must come after it. The flags set by setCanSameName,
 * setcanNull and setInputMaxLing are only read when confirm is pressed. On confirm, the text
 * passes in order the empty check, the same-name check, the length limit and an emoji check before
 * it goes to the callback's onComplete and the window closes.
 */
package com.obvera.mysports.widget.dialog;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.method.DigitsKeyListener;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.obvera.mysports.R;
import com.obvera.mysports.util.AppUtil;
import com.obvera.mysports.util.MyToast;
import com.obvera.mysports.util.NormalUtil;

public class EditInputDialog {

    private PopupWindow dialogWindow;
    private EditText et_content;

    private Context mContext;

    private String mCurrentName;

    private String mTitle;

    private boolean isCanNull = false;

    private boolean canSameName = true;

    private String hitContent;

    private int limitMinNmuber = 0;

    private int limitMaxNmuber = 0;

    private TextView tipTv;

    private boolean hasLimit = false;

    public EditInputDialog(Context context, String currentName, String title, String hitContent) {
        mContext = context;
        mCurrentName = currentName;
        mTitle = title;
        this.hitContent = hitContent;

    }

    public EditInputDialog build(final EditGroupNameDialog.OnEditCallBack callBack, boolean showTips) {


        // The popup width is three quarters of the screen: for 1080 px, 1080 - 270 = 810.
        int screWidth = mContext.getResources().getDisplayMetrics().widthPixels
                - (mContext.getResources().getDisplayMetrics().widthPixels / 4);

        View popView = LayoutInflater.from(mContext).inflate(R.layout.layout_diaglog_edit_group_name, null);
        dialogWindow = new PopupWindow(popView, screWidth, LayoutParams.WRAP_CONTENT);
        dialogWindow.setBackgroundDrawable(new ColorDrawable(mContext.getResources().getColor(R.color.gray)));
        // The window content resizes when the soft keyboard opens, instead of being covered by it.
        dialogWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        tipTv = (TextView) popView.findViewById(R.id.dialog_tip);
        if (showTips) {
            tipTv.setVisibility(View.VISIBLE);
        }
        et_content = (EditText) popView.findViewById(R.id.et_content);
        et_content.setHint(hitContent);

        // A non-empty current value is prefilled, with the cursor placed after its last character.
        if (mCurrentName!=null&&!mCurrentName.equals("")) {
            et_content.setText(mCurrentName);
            et_content.setSelection(mCurrentName.length());
        }
        TextView title = (TextView) popView.findViewById(R.id.title);
        title.setText(mTitle);

        dialogWindow.setOnDismissListener( new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                callBack.onDismiss();
            }
        });
        popView.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogWindow.dismiss();
            }
        });
        popView.findViewById(R.id.btn_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String newName = et_content.getText().toString();
                // Empty input does nothing, with no toast, unless setcanNull has been called.
                if (!newName.equals("") || isCanNull) {
                    if (!canSameName) {
                        // Only checked after setCanSameName(false); mCurrentName must be non-null
                        // for this comparison.
                        if (mCurrentName.equals(newName)) {
                            MyToast.showMessage(mContext, "您输入的内容没有更改");
                            return;
                        }
                    }

                    if (hasLimit) {
                        // The stored limits are halved before use: after setInputMaxLing(4, 20),
                        // the text must be 2 to 10 characters as counted by String.length, and the
                        // toast shows 2-10.
                        if (newName.length() < (limitMinNmuber / 2) || newName.length() > (limitMaxNmuber / 2)) {
                            MyToast.showMessage(mContext, "只能输入" + limitMinNmuber / 2 + "-" + +limitMaxNmuber / 2 + "个字符！");
                            return;
                        }

                    }
                    // Text for which NormalUtil.containsEmoji returns true is refused, with the
                    // hint text reused as the toast message.
                    if (NormalUtil.containsEmoji(newName)) {
                        MyToast.showMessage(mContext, hitContent);
                        return;
                    }
                    if (callBack != null)
                        callBack.onComplete(newName);
                    dialogWindow.dismiss();

                }


            }
        });
        return this;
    }


    public void setCanSameName(Boolean can) {
        canSameName = can;
    }

    /**
     * Limits typing to ASCII digits and upper- and lower-case letters; it must be called after
     * build, because et_content is null before.
     */
    public void setInputType() {
        String digits = "1234567890poiuytrewqasdfghjklmnbvcxzZXCVBNMLKJHGFDSAQWERTYUIOP";
        et_content.setKeyListener(DigitsKeyListener.getInstance(digits));
    }

    /**
     * Stores the raw limits, which the confirm check halves, sets the field's maximum width in ems
     * to max and turns on the length check; like setInputType, it needs build first.
     */
    public void setInputMaxLing(int min, int max) {
        limitMinNmuber = min;
        limitMaxNmuber = max;
        et_content.setMaxEms(max);
        hasLimit = true;
    }

    public void setTip(String tips, int colorId) {
        if (tipTv != null) {
            tipTv.setText(tips);
            tipTv.setTextColor(colorId);
        }
    }

    public void setTip(int stingId, int colorId) {
        if (tipTv != null) {
            tipTv.setText(stingId);
            tipTv.setTextColor(colorId);
        }
    }

    public void setEdittextEnable(boolean isEnable) {
        if (et_content != null) {
            et_content.setEnabled(isEnable);
        }
    }

    public void setcanNull() {
        isCanNull = true;
    }

    /**
     * Requests the soft keyboard and makes the popup focusable so the EditText can receive key
     * input, then centres the popup over the anchor's window.
     */
    public void show(View view) {
        AppUtil.showSoftInput(mContext);
        dialogWindow.setFocusable(true);
        dialogWindow.setOutsideTouchable(false);
        dialogWindow.showAtLocation(view, Gravity.CENTER, 0, 0);
    }

}
