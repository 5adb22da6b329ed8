/*
 * Lays out every adapter item side by side in one row and scrolls the row by a pixel offset. A
 * data change, from setAdapter or from the registered observer, only sets mDataChanged and
 * requests a layout. The next onMeasure then rebuilds all children through populate and measures
 * them, and onLayout places them starting at the left padding minus mOffsetX. Drags go through the
 * GestureDetector to scrollByX, which moves the laid-out children directly without another layout
 * pass. Taps are matched to a child by its hit rectangle.
 */
package com.obvera.mysports.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;

/**
 * A list laid out from left to right that scrolls sideways. Every item of the adapter is made
 * once per data change (meant for short lists such as sport types); a tap on an item goes to the
 * OnItemClickListener.
 */
public class HorizontalListView extends AdapterView<ListAdapter> {

	private ListAdapter mAdapter;

	/**
	 * Starts true, so the first measure pass builds the children even if no data change was ever
	 * signalled.
	 */
	private boolean mDataChanged = true;

	/** How far the row is scrolled, in pixels. */
	private int mOffsetX = 0;

	/**
	 * The sum of the children's measured widths plus the horizontal padding. It is recomputed in
	 * every onLayout, and clampOffset uses it as the scroll range.
	 */
	private int mTotalWidth = 0;

	private final GestureDetector mGesture;

	/**
	 * Both callbacks only flag a rebuild; the work waits for onMeasure, so several notifications
	 * in a row cost one rebuild.
	 */
	private final DataSetObserver mObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			mDataChanged = true;
			requestLayout();
			invalidate();
		}

		@Override
		public void onInvalidated() {
			mDataChanged = true;
			requestLayout();
			invalidate();
		}
	};

	public HorizontalListView(Context context) {
		this(context, null);
	}

	public HorizontalListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mGesture = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				// This true becomes onTouchEvent's result for ACTION_DOWN, which keeps the rest of
				// the gesture coming to this view.
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				// distanceX is positive when the finger moves left, which raises the offset and
				// shifts the children left.
				scrollByX((int) distanceX);
				return true;
			}

			@Override
			public boolean onSingleTapUp(MotionEvent e) {
				Rect rect = new Rect();
				for (int i = 0; i < getChildCount(); i++) {
					View child = getChildAt(i);
					child.getHitRect(rect);
					if (rect.contains((int) e.getX(), (int) e.getY())) {
						// The child index serves as the adapter position. This holds because
						// populate adds one child per adapter item, in order, starting at 0.
						performItemClick(child, i, mAdapter.getItemId(i));
						return true;
					}
				}
				return false;
			}
		});
	}

	@Override
	public ListAdapter getAdapter() {
		return mAdapter;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		if (mAdapter != null) {
			mAdapter.unregisterDataSetObserver(mObserver);
		}
		mAdapter = adapter;
		if (mAdapter != null) {
			mAdapter.registerDataSetObserver(mObserver);
		}
		// A new adapter starts scrolled to its first item.
		mOffsetX = 0;
		mDataChanged = true;
		requestLayout();
	}

	@Override
	public View getSelectedView() {
		return null;
	}

	@Override
	public void setSelection(int position) {
	}

	/** Makes every item view again from the adapter. */
	private void populate() {
		// The old children are dropped and every item view is made fresh with a null convertView,
		// so no views are recycled.
		removeAllViewsInLayout();
		if (mAdapter == null) {
			return;
		}
		for (int i = 0; i < mAdapter.getCount(); i++) {
			View child = mAdapter.getView(i, null, this);
			LayoutParams lp = child.getLayoutParams();
			if (lp == null) {
				// Items without layout params default to wrap content in both directions.
				lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			}
			// addViewInLayout adds the child without requesting another layout, which matters
			// because this runs inside onMeasure.
			addViewInLayout(child, -1, lp, true);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (mDataChanged) {
			populate();
			mDataChanged = false;
		}
		int heightMode = MeasureSpec.getMode(heightMeasureSpec);
		int heightSize = MeasureSpec.getSize(heightMeasureSpec);
		// With an exact height, the children fill that height minus padding. Otherwise they may be
		// as tall as they like, and the row wraps the tallest one.
		int childHeightSpec = heightMode == MeasureSpec.EXACTLY
				? MeasureSpec.makeMeasureSpec(heightSize - getPaddingTop() - getPaddingBottom(), MeasureSpec.EXACTLY)
				: MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		int maxHeight = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			LayoutParams lp = child.getLayoutParams();
			// A fixed lp.width is kept. Any other width, including match_parent, is measured
			// unbounded, so each item takes its natural width.
			int widthSpec = lp.width >= 0
					? MeasureSpec.makeMeasureSpec(lp.width, MeasureSpec.EXACTLY)
					: MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
			int heightSpec = lp.height >= 0
					? MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY)
					: childHeightSpec;
			child.measure(widthSpec, heightSpec);
			maxHeight = Math.max(maxHeight, child.getMeasuredHeight());
		}
		// The row's own width comes from its parent, not from its children; any children width
		// beyond it becomes the scroll range.
		int width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
		int height = resolveSize(maxHeight + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		mTotalWidth = getPaddingLeft() + getPaddingRight();
		for (int i = 0; i < getChildCount(); i++) {
			mTotalWidth += getChildAt(i).getMeasuredWidth();
		}
		// Clamping again keeps the offset valid after the content or the view got narrower, for
		// example when a data change left fewer items.
		mOffsetX = clampOffset(mOffsetX);
		int x = getPaddingLeft() - mOffsetX;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			int w = child.getMeasuredWidth();
			child.layout(x, getPaddingTop(), x + w, getPaddingTop() + child.getMeasuredHeight());
			x += w;
		}
	}

	/**
	 * Example: content 500 px wide, padding included, in a 300 px view gives offsets from 0 to
	 * 200. When the content fits, the only offset is 0.
	 */
	private int clampOffset(int offset) {
		int max = Math.max(0, mTotalWidth - getWidth());
		return Math.max(0, Math.min(offset, max));
	}

	private void scrollByX(int dx) {
		int newOffset = clampOffset(mOffsetX + dx);
		// Only the distance actually moved after clamping is applied, so a drag past either end
		// stops at that end.
		int delta = newOffset - mOffsetX;
		if (delta != 0) {
			mOffsetX = newOffset;
			for (int i = 0; i < getChildCount(); i++) {
				// Children are shifted in place instead of laid out again, so scrolling does no
				// measuring.
				getChildAt(i).offsetLeftAndRight(-delta);
			}
			invalidate();
		}
	}

	/** The row takes every touch itself: drags scroll it, taps pick an item. */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return true;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// Once the row can really scroll, a move stops the parent from taking the gesture, so a
		// sideways drag stays with the row.
		if (ev.getAction() == MotionEvent.ACTION_MOVE && mTotalWidth > getWidth()) {
			getParent().requestDisallowInterceptTouchEvent(true);
		}
		return mGesture.onTouchEvent(ev);
	}
}
