/*
 * Wraps the OkHttp result callback to show an optional progress dialog during a request and to
 * turn failures into a network-error toast. onBefore shows the dialog and onAfter dismisses it,
 * each only while the Activity is not finishing; a null dialog skips both.
 */
package com.obvera.mysports.listener;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;

import com.squareup.okhttp.Request;
import com.obvera.mysports.R;
import com.obvera.mysports.util.MyToast;
import com.obvera.mysports.util.OkHttpClientManager;
import com.obvera.mysports.util.PLog;
import com.obvera.mysports.widget.CustomProgressDialog;

public abstract class MyResultCallback<T> extends OkHttpClientManager.ResultCallback<T> {
    private CustomProgressDialog pDialog;
    private Context mContext;

    public MyResultCallback(
            Context context,
            CustomProgressDialog progressDialog) {
        pDialog = progressDialog;
        mContext = context;
    }

    @SuppressLint("NewApi")
    @Override
    public void onBefore(Request request) {

        if (pDialog == null) {
            super.onBefore(request);
        } else {
            // A non-null dialog needs an Activity context because of this cast; exceptions from
            // show() are printed so the request still starts.
            if (!((Activity)mContext).isFinishing() && !pDialog.isShowing()) {
                try {
                    pDialog.show();
                } catch (Exception e){
                    e.printStackTrace();
                }
            }
            super.onBefore(request);
        }
    }

    @Override
    public void onAfter() {
        super.onAfter();
        if (pDialog != null) {
            if (!((Activity)mContext).isFinishing() && pDialog.isShowing()) {
                pDialog.dismiss();
            }
        }
    }

    @Override
    public void onError(Request request, Exception e) {

        PLog.d("返回错误信息：" + e);
        if(mContext != null){
            // Every error is logged above, but a message equal to noNetException gets no toast.
            if(e.getMessage() == null || !e.getMessage().equals("noNetException")) {
                MyToast.showMessage(mContext, R.string.bad_net);
                PLog.e("MyResultCallback", e.getMessage());
            }
        }
    }

}
