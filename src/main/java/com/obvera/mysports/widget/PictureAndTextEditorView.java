/*
 * Shows an editable mix of text and images, where each image lives in the text as a marker string
 * ☆<a=path☆ covered by an ImageSpan. insertBitmap(path) puts a marker with the default bitmap as a
 * placeholder at the cursor and starts a thread that downloads the URL, scales it with
 * getSmallBitmap and stores it in bitMapHashMap. That thread posts a message to mHandler, which
 * reads the bitmap back from the map and calls toShowBitmap to swap the placeholder. setTextImage
 * parses saved content back into markers, so text written by this view and read by setTextImage
 * share the same marker format. Touch handling moves focus on tap versus vertical drag.
 */
package com.obvera.mysports.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.obvera.mysports.R;
import com.obvera.mysports.util.AppUtil;
import com.obvera.mysports.util.BitmapUtil;
import com.obvera.mysports.util.PLog;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;

/**
 * 一个自定义编辑器，可以插入图片与文字
 */

public class PictureAndTextEditorView extends EditText {

    private final String TAG = "PATEditorView";
    private String mNewLineTag = "\n";
    /**
     * Markers are mBitmapTag + mBitmapTag2 + path + mBitmapTag, so for path P the text holds
     * ☆<a=P☆; PictureTextView builds the identical form, so content passes between the two views
     * unchanged.
     */
    public static final String mBitmapTag = "☆";
    public static final String mBitmapTag2 = "<a=";

    /**
     * Keyed by image path; loader threads put into it and the handler thread reads from it, both
     * inside synchronized blocks on the map itself, and nothing in this class removes entries.
     */
    private HashMap<String, Bitmap> bitMapHashMap = new HashMap<String, Bitmap>();
    private Context mContext;

