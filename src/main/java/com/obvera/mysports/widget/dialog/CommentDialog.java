/*
 * Wraps a full-screen PopupWindow whose content is inflated from a layout resource and shown
 * centred over an anchor view. initWindow must run before show, dismiss or isShowing, since those
 * use the window it creates. It returns this, so it can be chained after the constructor, which
 * only stores its arguments.
 */
package com.obvera.mysports.widget.dialog;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.PopupWindow;

import com.obvera.mysports.R;
import com.obvera.mysports.widget.CustomProgressDialog;

/**
 * 评论对话框
 **/
public class CommentDialog {

    private PopupWindow mWindow;

    private Context mContext;

    private CustomProgressDialog pDialog;

    private Animation upAnimation;

    private String requestUrl;

    private String id;

    public CommentDialog(Context mContext, CustomProgressDialog pDialog
            , String requestUrl, String id) {
        this.mContext = mContext;
        this.pDialog = pDialog;
        this.requestUrl = requestUrl;
        this.id = id;
    }

    /**
     * Builds the popup at full width and height with the dark background drawable and the window
     * animation style, and loads the upward animation into upAnimation.
     */
    public CommentDialog initWindow() {
        View popView = LayoutInflater.from(mContext).inflate(R.layout.activity_my, null);
        mWindow = new PopupWindow(popView, ViewGroup.LayoutParams.MATCH_PARENT
                , ViewGroup.LayoutParams.MATCH_PARENT);
        mWindow.setAnimationStyle(R.style.popwin_anim_style);
        mWindow.setBackgroundDrawable(new ColorDrawable(mContext.getResources()
                .getColor(R.color.my_black_bg)));
        upAnimation = AnimationUtils.loadAnimation(mContext, R.anim.up_view);
        return this;
    }

    public void dismiss() {
        mWindow.dismiss();
    }

    /**
     * The anchor view only supplies the window token; Gravity.CENTER with zero offsets centres the
     * popup on screen.
     */
    public void show(View view) {
        mWindow.showAtLocation(view, Gravity.CENTER, 0, 0);
    }

    public boolean isShowing() {
        return mWindow.isShowing();
    }
}
