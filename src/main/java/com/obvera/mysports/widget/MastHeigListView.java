/*
 * Caps the list's height. When a limit is set, onMeasure replaces the parent's height spec with an
 * AT_MOST spec of the smaller of the limit and the parent's size. The list therefore wraps short
 * content and scrolls once its rows pass the limit.
 */
package com.obvera.mysports.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * A ListView that wraps its rows but grows no taller than the height given by setListViewHeight;
 * past that it scrolls.
 */
public class MastHeigListView extends ListView {

	/** Greatest height in pixels; 0 means no limit. */
	private int listViewHeight = 0;

	public MastHeigListView(Context context) {
		super(context);
	}

	public MastHeigListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MastHeigListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setListViewHeight(int listViewHeight) {
		this.listViewHeight = listViewHeight;
		requestLayout();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (listViewHeight > 0) {
			int mode = MeasureSpec.getMode(heightMeasureSpec);
			int size = MeasureSpec.getSize(heightMeasureSpec);
			int max = listViewHeight;
			// Example: a limit of 600 px with a parent offering 400 px gives AT_MOST 400. With an
			// UNSPECIFIED parent spec, the limit of 600 is used.
			if (mode != MeasureSpec.UNSPECIFIED && size < max) {
				max = size;
			}
			heightMeasureSpec = MeasureSpec.makeMeasureSpec(max, MeasureSpec.AT_MOST);
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
}
