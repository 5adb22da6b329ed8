/*
 * A ViewPager whose touch handlers swallow superclass exceptions: interception drops any Exception
 * and returns false, while touch handling catches only IllegalArgumentException and reports the
 * event unhandled.
 */
package com.obvera.mysports.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 自定义重写的ViewPage
 */
public class MyViewpage extends ViewPager {

	public MyViewpage(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		try {
			return super.onInterceptTouchEvent(event);
		} catch (Exception e) {
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		try {
			return super.onTouchEvent(event);
		} catch (IllegalArgumentException ex) {

		}
		return false;
	}

}
