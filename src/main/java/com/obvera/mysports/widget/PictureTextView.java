/*
 * Shows read-only text with images, using the same ☆<a=path☆ markers as PictureAndTextEditorView.
 * setTextImage splits content into text and image segments and appends them in order; insertBitmap
 * appends each marker with the default bitmap and starts a download thread. The thread stores the
 * decoded bitmap in bitMapHashMap and posts its path and marker bounds to mHandler, which calls
 * toShowBitmap to swap the placeholder only if the marker still sits at those bounds. imgGetter
 * resolves Html image sources as resource ids.
 */
package com.obvera.mysports.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.TextView;

import com.obvera.mysports.R;
import com.obvera.mysports.util.PLog;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;

public class PictureTextView extends TextView {
    private String mNewLineTag = "\n";
    public static final String mBitmapTag = "☆";
    public static final String mBitmapTag2 = "<a=";

    /**
     * Written by loader threads and read by mHandler, each under a lock on the map.
     */
    private HashMap<String, Bitmap> bitMapHashMap = new HashMap<String, Bitmap>();
    private Context mContext;

    //The default bitmap to show in cache.
    private Bitmap defaultBitmap;
    /**
     * Only used as the fallback in imgGetter when a source cannot be resolved.
     */
    private Drawable defaultDrawable;

    public PictureTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public PictureTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public PictureTextView(Context context) {
        super(context);
        init(context);
    }

    private void init(Context context) {
        mContext = context;
        defaultBitmap = BitmapFactory.decodeResource(getResources(),
                R.drawable.default_smallpic);
        defaultDrawable = getResources()
                .getDrawable(R.drawable.default_smallpic);
    }

    // 按☆分割内容，依次加入文字与图片
    public void setTextImage(String content) {
        PLog.d("content-->" + content);
        // Same parsing as the editor: ☆ splits segments, a segment starting with <a= is an image
        // path, and only the no-marker case replaces the existing text.
        if (content.indexOf(mBitmapTag) == -1) {
            setText(content);
        } else {
            String[] mContent = content.split(mBitmapTag);
            for (String splitContent : mContent) {
                PLog.d("splitContent-->" + splitContent);
                // 加载图片的情况
                if (splitContent.startsWith(mBitmapTag2)) {
                    String pathString = splitContent.substring(mBitmapTag2
                            .length());
                    // 加入图片
                    insertBitmap(pathString);
                } else {
                    append(splitContent);
                }
            }
        }
    }

    /**
     * 添加图片
     */
    public void insertBitmap(String path) {
        Log.d("lcc", "path------------------>" + path);
        String oldPath = path;
        String text = this.getText().toString();
        // Markers are always appended, so their start is the current text length; for text hi and
        // path P the marker ☆<a=P☆ spans 2 to 8.
        int index = text.length();
        String s = mBitmapTag + mBitmapTag2 + path
                + mBitmapTag;
        SpannableString spannableString = new SpannableString(s);
        // This constructor leaves the span at ImageSpan's default bottom alignment, while
        // toShowBitmap uses baseline alignment for the loaded image.
        ImageSpan imageSpan = new ImageSpan(mContext, defaultBitmap);
        spannableString.setSpan(imageSpan, 0, s.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // TextView.append switches the text to an Editable buffer, which is what lets toShowBitmap
        // replace the marker in place.
        append(spannableString);
        int end = index + spannableString.length();
        // Create a new thread to load bitmap.
        new Thread(new LoadRunnable(oldPath, index, end)).start();
    }

    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Message type 1 carries the path in obj and the marker's start and end in arg1/arg2;
            // it runs on the looper of the thread that created the view.
            if (msg.what == 1) {
                String path = (String) msg.obj;
                Bitmap bitmap;
                synchronized (bitMapHashMap) {
                    bitmap = bitMapHashMap.get(path);
                }
                // 插入图片
                toShowBitmap(path, bitmap, msg.arg1, msg.arg2);
            }
        }

    };

    /**
     * 图片处理
     *
     * @param path   图片路径
     * @param bitmap 图片
     * @param start  图片在text中的开始位置
     * @param end    图片在text中的结束位置
     */
    private void toShowBitmap(String path, Bitmap bitmap, int start, int end) {
        String s = mBitmapTag + mBitmapTag2 + path
                + mBitmapTag;
        SpannableString spannableString = new SpannableString(s);

        ImageSpan imageSpan = new ImageSpan(bitmap, ImageSpan.ALIGN_BASELINE);
        spannableString.setSpan(imageSpan, 0, s.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // The loaded image replaces the placeholder only while the marker text is still at
        // start..end.
        CharSequence text = getText();
        // Any edit or setText that moves or removes the marker before the download finishes leaves
        // the placeholder in place, since the check compares the exact text at the saved bounds.
        if (text instanceof Editable && start >= 0 && end <= text.length()
                && text.subSequence(start, end).toString().equals(s)) {
            ((Editable) text).replace(start, end, spannableString);
        }

    }

    private class LoadRunnable implements Runnable {
        private String path;
        private int start;
        private int end;

        public LoadRunnable(String path, int start, int end) {
            this.path = path;
            this.start = start;
            this.end = end;
        }

        @Override
        public void run() {
            URL url = null;
            try {
                // The path must be a full URL; failures are only printed and no message is sent.
                url = new URL(path);
                InputStream iStream = url.openStream();
                // Unlike the editor, the decoded bitmap is stored without scaling.
                Bitmap bitmap = BitmapFactory.decodeStream(iStream);
                // 插入本地
                synchronized (bitMapHashMap) {
                    bitMapHashMap.put(path, bitmap);
                }
                Message msg = mHandler.obtainMessage();
                msg.what = 1;
                msg.obj = path;
                msg.arg1 = start;
                msg.arg2 = end;
                mHandler.sendMessage(msg);
            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    // 重写imgGetter 实现 Html的正常转化
    Html.ImageGetter imgGetter = new Html.ImageGetter() {

        @Override
        public Drawable getDrawable(String source) {
            // Sources must be decimal resource ids; a non-number or a missing resource lands in
            // the catch and yields defaultDrawable.
            Drawable drawable = null;
            try {
                int id = Integer.parseInt(source);
                drawable = getResources().getDrawable(id);
                // 设置图片大小
                drawable.setBounds(0, 0, drawable.getIntrinsicWidth(),
                        drawable.getIntrinsicHeight());
            } catch (Exception e) {
                // 如果异常，加载默认图片
                drawable = defaultDrawable;
            }
            return drawable;
        }

    };

}
