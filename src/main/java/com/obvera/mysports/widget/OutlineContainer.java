/*
 * A plain FrameLayout with the three standard view constructors, so it can be made in code or
 * inflated from XML. It adds no behaviour of its own.
 */
package com.obvera.mysports.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * The frame that may hold one JazzyViewPager page; its first child is the page view itself, which
 * is what the pager adapters compare against.
 */
public class OutlineContainer extends FrameLayout {

	public OutlineContainer(Context context) {
		super(context);
	}

	public OutlineContainer(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public OutlineContainer(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
