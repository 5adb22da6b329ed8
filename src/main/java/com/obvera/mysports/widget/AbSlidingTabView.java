package com.obvera.mysports.widget;

import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Color;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * A row of text tabs over a ViewPager of fragments: addItemView adds one tab with its page.
 * Tapping a tab opens its page, and swiping the pages moves the selected tab along. The row
 * scrolls sideways when the tabs do not fit.
 */
public class AbSlidingTabView extends LinearLayout {

	private HorizontalScrollView tabScrollView;

	private LinearLayout tabLayout;

	private ViewPager viewPager;

	private final List<Fragment> fragments = new ArrayList<Fragment>();

	private final List<TextView> tabs = new ArrayList<TextView>();

	private FragmentPagerAdapter adapter;

	private ViewPager.OnPageChangeListener onPageChangeListener;

	private int tabTextColor = Color.BLACK;

	private int tabSelectColor = Color.BLACK;

	/** Tab text size in pixels. */
	private int tabTextSize;

	private int tabPaddingLeft, tabPaddingTop, tabPaddingRight, tabPaddingBottom;

	/** Set by SetTabGOOE: the tabs share the row's width evenly instead of wrapping their text. */
	private boolean tabsFillWidth = false;

	public AbSlidingTabView(Context context) {
		super(context);
		init(context);
	}

	public AbSlidingTabView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		setOrientation(VERTICAL);
		float density = getResources().getDisplayMetrics().density;
		tabTextSize = (int) (15 * density);
		tabPaddingLeft = tabPaddingRight = (int) (15 * density);
		tabPaddingTop = tabPaddingBottom = (int) (10 * density);

		tabScrollView = new HorizontalScrollView(context);
		tabScrollView.setHorizontalScrollBarEnabled(false);
		tabLayout = new LinearLayout(context);
		tabLayout.setOrientation(HORIZONTAL);
		tabScrollView.addView(tabLayout, new HorizontalScrollView.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		addView(tabScrollView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

		viewPager = new ViewPager(context);
		viewPager.setId(View.generateViewId());
		addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));

		adapter = new FragmentPagerAdapter(findActivity(context).getSupportFragmentManager()) {
			@Override
			public Fragment getItem(int position) {
				return fragments.get(position);
			}

			@Override
			public int getCount() {
				return fragments.size();
			}
		};
		viewPager.setAdapter(adapter);
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				selectTab(position);
				if (onPageChangeListener != null) {
					onPageChangeListener.onPageSelected(position);
				}
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				if (onPageChangeListener != null) {
					onPageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
				}
			}

			@Override
			public void onPageScrollStateChanged(int state) {
				if (onPageChangeListener != null) {
					onPageChangeListener.onPageScrollStateChanged(state);
				}
			}
		});
	}

	/** The fragment activity the view was inflated in, also through a themed context. */
	private static FragmentActivity findActivity(Context context) {
		while (!(context instanceof FragmentActivity) && context instanceof ContextWrapper) {
			context = ((ContextWrapper) context).getBaseContext();
		}
		return (FragmentActivity) context;
	}

	public ViewPager getViewPager() {
		return viewPager;
	}

	/** Adds a tab with the given text, and the fragment as its page. */
	public void addItemView(String text, Fragment fragment) {
		final int index = tabs.size();
		TextView tab = new TextView(getContext());
		tab.setText(text);
		tab.setGravity(Gravity.CENTER);
		tab.setSingleLine();
		tab.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				viewPager.setCurrentItem(index);
			}
		});
		tabs.add(tab);
		tabLayout.addView(tab);
		fragments.add(fragment);
		adapter.notifyDataSetChanged();
		styleTabs();
		selectTab(viewPager.getCurrentItem());
	}

	private void styleTabs() {
		for (TextView tab : tabs) {
			tab.setTextSize(TypedValue.COMPLEX_UNIT_PX, tabTextSize);
			tab.setPadding(tabPaddingLeft, tabPaddingTop, tabPaddingRight, tabPaddingBottom);
			if (tabsFillWidth) {
				tab.setLayoutParams(new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
			} else {
				tab.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
			}
		}
	}

	private void selectTab(int position) {
		for (int i = 0; i < tabs.size(); i++) {
			TextView tab = tabs.get(i);
			tab.setSelected(i == position);
			tab.setTextColor(i == position ? tabSelectColor : tabTextColor);
		}
		if (position >= 0 && position < tabs.size()) {
			final TextView tab = tabs.get(position);
			tabScrollView.post(new Runnable() {
				@Override
				public void run() {
					tabScrollView.smoothScrollTo(tab.getLeft() - (tabScrollView.getWidth() - tab.getWidth()) / 2, 0);
				}
			});
		}
	}

	public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
		this.onPageChangeListener = listener;
	}

	public void setTabTextColor(int color) {
		this.tabTextColor = color;
		selectTab(viewPager.getCurrentItem());
	}

	public void setTabSelectColor(int color) {
		this.tabSelectColor = color;
		selectTab(viewPager.getCurrentItem());
	}

	/** @param size text size in pixels */
	public void setTabTextSize(int size) {
		this.tabTextSize = size;
		styleTabs();
	}

	public void setTabLayoutBackgroundColor(int color) {
		tabScrollView.setBackgroundColor(color);
	}

	public void setTabPadding(int left, int top, int right, int bottom) {
		tabPaddingLeft = left;
		tabPaddingTop = top;
		tabPaddingRight = right;
		tabPaddingBottom = bottom;
		styleTabs();
	}

	/** Makes the tabs share the full width of the row evenly. */
	public void SetTabGOOE() {
		tabsFillWidth = true;
		tabScrollView.setFillViewport(true);
		tabLayout.setLayoutParams(new HorizontalScrollView.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		styleTabs();
	}
}
