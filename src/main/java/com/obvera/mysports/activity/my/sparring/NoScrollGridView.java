/*
 * A grid that takes all its behaviour from MyGridView. Its three constructors only pass their
 * arguments on, so layouts can inflate it with or without attributes and a style.
 */
package com.obvera.mysports.activity.my.sparring;

import android.content.Context;
import android.util.AttributeSet;

import com.obvera.mysports.widget.MyGridView;

/**
 * The album's grid under the name its screen imports: the same full-height grid as MyGridView.
 */
public class NoScrollGridView extends MyGridView {

	public NoScrollGridView(Context context) {
		super(context);
	}

	public NoScrollGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public NoScrollGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
