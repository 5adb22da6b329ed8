/*
 * Adds to ViewPager a per-position map of adapter objects and an optional page transformer.
 * setObjectForPosition fills the map. findViewFromObject later searches the current children with
 * the adapter's own isViewFromObject to find the page for a position. setTransitionEffect installs
 * TabletTransformer for Tablet and clears any transformer for every other effect.
 */
package com.obvera.mysports.widget;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

import java.util.HashMap;

/**
 * A ViewPager that remembers the object of each page by position (setObjectForPosition), so an
 * adapter can find the page view again in destroyItem, and that can turn its pages like a tablet
 * while swiping.
 */
public class JazzyViewPager extends ViewPager {

	public enum TransitionEffect {
		/** 普通平移 */
		Standard,
		/** 平板式翻转 */
		Tablet
	}

	private static final float TABLET_ROTATION = 30f;

	/**
	 * Entries are only added or overwritten, never removed here, so a position keeps the last
	 * object stored for it.
	 */
	private final HashMap<Integer, Object> mObjs = new HashMap<Integer, Object>();

	public JazzyViewPager(Context context) {
		super(context);
	}

	public JazzyViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setTransitionEffect(TransitionEffect effect) {
		if (effect == TransitionEffect.Tablet) {
			// false keeps the pages in their normal drawing order.
			setPageTransformer(false, new TabletTransformer());
		} else {
			setPageTransformer(false, null);
		}
	}

	public void setObjectForPosition(Object obj, int position) {
		mObjs.put(position, obj);
	}

	/**
	 * The child page that the adapter says belongs to the object stored for position, or null when
	 * none is stored or the page is no longer attached.
	 */
	public View findViewFromObject(int position) {
		Object o = mObjs.get(position);
		PagerAdapter adapter = getAdapter();
		if (o == null || adapter == null) {
			return null;
		}
		for (int i = 0; i < getChildCount(); i++) {
			View v = getChildAt(i);
			if (adapter.isViewFromObject(v, o)) {
				return v;
			}
		}
		return null;
	}

	/**
	 * Turns each page about its vertical axis while it moves, up to 30 degrees at one page away.
	 */
	private static class TabletTransformer implements ViewPager.PageTransformer {
		@Override
		public void transformPage(View page, float position) {
			// Pages more than one page away from the centre are reset, so a page that is reused
			// shows no leftover turn.
			if (position < -1 || position > 1) {
				page.setRotationY(0);
				return;
			}
			page.setPivotX(page.getWidth() * 0.5f);
			page.setPivotY(page.getHeight() * 0.5f);
			// Example: halfway to the next page, the current page sits at -0.5 and turns 15
			// degrees, while the next page sits at 0.5 and turns -15 degrees.
			page.setRotationY(-TABLET_ROTATION * position);
		}
	}
}
