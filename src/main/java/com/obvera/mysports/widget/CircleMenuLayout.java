package com.obvera.mysports.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * 圆形菜单: the menu items stand evenly on a circle around a centre item. setPadding(int) sets
 * the gap between the items and the edge of the circle; startRotate turns the items once into
 * place.
 */
public class CircleMenuLayout extends ViewGroup {

	/** Item size as a share of the circle's diameter. */
	private static final float ITEM_SCALE = 1 / 4f;

	/** Centre item size as a share of the circle's diameter. */
	private static final float CENTER_SCALE = 1 / 3f;

	private int mPadding = 0;

	/** Angle of the first item, in degrees; 0 is to the right, clockwise. */
	private double mStartAngle = -90;

	private View mCenterView;

	private int mItemCount = 0;

	private OnMenuItemClickListener mListener;

	public CircleMenuLayout(Context context) {
		super(context);
	}

	public CircleMenuLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setPadding(int padding) {
		this.mPadding = padding;
		requestLayout();
	}

	/**
	 * Builds one item per text, with the matching icon above it when icons are given (null for
	 * text only), plus the centre item.
	 */
	public void setMenuItemIconsAndTexts(int[] resIds, String[] texts) {
		removeAllViews();
		mItemCount = texts == null ? 0 : texts.length;
		for (int i = 0; i < mItemCount; i++) {
			final int index = i;
			TextView item = new TextView(getContext());
			item.setText(texts[i]);
			item.setGravity(Gravity.CENTER);
			item.setTextColor(Color.WHITE);
			item.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
			if (resIds != null && i < resIds.length) {
				item.setCompoundDrawablesWithIntrinsicBounds(0, resIds[i], 0, 0);
			}
			item.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (mListener != null) {
						mListener.itemClick(v, index);
					}
				}
			});
			addView(item);
		}
		TextView center = new TextView(getContext());
		center.setText("报名");
		center.setGravity(Gravity.CENTER);
		center.setTextColor(Color.WHITE);
		center.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
		center.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mListener != null) {
					mListener.itemCenterClick(v);
				}
			}
		});
		mCenterView = center;
		addView(center);
	}

	public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
		this.mListener = listener;
	}

	/** Turns the items one full round into their places over one second. */
	public void startRotate() {
		final double endAngle = mStartAngle;
		ValueAnimator animator = ValueAnimator.ofFloat(-360f, 0f);
		animator.setDuration(1000);
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				mStartAngle = endAngle + (Float) animation.getAnimatedValue();
				requestLayout();
			}
		});
		animator.start();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int height = MeasureSpec.getSize(heightMeasureSpec);
		int size;
		if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED) {
			size = width;
		} else if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED) {
			size = height;
		} else {
			size = Math.min(width, height);
		}
		setMeasuredDimension(size, size);

		int itemSize = (int) (size * ITEM_SCALE);
		int centerSize = (int) (size * CENTER_SCALE);
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			int s = child == mCenterView ? centerSize : itemSize;
			child.measure(MeasureSpec.makeMeasureSpec(s, MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(s, MeasureSpec.EXACTLY));
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int size = getMeasuredWidth();
		float half = size / 2f;
		int itemSize = (int) (size * ITEM_SCALE);
		// Distance from the centre to each item's centre.
		float radius = half - itemSize / 2f - mPadding;
		double step = mItemCount > 0 ? 360.0 / mItemCount : 0;
		double angle = mStartAngle;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			int w = child.getMeasuredWidth();
			if (child == mCenterView) {
				int left = (int) (half - w / 2f);
				child.layout(left, left, left + w, left + w);
				continue;
			}
			double rad = Math.toRadians(angle);
			int left = (int) (half + radius * Math.cos(rad) - w / 2f);
			int top = (int) (half + radius * Math.sin(rad) - w / 2f);
			child.layout(left, top, left + w, top + w);
			angle += step;
		}
	}

	public interface OnMenuItemClickListener {
		void itemClick(View view, int pos);

		void itemCenterClick(View view);
	}
}
