/*
 * Shows a share sheet and sends a web page link to a WeChat chat or to Moments through the WeChat
 * SDK. initData builds the link from the "from" kind and the item id, sets the title, and starts
 * loading a thumbnail that replaces the launcher icon when ready. A tap on either target checks
 * the installed WeChat version, packs the link, title and thumbnail into a request, sends it and
 * closes. Taps on the background or on cancel just close.
 */
package com.obvera.mysports.activity.my;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AnimationUtils;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.obvera.mysports.R;
import com.obvera.mysports.util.BaseHttpUtil;
import com.obvera.mysports.util.MyToast;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.io.ByteArrayOutputStream;

/**
 * 分享面板：微信好友、朋友圈
 * A sheet over the caller (the callers blur themselves behind it). Extras: "from" (what is
 * shared), "title", the item id as "userid" or "id", and the picture as "shareicon" or "img".
 */
public class ShareActivity extends Activity implements View.OnClickListener {
    private static final String APP_ID = "WX_APP_ID";
    /** 支持分享到朋友圈的最低微信版本 */
    private static final int TIMELINE_SUPPORTED_SDK_INT = 0x21020001;
    /**
     * Edge length in pixels of the thumbnail, used both when loading it and when scaling it for
     * sending.
     */
    private static final int THUMB_SIZE = 100;

    private IWXAPI api;
    private String title;
    private String shareUrl;
    private Bitmap thumb;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share);
        // The API object is created and registered before any share tap can reach toShare.
        api = WXAPIFactory.createWXAPI(this, APP_ID);
        api.registerApp(APP_ID);
        initData();
        findViewById(R.id.share_main).setOnClickListener(this);
        findViewById(R.id.share_wechat).setOnClickListener(this);
        findViewById(R.id.share_moments).setOnClickListener(this);
        findViewById(R.id.share_cancel).setOnClickListener(this);
        View panel = findViewById(R.id.share_panel);
        panel.setOnClickListener(this);
        panel.startAnimation(AnimationUtils.loadAnimation(this, R.anim.up_view));
    }

    private void initData() {
        Intent intent = getIntent();
        String from = intent.getStringExtra("from");
        title = intent.getStringExtra("title");
        // A missing or empty title falls back to the app's name.
        if (TextUtils.isEmpty(title)) {
            title = "悦运动";
        }
        String id = intent.getStringExtra("userid");
        // "userid" wins over "id" when both are present.
        if (id == null) {
            id = intent.getStringExtra("id");
        }
        // The link depends on the kind. For example, from "dashi" with id "7" gives envoyDetail
        // followed by "7.htm". An unknown kind with an id becomes a query on AboutShare carrying
        // both values.
        if ("zixun".equals(from) || "acitve".equals(from)) {
            // 资讯和活动都是资讯详情页
            shareUrl = BaseHttpUtil.newsDetail + id + ".htm";
        } else if ("dashi".equals(from) || "toupiao".equals(from)) {
            shareUrl = BaseHttpUtil.envoyDetail + id + ".htm";
        } else if (id != null) {
            shareUrl = BaseHttpUtil.AboutShare + "?from=" + from + "&id=" + id;
        } else {
            shareUrl = BaseHttpUtil.AboutShare;
        }
        // Default thumbnail, so a share tapped before the remote picture loads, or when no picture
        // is given, still has an image.
        thumb = BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher);
        String icon = intent.getStringExtra("shareicon");
        if (icon == null) {
            icon = intent.getStringExtra("img");
        }
        if (!TextUtils.isEmpty(icon)) {
            // The picture loads asynchronously at 100 by 100; until onResourceReady runs, the
            // launcher icon is used.
            Glide.with(this).load(icon).asBitmap().into(new SimpleTarget<Bitmap>(THUMB_SIZE, THUMB_SIZE) {
                @Override
                public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                    thumb = resource;
                }
            });
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.share_wechat:// 微信好友
                toShare(SendMessageToWX.Req.WXSceneSession);
                break;
            case R.id.share_moments:// 朋友圈
                toShare(SendMessageToWX.Req.WXSceneTimeline);
                break;
            // The panel also has this listener, but its id falls to default, so taps on the panel
            // itself do not close the sheet.
            case R.id.share_main:
            case R.id.share_cancel:
                close();
                break;
            default:
                break;
        }
    }

    private void toShare(int scene) {
        // The same minimum version is required for both targets. Below it, or when WeChat is
        // absent, nothing is sent.
        if (api.getWXAppSupportAPI() < TIMELINE_SUPPORTED_SDK_INT) {
            MyToast.showMessage(this, "不支持当前微信版本或未安装微信");
            return;
        }
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = shareUrl;
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = title;
        msg.description = "来自悦运动的分享";
        msg.thumbData = toThumbData(thumb);

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // A time-based transaction label keeps each request distinct.
        req.transaction = "webpage" + System.currentTimeMillis();
        req.message = msg;
        req.scene = scene;
        // The sheet closes whether or not sending succeeded.
        if (!api.sendReq(req)) {
            MyToast.showMessage(this, "分享失败");
        }
        close();
    }

    /**
     * 缩略图，微信要求小于32K
     */
    private byte[] toThumbData(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        // The picture is always scaled to 100 by 100 and stored as JPEG at quality 85 to keep the
        // bytes small.
        Bitmap small = Bitmap.createScaledBitmap(bitmap, THUMB_SIZE, THUMB_SIZE, true);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        small.compress(Bitmap.CompressFormat.JPEG, 85, out);
        return out.toByteArray();
    }

    private void close() {
        finish();
        // Both animations are zero, so the sheet vanishes with no exit transition.
        overridePendingTransition(0, 0);
    }
}
