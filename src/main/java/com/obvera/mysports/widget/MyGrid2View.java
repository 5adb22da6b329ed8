/*
 * A GridView that reports each touch's Y coordinate to an OnMyScrollListener before normal grid
 * handling, tagging it 0 for down, 1 for up and 2 otherwise.
 */
package com.obvera.mysports.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.GridView;

public class MyGrid2View extends GridView {

	private OnMyScrollListener onScrollListener;

	public MyGrid2View(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MyGrid2View(Context context) {
		super(context);
	}

	public MyGrid2View(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setOnMyScrollListener(OnMyScrollListener onScrollListener) {
		this.onScrollListener = onScrollListener;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return super.onInterceptTouchEvent(ev);
		}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (onScrollListener != null) {
			int action = ev.getAction();
			// getAction is compared whole, so pointer-down, pointer-up and cancel events all fall
			// into type 2.
			if (action == MotionEvent.ACTION_DOWN) {
				onScrollListener.onScroll((int) ev.getY(), 0);
			} else if (action == MotionEvent.ACTION_UP) {
				onScrollListener.onScroll((int) ev.getY(), 1);
			} else {
				onScrollListener.onScroll((int) ev.getY(), 2);
			}
		}
		// The listener never consumes the event; the grid still scrolls and clicks as usual.
		return super.onTouchEvent(ev);
	}

	public interface OnMyScrollListener {
		/**
		 * 触摸回调
		 * 
		 * @param scrollY
		 *            触摸点的Y坐标
		 * @param type
		 *            0 按下，1 抬起，2 其他
		 */
		void onScroll(int scrollY, int type);
	}

}
