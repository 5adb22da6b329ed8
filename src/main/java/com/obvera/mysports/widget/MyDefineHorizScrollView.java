/*
 * A HorizontalScrollView that lets its first child be dragged past either edge by half the
 * finger's travel and springs it back on release. onLayout records the child's resting bounds. On
 * ACTION_DOWN, dispatchTouchEvent decides which pulls are allowed, and on ACTION_MOVE it shifts
 * the child with layout(). boundBack restores the recorded bounds with a short translate
 * animation. Every in-bounds event still reaches the superclass, so normal scrolling keeps
 * working.
 */
package com.obvera.mysports.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.HorizontalScrollView;

public class MyDefineHorizScrollView extends HorizontalScrollView {

	private static final String TAG = "MyDefineHorizScrollView ";
	private static final int ANIM_TIME = 300;
	/**
	 * Scales the drag, e.g. a 100 px finger move shifts the child 50 px.
	 */
	private static final float MOVE_FACTOR = 0.5f;
	private View contentView;// 子View
	private Rect originalRect = new Rect(); // 用于记录控件移动前的矩形位置
	private boolean canPullLeft = false; // 判断是否可以往右边滑动
	private boolean canPullRight = false;// 判断是否可以往左边滑动
	private boolean isMoved = false; // 判断子View是否移动
	private float startX;

	public MyDefineHorizScrollView(Context context) {
		super(context);
	}

	public MyDefineHorizScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MyDefineHorizScrollView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		if (getChildCount() > 0) {
			contentView = getChildAt(0);
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		// 每次发生移动后，都会重新布局，所以在这里记录了原始的位置，后面恢复时会用到
		if (contentView != null) {
			originalRect.set(contentView.getLeft(), contentView.getTop(),
					contentView.getRight(), contentView.getBottom());
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		boolean result = true;
		if (contentView == null) {
			result = super.dispatchTouchEvent(ev);
		} else {

			// A touch at or beyond either edge ends any pull at once and is not passed to the
			// superclass, leaving result true.
			boolean isTouchOutOfScrollView = ev.getX() >= getWidth()
					|| ev.getX() <= 0;
			if (isTouchOutOfScrollView) {
				if (isMoved) {
					boundBack();
				}
			} else {

				int action = ev.getAction();
				switch (action) {
				case MotionEvent.ACTION_DOWN: {
					// Pull permission is decided from the scroll position at touch down:
					// isCanPullDown for the left side, isCanPullUp for the right.
					canPullLeft = isCanPullDown();
					canPullRight = isCanPullUp();
					startX = ev.getX();
					break;
				}
				case MotionEvent.ACTION_UP:
					boundBack();
					break;
				case MotionEvent.ACTION_MOVE: {
					if (canPullLeft || canPullRight) {
						float nowx = ev.getX();
						int deltaX = (int) (nowx - startX);
						// Moves only toward the allowed side: rightward drags at the left end,
						// leftward at the right end, or either way when both hold.
						boolean shouldMove = (canPullLeft && deltaX > 0)
								|| (canPullRight && deltaX < 0)
								|| (canPullRight && canPullLeft);
						if (shouldMove) {
							int offset = (int) (deltaX * MOVE_FACTOR);
							contentView.layout(originalRect.left + offset,
									originalRect.top, originalRect.right
											+ offset, originalRect.bottom);
							isMoved = true;
						}
					} else {
						// While no pull is allowed, startX and the flags are refreshed on each
						// move, so a pull that begins after scrolling reaches an end measures
						// distance from that point.
						startX = ev.getX();
						canPullLeft = isCanPullDown();
						canPullRight = isCanPullUp();
					}
					break;
				}
				default:

					break;
				}
				result = super.dispatchTouchEvent(ev);
			}
		}
		return result;
	}

	private void boundBack() {
		if (!isMoved)
			return; // 如果没有移动布局，则跳过执行
		// 开启动画
		TranslateAnimation anim = new TranslateAnimation(
				contentView.getLeft(), originalRect.left, 0.0f, 0.0f);
		anim.setDuration(ANIM_TIME);
		contentView.startAnimation(anim);
		// 设置回到正常的布局位置
		contentView.layout(originalRect.left, originalRect.top,
				originalRect.right, originalRect.bottom);
		// Clearing the flags and isMoved makes the next gesture recompute everything from its own
		// ACTION_DOWN.
		canPullLeft = false;
		canPullRight = false;
		isMoved = false;

	}

	/**
	 * True at scrollX 0 or when the child is narrower than width plus scrollX; with a 300 px child
	 * in a 400 px view both checks hold, so either direction may pull.
	 */
	private boolean isCanPullDown() {
		// 已滑动到最左端，或子View宽度小于控件宽度+横向滑动距离
		return getScrollX() == 0
				|| contentView.getWidth() < getWidth() + getScrollX();
	}

	private boolean isCanPullUp() {
		return contentView.getWidth() <= getWidth() + getScrollX();
	}

}
