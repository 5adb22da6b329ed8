/*
 * Reports each scroll change to one listener, with the new and old positions and the view itself,
 * so one listener can serve several scroll views. The listener is called from onScrollChanged
 * after the superclass, and nothing is reported while none is set.
 */
package com.obvera.mysports.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * A ScrollView that passes every scroll change, old and new positions, to a listener.
 */
public class UserDefineScrollView extends ScrollView {

	private ScrollViewListener scrollViewListener;

	public UserDefineScrollView(Context context) {
		super(context);
	}

	public UserDefineScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public UserDefineScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setScrollViewListener(ScrollViewListener scrollViewListener) {
		this.scrollViewListener = scrollViewListener;
	}

	@Override
	protected void onScrollChanged(int x, int y, int oldx, int oldy) {
		super.onScrollChanged(x, y, oldx, oldy);
		if (scrollViewListener != null) {
			scrollViewListener.onScrollChanged(this, x, y, oldx, oldy);
		}
	}

	public interface ScrollViewListener {
		void onScrollChanged(UserDefineScrollView scrollView, int x, int y, int oldx, int oldy);
	}
}
