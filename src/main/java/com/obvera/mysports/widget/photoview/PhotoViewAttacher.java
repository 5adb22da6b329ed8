/*
 * Drives an ImageView's matrix from touch. The view draws the drawable through mBaseMatrix, which
 * fits it into the view, followed by mSuppMatrix, which holds the user's zoom and drag. Every
 * change to mSuppMatrix goes through checkAndDisplayMatrix, which pulls the picture back into
 * place and sets the combined matrix on the view. onTouch feeds each event first to the scale
 * detector, then to the gesture detector. update resets both matrices when the picture or the view
 * size changes.
 */
package com.obvera.mysports.widget.photoview;

import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewParent;
import android.widget.ImageView;

import com.obvera.mysports.photolib.animation.FloatEvaluator;

/**
 * Makes an ImageView zoomable: the picture is first fitted into the view, then a pinch zooms it
 * (1x to 3x), a drag moves a zoomed picture within its edges, and a double tap zooms to 2x and
 * back. A single tap on the picture goes to the OnPhotoTapListener with the tap point as
 * fractions of the picture's width and height.
 */
public class PhotoViewAttacher implements View.OnTouchListener {

	private static final float MIN_SCALE = 1f;
	private static final float MID_SCALE = 2f;
	private static final float MAX_SCALE = 3f;
	/**
	 * The length of the double-tap zoom, in milliseconds.
	 */
	private static final long ZOOM_DURATION = 200;

	private final ImageView mImageView;

	/** Fits the drawable into the view. */
	private final Matrix mBaseMatrix = new Matrix();

	/** The user's zoom and drag on top of the base matrix. */
	private final Matrix mSuppMatrix = new Matrix();

	/**
	 * Reused for every combined matrix so that no matrix is allocated per frame; its contents
	 * change on each call to getDrawMatrix.
	 */
	private final Matrix mDrawMatrix = new Matrix();

	/**
	 * Scratch array into which getScale reads mSuppMatrix.
	 */
	private final float[] mMatrixValues = new float[9];

	private final GestureDetector mGestureDetector;

	private final ScaleGestureDetector mScaleDetector;

	private OnPhotoTapListener mPhotoTapListener;

