/*
 * Builds and shows a list dialog in one call. build() creates an AlertDialog, sizes its window to
 * two thirds of the screen width, and installs a custom layout holding a list and an optional
 * cancel button. It then wires clicks back to the caller's listener. Selecting an item reports its
 * position and text and then dismisses, while the cancel button only dismisses. Every dismissal,
 * however it happens, ends in the listener's onDismiss.
 */
package com.obvera.mysports.widget.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.obvera.mysports.R;
import com.obvera.mysports.adapter.SelectDialogAdapter;

import java.util.List;

public class ListDialog {
    private boolean mHasCancel;
    private AlertDialog mDialog;
    private Context mContext ;
    public ListDialog(Context context,boolean hasCancel){
        mContext = context;
        mHasCancel = hasCancel;
    }


    /**
     * Returns this instance with the dialog already visible. itemClickListener is called without a
     * null check, so it must be non-null.
     */
    public ListDialog build(List<String> data, final OnDialogItemClickListener itemClickListener) {
        mDialog = new AlertDialog.Builder(mContext).create();
        // show() runs first so the window exists and the custom content set below is not
        // overwritten by the AlertDialog's own layout.
        mDialog.show();
        Window window = mDialog.getWindow();
        // Integer division drops the remainder, so a 1080-pixel-wide screen gives 1080 - 360 =
        // 720.
        int screWidth = mContext.getResources().getDisplayMetrics().widthPixels
                - mContext.getResources().getDisplayMetrics().widthPixels / 3;
        window.setLayout(screWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
        //设置内容布局
        window.setContentView(R.layout.earance_layout);
        //弹出框的listview
        ListView lv = (ListView) window.findViewById(R.id.earance_lv);
        lv.setAdapter(new SelectDialogAdapter(data));
        //弹出框的取消按钮
        TextView call = (TextView) window.findViewById(R.id.earance_call);

        if(mHasCancel) {
            call.setVisibility(View.VISIBLE);
        }else {
            call.setVisibility(View.GONE);
        }

        call.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mDialog.dismiss();

            }
        });
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                String title = (String) parent.getAdapter().getItem(position);
                // The item callback runs before dismiss, so onDialogItemClick precedes onDismiss
                // for a selection.
                itemClickListener.onDialogItemClick(position, title);
                mDialog.dismiss();
            }
        });
        // Fires after a selection, after the cancel button, and after any other dismissal such as
        // back or an outside touch.
        mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                itemClickListener.onDismiss();
            }
        });
        return ListDialog.this;
    }

    public interface OnDialogItemClickListener {
        /**
         * list item 点击监听
         * @param position list item 位置
         * @param title item标题
         */
        void onDialogItemClick(int position, String title);
        void onDismiss();
    }
}
