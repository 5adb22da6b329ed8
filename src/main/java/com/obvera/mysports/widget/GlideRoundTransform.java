/*
 * Produces the round image that Glide hands on to its target. transform cuts the largest centred
 * square out of the decoded bitmap and paints it as a circle. It can then paint a frame drawable
 * over the circle and pass the result to a listener. Each constructor sets at most one of frame
 * and listener, so one transformation never has both. getId puts the frame id, and the listener's
 * identity when there is one, into Glide's cache key, so results with different frames are cached
 * apart.
 */
package com.obvera.mysports.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

/**
 * Glide transformation that crops the picture to a circle (avatars, team logos). With a drawable
 * id, that drawable is drawn over the circle as its frame. With a loadFinishListener, the listener
 * gets the round bitmap once it is made (on Glide's worker thread).
 */
public class GlideRoundTransform extends BitmapTransformation {

	/**
	 * The same callback as loadFinish2Listener, under the name the image loaders use.
	 */
	public interface loadFinishListener extends loadFinish2Listener {
	}

	private Context context;

	private loadFinishListener listener;

	/**
	 * 0 means no frame. Any other value is a drawable resource id, and it also becomes part of
	 * getId.
	 */
	private int frameResId = 0;

	public GlideRoundTransform(Context context) {
		super(context);
		this.context = context;
	}

	public GlideRoundTransform(Context context, loadFinishListener listener) {
		super(context);
		this.context = context;
		this.listener = listener;
	}

	public GlideRoundTransform(Context context, int frameResId) {
		super(context);
		this.context = context;
		this.frameResId = frameResId;
	}

	@Override
	protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
		// The circle is painted before the frame, so the frame ends up on top of the picture.
		Bitmap result = circleCrop(pool, toTransform);
		if (frameResId != 0) {
			Drawable frame = context.getResources().getDrawable(frameResId);
			if (frame != null) {
				// The frame is stretched over the whole square, so one frame drawable fits a
				// result of any size.
				frame.setBounds(0, 0, result.getWidth(), result.getHeight());
				frame.draw(new Canvas(result));
			}
		}
		if (listener != null) {
			listener.onFinished(result);
		}
		return result;
	}

	private static Bitmap circleCrop(BitmapPool pool, Bitmap source) {
		if (source == null) {
			return null;
		}
		// Example: a 300x200 bitmap gives size 200, x 50 and y 0, so the crop takes the middle 200
		// columns.
		int size = Math.min(source.getWidth(), source.getHeight());
		int x = (source.getWidth() - size) / 2;
		int y = (source.getHeight() - size) / 2;

		// A pooled bitmap of this size and config is reused when one is free; otherwise a new one
		// is made.
		Bitmap result = pool.get(size, size, Bitmap.Config.ARGB_8888);
		if (result == null) {
			result = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
		}
		Canvas canvas = new Canvas(result);
		Paint paint = new Paint();
		BitmapShader shader = new BitmapShader(source, BitmapShader.TileMode.CLAMP,
				BitmapShader.TileMode.CLAMP);
		Matrix matrix = new Matrix();
		// Shifting the shader by the crop offset puts source pixel (x, y) at (0, 0) of the square.
		// CLAMP only matters outside the source, and the circle never reaches there.
		matrix.setTranslate(-x, -y);
		shader.setLocalMatrix(matrix);
		paint.setShader(shader);
		paint.setAntiAlias(true);
		// The circle touches all four sides of the square. Pixels outside it are left untouched,
		// so on a new bitmap the corners stay transparent.
		float r = size / 2f;
		canvas.drawCircle(r, r, r, paint);
		return result;
	}

	/**
	 * A transformation with a listener gets its own cache key, so Glide runs it (and so calls the
	 * listener) instead of serving an earlier round result from its cache.
	 */
	@Override
	public String getId() {
		// Example: with frame id 0 and no listener, the id is the class name followed by ".0".
		String id = getClass().getName() + "." + frameResId;
		if (listener != null) {
			id += "@" + System.identityHashCode(listener);
		}
		return id;
	}
}