	public PhotoViewAttacher(ImageView imageView) {
		mImageView = imageView;
		mImageView.setOnTouchListener(this);
		// The MATRIX scale type makes the ImageView draw with the matrix set here instead of
		// fitting the picture itself.
		mImageView.setScaleType(ImageView.ScaleType.MATRIX);

		mScaleDetector = new ScaleGestureDetector(imageView.getContext(),
				new ScaleGestureDetector.SimpleOnScaleGestureListener() {
					@Override
					public boolean onScale(ScaleGestureDetector detector) {
						float scale = getScale();
						float factor = detector.getScaleFactor();
						// Zooming in is refused at 3x and zooming out at 1x. The product is
						// clamped, so one event cannot jump past a limit. Example: at 2.8x a
						// factor of 1.2 gives 3.36, which is clamped to 3, so the matrix scales by
						// 3/2.8.
						if ((scale < MAX_SCALE && factor > 1f) || (scale > MIN_SCALE && factor < 1f)) {
							float target = Math.max(MIN_SCALE, Math.min(MAX_SCALE, scale * factor));
							// Scaling about the focus point keeps the spot between the fingers
							// under them.
							mSuppMatrix.postScale(target / scale, target / scale,
									detector.getFocusX(), detector.getFocusY());
							checkAndDisplayMatrix();
						}
						return true;
					}
				});

		mGestureDetector = new GestureDetector(imageView.getContext(),
				new GestureDetector.SimpleOnGestureListener() {
					@Override
					public boolean onDown(MotionEvent e) {
						return true;
					}

					@Override
					public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
						// Drags are ignored during a pinch, so two fingers only zoom.
						if (!mScaleDetector.isInProgress()) {
							// distanceX and distanceY are the finger's movement reversed, hence
							// the negation.
							mSuppMatrix.postTranslate(-distanceX, -distanceY);
							checkAndDisplayMatrix();
						}
						return true;
					}

					@Override
					public boolean onDoubleTap(MotionEvent e) {
						// Below 2x a double tap zooms to 2x; at 2x or more it goes back to 1x.
						float target = getScale() < MID_SCALE ? MID_SCALE : MIN_SCALE;
						// Posted, so the zoom starts after the touch handling returns and then
						// steps itself.
						mImageView.post(new AnimatedZoom(getScale(), target, e.getX(), e.getY()));
						return true;
					}

					@Override
					public boolean onSingleTapConfirmed(MotionEvent e) {
						// Without a listener the tap is not consumed.
						if (mPhotoTapListener == null) {
							return false;
						}
						RectF rect = getDisplayRect();
						if (rect != null && rect.contains(e.getX(), e.getY())) {
							// Example: a tap at x 300 on a picture drawn from 100 to 500 gives
							// 0.5.
							float xResult = (e.getX() - rect.left) / rect.width();
							float yResult = (e.getY() - rect.top) / rect.height();
							mPhotoTapListener.onPhotoTap(mImageView, xResult, yResult);
							return true;
						}
						return false;
					}
				});
	}

	public void setOnPhotoTapListener(OnPhotoTapListener listener) {
		mPhotoTapListener = listener;
	}

	/** Refits the picture after the drawable or the view size changed, and drops any zoom. */
	public void update() {
		Drawable d = mImageView.getDrawable();
		// Padding is subtracted, so the picture is fitted to the content area.
		int viewWidth = mImageView.getWidth() - mImageView.getPaddingLeft() - mImageView.getPaddingRight();
		int viewHeight = mImageView.getHeight() - mImageView.getPaddingTop() - mImageView.getPaddingBottom();
		mBaseMatrix.reset();
		mSuppMatrix.reset();
		// Without a drawable, a laid-out view with positive inner size, or a positive intrinsic
		// size, the base matrix stays the identity.
		if (d != null && viewWidth > 0 && viewHeight > 0
				&& d.getIntrinsicWidth() > 0 && d.getIntrinsicHeight() > 0) {
			RectF src = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
			RectF dst = new RectF(0, 0, viewWidth, viewHeight);
			// CENTER keeps the aspect ratio, scales the whole picture to fit, and centres it.
			mBaseMatrix.setRectToRect(src, dst, Matrix.ScaleToFit.CENTER);
		}
		mImageView.setImageMatrix(getDrawMatrix());
	}

	private Matrix getDrawMatrix() {
		mDrawMatrix.set(mBaseMatrix);
		mDrawMatrix.postConcat(mSuppMatrix);
		return mDrawMatrix;
	}

	/**
	 * Reads only the x scale of the supplementary matrix, so 1 means the fitted size whatever the
	 * base matrix does. This assumes no rotation or skew, and this class only ever scales and
	 * translates.
	 */
	private float getScale() {
		mSuppMatrix.getValues(mMatrixValues);
		return mMatrixValues[Matrix.MSCALE_X];
	}

	/** Where the picture is drawn in the view, or null without a drawable. */
	private RectF getDisplayRect() {
		Drawable d = mImageView.getDrawable();
		if (d == null) {
			return null;
		}
		RectF rect = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
		// Mapping the drawable's own bounds through the combined matrix gives its rectangle in
		// view coordinates.
		getDrawMatrix().mapRect(rect);
		return rect;
	}

	/**
	 * Keeps the picture on screen: a side smaller than the view is centred, a larger one may not
	 * leave a gap at its edges.
	 */
	private void checkAndDisplayMatrix() {
		RectF rect = getDisplayRect();
		if (rect != null) {
			int viewWidth = mImageView.getWidth();
			int viewHeight = mImageView.getHeight();
			float dx = 0, dy = 0;
			// A picture no taller than the view is centred. Example: a picture 400 px tall with
			// its top at 100 in an 800 px view moves down by 300 - 100 = 200. A taller picture
			// only moves when an edge has pulled inside the view, and then just far enough to
			// close the gap. The width follows the same rules.
			if (rect.height() <= viewHeight) {
				dy = (viewHeight - rect.height()) / 2 - rect.top;
			} else if (rect.top > 0) {
				dy = -rect.top;
			} else if (rect.bottom < viewHeight) {
				dy = viewHeight - rect.bottom;
			}
			if (rect.width() <= viewWidth) {
				dx = (viewWidth - rect.width()) / 2 - rect.left;
			} else if (rect.left > 0) {
				dx = -rect.left;
			} else if (rect.right < viewWidth) {
				dx = viewWidth - rect.right;
			}
			mSuppMatrix.postTranslate(dx, dy);
		}
		mImageView.setImageMatrix(getDrawMatrix());
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (mImageView.getDrawable() == null) {
			return false;
		}
		ViewParent parent = v.getParent();
		if (parent != null && event.getAction() == MotionEvent.ACTION_DOWN) {
			// A zoomed picture keeps the drag; at normal size the pager may take the swipe.
			parent.requestDisallowInterceptTouchEvent(getScale() > MIN_SCALE + 0.01f);
		}
		// Both detectors see every event. The scale detector goes first, so isInProgress is
		// already current when the gesture detector's scroll callback checks it.
		boolean handled = mScaleDetector.onTouchEvent(event);
		handled |= mGestureDetector.onTouchEvent(event);
		return handled;
	}

	/** Zooms step by step, one step per animation frame, about the tapped point. */
	private class AnimatedZoom implements Runnable {
		private final float mFocalX, mFocalY;
		private final float mZoomStart, mZoomEnd;
		private final long mStartTime;
		private final FloatEvaluator mEvaluator = new FloatEvaluator();

		AnimatedZoom(float currentZoom, float targetZoom, float focalX, float focalY) {
			mFocalX = focalX;
			mFocalY = focalY;
			mZoomStart = currentZoom;
			mZoomEnd = targetZoom;
			mStartTime = System.currentTimeMillis();
		}

		@Override
		public void run() {
			// t runs from 0 to 1 over 200 ms and is capped at 1, so the last frame uses exactly
			// the end value.
			float t = Math.min(1f, (System.currentTimeMillis() - mStartTime) / (float) ZOOM_DURATION);
			float scale = mEvaluator.evaluate(t, mZoomStart, mZoomEnd);
			// Dividing the wanted zoom by the current one gives the factor that brings the current
			// zoom to that value, even if a clamp or pinch changed the zoom in between.
			float delta = scale / getScale();
			mSuppMatrix.postScale(delta, delta, mFocalX, mFocalY);
			checkAndDisplayMatrix();
			// The runnable posts itself again until t reaches 1: through SDK16.postOnAnimation on
			// API 16 and above, otherwise every 16 ms.
			if (t < 1f) {
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
					SDK16.postOnAnimation(mImageView, this);
				} else {
					mImageView.postDelayed(this, 16);
				}
			}
		}
	}

	public interface OnPhotoTapListener {
		/**
		 * 点击了图片
		 *
		 * @param view
		 *            被点击的图片控件
		 * @param x
		 *            点击位置在图片宽度中的比例 (0 - 1)
		 * @param y
		 *            点击位置在图片高度中的比例 (0 - 1)
		 */
		void onPhotoTap(View view, float x, float y);
	}
}