    // The default bitmap to show in cache.
    private Bitmap defaultBitmap;
    // The handler to load image.
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Message type 1 is the only one handled and comes from LoadRunnable, with the path in
            // obj and the original marker bounds in arg1/arg2; the Handler runs on the looper of
            // the thread that built the view, so the span swap happens there rather than on the
            // loader thread.
            if (msg.what == 1) {
                String path = (String) msg.obj;
                Bitmap bitmap;
                synchronized (bitMapHashMap) {
                    bitmap = bitMapHashMap.get(path);
                }
                // Replace the bitmap.
                toShowBitmap(path, bitmap, msg.arg1, msg.arg2);
            }
        }
    };

    public PictureAndTextEditorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public PictureAndTextEditorView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public PictureAndTextEditorView(Context context) {
        super(context);
        init(context);
    }

    private void init(Context context) {
        mContext = context;
        // Serves both as the placeholder span while a download runs and as getSmallBitmap's result
        // for a null source.
        defaultBitmap = BitmapFactory.decodeResource(getResources(),
                R.drawable.default_smallpic);
    }

    /**
     * 插入图片
     */
    public void insertBitmap(String path, Bitmap originBitmap) {
        // Scales to the screen-width rule in getSmallBitmap before wrapping in a span.
        Bitmap bitmap = getSmallBitmap(originBitmap);
        Editable edit_text = (Editable) getEditableText();
        int index = getSelectionStart();
        SpannableString newLine = new SpannableString(mNewLineTag);
        // Inserting a newline, then the marker, then another newline all at the same index leaves
        // them as newline, marker, newline; with text ab and the cursor at 1 the result is a,
        // newline, marker, newline, b.
        edit_text.insert(index, newLine);


        String s = mBitmapTag + mBitmapTag2 + path
                + mBitmapTag;
        SpannableString spannableString = new SpannableString(s);
        ImageSpan imageSpan = new ImageSpan(bitmap, ImageSpan.ALIGN_BASELINE);
        spannableString.setSpan(imageSpan, 0, s.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        Log.d("lcc", "------------>" + spannableString.toString());
        // Reached when the cursor sits at or past the end; the append keeps the marker before the
        // newline that was just inserted at the old end.
        if (index < 0 || index >= edit_text.length()) {
            edit_text.append(spannableString);
        } else {
            edit_text.insert(index, spannableString);
        }
        edit_text.insert(index, newLine);
    }

    /**
     * 添加图片
     */
    public void insertBitmap(String path) {
        Log.d("lcc", "path------------------>" + path);
        String oldPath = path;
        Editable edit_text = (Editable) getEditableText();
        // The marker goes in at the cursor with no surrounding newlines, unlike the two-argument
        // overload.
        int index = getSelectionStart();
        String s = mBitmapTag + mBitmapTag2 + path
                + mBitmapTag;
        SpannableString spannableString = new SpannableString(s);
        ImageSpan imageSpan = new ImageSpan(defaultBitmap,
                ImageSpan.ALIGN_BASELINE);
        spannableString.setSpan(imageSpan, 0, s.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        if (index < 0 || index >= edit_text.length()) {
            edit_text.append(spannableString);
        } else {
            edit_text.insert(index, spannableString);
        }
        // For a cursor at 3 and a 6-character marker, end is 9; toShowBitmap receives these bounds
        // but locates the marker by searching the spans instead.
        int end = index + spannableString.length();
        // Create a new thread to load bitmap.
        new Thread(new LoadRunnable(oldPath, index, end)).start();
    }

    public void setTextImage(String content) {
        PLog.d("content-->" + content);
        // Content without any ☆ replaces the whole text; otherwise segments are appended to
        // whatever the view already holds.
        if (content.indexOf(mBitmapTag) == -1) {
            setText(content);
        } else {
            // split takes a regex, and ☆ is matched literally; hi☆<a=P☆bye gives hi, <a=P and bye,
            // so a path must not itself contain ☆ or it is cut at that point.
            String[] mContent = content.split(mBitmapTag);
            for (String splitContent : mContent) {
                PLog.d("splitContent-->" + splitContent);
                if (splitContent.startsWith(mBitmapTag2)) {
                    String pathString = splitContent.substring(mBitmapTag2
                            .length());
                    insertBitmap(pathString);
                } else {
                    // Any segment not starting with <a= is plain text, including the empty first
                    // segment produced when content starts with ☆.
                    append(splitContent);
                }
            }
        }
    }

    /**
     * 显示图片
     *
     * @param path   图片路径
     * @param bitmap 图片
     * @param start  图片在text中的开始位置
     * @param end    图片在text中的结束位置
     */
    private void toShowBitmap(String path, Bitmap bitmap, int start, int end) {
        Editable edit_text = (Editable) this.getEditableText();
        String s = mBitmapTag + mBitmapTag2 + path
                + mBitmapTag;
        // Swaps the placeholder for the loaded image wherever the marker for this path sits now,
        // since the text may have been edited while loading. The marker is rebuilt identically,
        // so the plain text does not change.
        for (ImageSpan oldSpan : edit_text.getSpans(0, edit_text.length(), ImageSpan.class)) {
            int spanStart = edit_text.getSpanStart(oldSpan);
            int spanEnd = edit_text.getSpanEnd(oldSpan);
            // Skips spans no longer attached and spans whose covered text is not this exact
            // marker; if the same path was inserted twice, every copy is swapped.
            if (spanStart < 0 || !s.equals(edit_text.subSequence(spanStart, spanEnd).toString())) {
                continue;
            }
            SpannableString spannableString = new SpannableString(s);
            ImageSpan imageSpan = new ImageSpan(bitmap, ImageSpan.ALIGN_BASELINE);
            spannableString.setSpan(imageSpan, 0, s.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            Log.d("lcc", "------------>" + spannableString.toString());
            edit_text.replace(spanStart, spanEnd, spannableString);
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
                // The path must be a full URL; a bare file path throws MalformedURLException,
                // which is only printed, and the placeholder then stays.
                url = new URL(path);
                InputStream iStream = url.openStream();
                // If the stream cannot be decoded the bitmap is null, and getSmallBitmap then
                // returns the default bitmap, so the placeholder is re-applied.
                Bitmap bitmap = BitmapFactory.decodeStream(iStream);
                Bitmap afterBitmap = getSmallBitmap(bitmap);
                synchronized (bitMapHashMap) {
                    bitMapHashMap.put(path, afterBitmap);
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

    float oldY = 0.0f;

    // 用于EditText显示滚动条的时候，需要处理滑动事件和手指点击事件的冲突
    @Override
    public boolean onTouchEvent(MotionEvent event) {

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:

                // The down position is kept as the reference; it is not updated on move events, so
                // each move is compared with the point where the touch began.
                oldY = event.getY();
                //获得焦点
                requestFocus();

                break;

            case MotionEvent.ACTION_MOVE:

                float newY = event.getY();

                //Y轴滑动超过一定的大小，移除焦点
                if (Math.abs(oldY - newY) > 20) {
                    // A vertical drag of more than 20 pixels from the down point is taken as
                    // scrolling, and focus is dropped; the event still goes to super so normal
                    // scrolling and cursor placement happen.
                    clearFocus();
                }

                break;

            default:
                break;
        }

        return super.onTouchEvent(event);
    }

    /**
     * 图片降低质量变小，方便显示
     */
    public Bitmap getSmallBitmap(Bitmap originBitmap) {
        if (originBitmap == null) {
            return defaultBitmap;
        }

        //获得屏幕宽度
        DisplayMetrics dm = mContext.getResources().getDisplayMetrics();
        int w_screen = dm.widthPixels;
        //原图的宽度，高度
        int w_width = w_screen - AppUtil.dip2px(mContext, 35);
        int b_width = originBitmap.getWidth();
        int b_height = originBitmap.getHeight();
        //新的图片的高度
        int i_height = w_width * b_height / b_width;
        // The output fits the screen width and keeps the source aspect ratio.
        return Bitmap.createScaledBitmap(originBitmap, w_width, i_height, false);
    }

    /**
     * 图片降低质量变小，方便显示
     */
    public Drawable getSmallBitmap2(Bitmap originBitmap) {
        if (originBitmap == null) {
            // A null source is passed on to BitmapUtil.bitmapToDrawable as is, unlike
            // getSmallBitmap which substitutes the default bitmap.
            return BitmapUtil.bitmapToDrawable(originBitmap);
        }

        //获得屏幕宽度
        DisplayMetrics dm = mContext.getResources().getDisplayMetrics();
        int w_screen = dm.widthPixels;
        int w_width = w_screen - AppUtil.dip2px(mContext, 35);

        View v = LayoutInflater.from(mContext).inflate(R.layout.pic_image, null);

        ImageView image = (ImageView) v.findViewById(R.id.image);
        //图片设置大小
        image.layout(0, 0, w_width, w_width);
        image.setBackground(BitmapUtil.bitmapToDrawable(originBitmap));

        return image.getBackground();
    }


    public int calculateInSampleSize(BitmapFactory.Options options,
                                     int reqWidth, int reqHeight) {
        // 源图片的高度和宽度
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;
        // Expects options with outWidth/outHeight already filled, as by a bounds-only decode; for
        // 4000x3000 with a 1000x1000 target, heightRatio is 3 and widthRatio 4, so 3 is returned,
        // and images within the target give 1.
        if (height > reqHeight || width > reqWidth) {
            // 计算出实际宽高和目标宽高的比率
            final int heightRatio = Math.round((float) height / (float) reqHeight);
            final int widthRatio = Math.round((float) width / (float) reqWidth);
            // 选择宽和高中最小的比率作为inSampleSize的值，这样可以保证最终图片的宽和高
            // 一定都会大于等于目标的宽和高。
            inSampleSize = heightRatio < widthRatio ? heightRatio : widthRatio;
        }
        return inSampleSize;
    }


}
