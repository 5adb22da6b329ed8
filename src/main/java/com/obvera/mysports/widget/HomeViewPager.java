/*
 * Lets paging by touch be turned on and off at run time. While canScroll is false both touch hooks
 * return false, so the pager neither takes drags from its children nor scrolls on its own.
 */
package com.obvera.mysports.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * A ViewPager whose finger swiping can be turned off with setCanScroll(false); pages are then
 * changed only by setCurrentItem.
 */
public class HomeViewPager extends ViewPager {

	private boolean canScroll = true;

	public HomeViewPager(Context context) {
		super(context);
	}

	public HomeViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setCanScroll(boolean canScroll) {
		this.canScroll = canScroll;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return canScroll && super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		return canScroll && super.onTouchEvent(ev);
	}
}
