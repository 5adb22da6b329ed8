/*
 * Wraps an activity's content so that a sideways drag finishes the activity. attachToActivity must
 * run first: it sets mActivity and mContentView, and both touch hooks do nothing while
 * mContentView is null. onInterceptTouchEvent watches the start of each gesture and takes it once
 * it is clearly a rightward drag. onTouchEvent then moves the content and, on release, either
 * calls slideOut or animates the content back. isFinishing, set by slideOut, turns off all touch
 * handling for good.
 */
package com.obvera.mysports.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 左滑返回: once attached, this layout holds the whole window content. A swipe to the right moves
 * the content along with the finger; let go past a third of the width and the activity finishes,
 * otherwise the content slides back. Swipes that start on a view given to setScrollView are left
 * to that view, and setHaveGesture(false) turns the gesture off.
 */
public class SwipeBackLayout extends FrameLayout {

	private Activity mActivity;

	private View mContentView;

	private boolean haveGesture = true;

	private final List<View> scrollViews = new ArrayList<View>();

	/**
	 * How far in pixels a finger must move before the movement counts as a drag; read from the
	 * system configuration.
	 */
	private int touchSlop;

	/**
	 * The raw screen coordinates of the down event. The drag is measured from here, so the content
	 * moves exactly with the finger.
	 */
	private float downX, downY;

	private boolean isSwiping = false;

	/** Set when the touch started on one of the scroll views. */
	private boolean ignoreTouch = false;

	private boolean isFinishing = false;

	public SwipeBackLayout(Context context) {
		super(context);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public SwipeBackLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	/**
	 * Moves the decor view's content child into this layout and puts this layout in its place.
	 */
	public void attachToActivity(Activity activity) {
		mActivity = activity;
		ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
		// Child 0 of the decor view is treated as the window content; it keeps its own layout
		// inside this full-size layout.
		View decorChild = decor.getChildAt(0);
		decor.removeView(decorChild);
		addView(decorChild, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		mContentView = decorChild;
		// This layout takes the content's old place and fills the window.
		decor.addView(this, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
	}

	public void setHaveGesture(boolean haveGesture) {
		this.haveGesture = haveGesture;
	}

	/** A view whose own horizontal scrolling must not start the swipe back. */
	public void setScrollView(View view) {
		// Null and duplicate views are ignored, and nothing in this class removes a view once it
		// is added.
		if (view != null && !scrollViews.contains(view)) {
			scrollViews.add(view);
		}
	}

	private boolean isOnScrollView(MotionEvent ev) {
		Rect rect = new Rect();
		int[] loc = new int[2];
		for (View v : scrollViews) {
			// Hidden views are skipped, so a scroll view on a page that is not shown does not
			// block the swipe.
			if (!v.isShown()) {
				continue;
			}
			v.getLocationOnScreen(loc);
			// Screen coordinates are compared with the event's raw coordinates, so the check works
			// whatever lies between that view and this layout.
			rect.set(loc[0], loc[1], loc[0] + v.getWidth(), loc[1] + v.getHeight());
			if (rect.contains((int) ev.getRawX(), (int) ev.getRawY())) {
				return true;
			}
		}
		return false;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (!haveGesture || mContentView == null || isFinishing) {
			return false;
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downX = ev.getRawX();
			downY = ev.getRawY();
			isSwiping = false;
			// Whether to leave the touch to a scroll view is decided once per gesture, at the down
			// event.
			ignoreTouch = isOnScrollView(ev);
			break;
		case MotionEvent.ACTION_MOVE:
			if (ignoreTouch) {
				break;
			}
			float dx = ev.getRawX() - downX;
			float dy = Math.abs(ev.getRawY() - downY);
			// Example: with a slop of 16 px, a move 40 px right and 15 px down counts as a swipe
			// because 15 is less than 20. A move 40 px right and 25 px down is left to the
			// children.
			if (dx > touchSlop && dy < dx / 2) {
				isSwiping = true;
				// Returning true takes the rest of the gesture away from the children; from here
				// on, onTouchEvent receives it.
				return true;
			}
			break;
		default:
			break;
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!haveGesture || mContentView == null || isFinishing) {
			return super.onTouchEvent(event);
		}
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downX = event.getRawX();
			downY = event.getRawY();
			// This path runs when no child took the down event; returning true keeps the gesture
			// coming here.
			return true;
		case MotionEvent.ACTION_MOVE: {
			float dx = event.getRawX() - downX;
			if (!isSwiping && dx > touchSlop) {
				isSwiping = true;
			}
			if (isSwiping) {
				// Leftward movement is cut off at 0, so the content never moves past the left
				// edge.
				mContentView.setTranslationX(Math.max(0, dx));
			}
			return true;
		}
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (isSwiping) {
				isSwiping = false;
				// Example: on a layout 1080 px wide, letting go past 360 px finishes the activity.
				if (mContentView.getTranslationX() > getWidth() / 3f) {
					slideOut();
				} else {
					// setListener(null) clears any listener left on the view's animator by an
					// earlier animation.
					mContentView.animate().translationX(0).setDuration(200).setListener(null).start();
				}
			}
			return true;
		default:
			return true;
		}
	}

	private void slideOut() {
		// Set before the animation starts, so touches during the animation are ignored.
		isFinishing = true;
		mContentView.animate().translationX(getWidth()).setDuration(200)
				.setListener(new AnimatorListenerAdapter() {
					@Override
					public void onAnimationEnd(Animator animation) {
						mActivity.finish();
						// Passing zero for both animations stops the system from playing a closing
						// transition after the content has already slid away.
						mActivity.overridePendingTransition(0, 0);
					}
				}).start();
	}
}
