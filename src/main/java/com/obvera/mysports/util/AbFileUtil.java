package com.obvera.mysports.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;

/**
 * Where the app keeps its image files, and reading a bitmap back from one.
 */
public class AbFileUtil {

    /** getBitmapFromSD type: crop the middle to exactly width x height. */
    public static final int CUTIMG = 0;
    /** getBitmapFromSD type: scale to fit inside width x height. */
    public static final int SCALEIMG = 1;
    /** getBitmapFromSD type: the picture as it is. */
    public static final int ORIGINALIMG = 2;

    /**
     * The image folder (photos, crops, saved pictures), created when missing; no trailing slash.
     * It lies in the app's external files when there are any, else in its internal files.
     */
    public static String getImageDownloadDir(Context context) {
        File dir = context.getExternalFilesDir("image");
        if (dir == null) {
            dir = new File(context.getFilesDir(), "image");
        }
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath();
    }

    /**
     * The picture of the file, cropped, scaled or as it is by type (CUTIMG, SCALEIMG,
     * ORIGINALIMG); null when the file holds none.
     */
    public static Bitmap getBitmapFromSD(File file, int type, int desiredWidth, int desiredHeight) {
        if (file == null || !file.exists()) {
            return null;
        }
        String path = file.getAbsolutePath();
        if (type == ORIGINALIMG || desiredWidth <= 0 || desiredHeight <= 0) {
            return BitmapFactory.decodeFile(path);
        }
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, opts);
        int sample = 1;
        while (opts.outWidth / (sample * 2) >= desiredWidth && opts.outHeight / (sample * 2) >= desiredHeight) {
            sample *= 2;
        }
        opts.inJustDecodeBounds = false;
        opts.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(path, opts);
        if (bitmap == null) {
            return null;
        }
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        if (type == CUTIMG) {
            float scale = Math.max((float) desiredWidth / w, (float) desiredHeight / h);
            Bitmap scaled = Bitmap.createScaledBitmap(bitmap, Math.max(desiredWidth, Math.round(w * scale)),
                    Math.max(desiredHeight, Math.round(h * scale)), true);
            int x = (scaled.getWidth() - desiredWidth) / 2;
            int y = (scaled.getHeight() - desiredHeight) / 2;
            return Bitmap.createBitmap(scaled, x, y, desiredWidth, desiredHeight);
        }
        float scale = Math.min((float) desiredWidth / w, (float) desiredHeight / h);
        return Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(w * scale)),
                Math.max(1, Math.round(h * scale)), true);
    }
}
