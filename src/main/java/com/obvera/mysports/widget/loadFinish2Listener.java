/*
 * Callback that receives a Bitmap when loading finishes.
 */
package com.obvera.mysports.widget;

import android.graphics.Bitmap;

public interface loadFinish2Listener {
    void onFinished(Bitmap bitmap);
}
