/*
 * Draws a text wheel and drives it from touch. Its state is the selected index plus a pixel offset
 * of at most half a row. onTouchEvent turns drag distance into row steps. onDraw places each row
 * at its distance from selected plus offset, so the wheel follows the finger between steps.
 * setData and setDefault reset the offset and keep selected within the list.
 */
package com.obvera.mysports.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;

/**
 * One wheel column: the texts are stacked vertically, the one in the middle row is the selection.
 * Dragging moves the wheel row by row (selecting is reported on every row change); on release the
 * wheel settles on the middle row and endSelect reports the index and text.
 */
public class ScrollerNumberPicker extends View {

	/** 可见行数 */
	private static final int SHOW_COUNT = 5;

	/**
	 * Always a private copy: setData builds a new list, so later changes to the caller's list do
	 * not show here.
	 */
	private ArrayList<String> data = new ArrayList<String>();

	/**
	 * Stays 0 while data is empty; otherwise it is always a valid index into data.
	 */
	private int selected = 0;

	/** Drag distance not yet turned into whole rows, in pixels. */
	private float offset = 0f;

	private float lastY;

	/**
	 * 40 dp in pixels, set in init. It is the row height used for measuring, dragging and drawing.
	 */
	private int itemHeight;

	private Paint normalPaint;

	private Paint selectPaint;

	private Paint linePaint;

	private OnSelectListener onSelectListener;

	public ScrollerNumberPicker(Context context) {
		super(context);
		init();
	}

	public ScrollerNumberPicker(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public ScrollerNumberPicker(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		float density = getResources().getDisplayMetrics().density;
		itemHeight = (int) (40 * density);
		normalPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		normalPaint.setColor(Color.GRAY);
		normalPaint.setTextSize(15 * density);
		normalPaint.setTextAlign(Paint.Align.CENTER);
		selectPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		selectPaint.setColor(Color.BLACK);
		selectPaint.setTextSize(18 * density);
		selectPaint.setTextAlign(Paint.Align.CENTER);
		linePaint = new Paint();
		linePaint.setColor(Color.LTGRAY);
		linePaint.setStrokeWidth(density);
	}

	/**
	 * A null list counts as empty. The selection keeps its index when it is still in range.
	 */
	public void setData(ArrayList<String> list) {
		data = new ArrayList<String>();
		if (list != null) {
			data.addAll(list);
		}
		// Example: with index 7 selected and a new list of 5 items, the last item, index 4,
		// becomes selected.
		if (selected >= data.size()) {
			selected = data.isEmpty() ? 0 : data.size() - 1;
		}
		offset = 0f;
		invalidate();
	}

	/**
	 * Selects the row at index without telling the listener; an index out of range selects the
	 * nearest end.
	 */
	public void setDefault(int index) {
		if (data.isEmpty()) {
			selected = 0;
		} else {
			selected = Math.max(0, Math.min(index, data.size() - 1));
		}
		offset = 0f;
		invalidate();
	}

	/** The selected text, or "" when the wheel is empty. */
	public String getSelectedText() {
		if (data.isEmpty()) {
			return "";
		}
		return data.get(selected);
	}

	public void setOnSelectListener(OnSelectListener onSelectListener) {
		this.onSelectListener = onSelectListener;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
		// The preferred height shows five rows. The parent may still give another height, and
		// onDraw works out how many rows fit.
		int height = resolveSize(itemHeight * SHOW_COUNT, heightMeasureSpec);
		setMeasuredDimension(width, height);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			if (getParent() != null) {
				// The parent may not take over the gesture, so a vertical drag on the wheel does
				// not scroll an enclosing list or page.
				getParent().requestDisallowInterceptTouchEvent(true);
			}
			lastY = event.getY();
			return true;
		case MotionEvent.ACTION_MOVE:
			// offset collects the finger's movement since the last event, positive when moving
			// down.
			offset += event.getY() - lastY;
			lastY = event.getY();
			int old = selected;
			// Dragging down brings the rows above into the middle.
			while (offset > itemHeight / 2f && selected > 0) {
				selected--;
				offset -= itemHeight;
			}
			// Dragging up brings the rows below into the middle. Example: with 40 px rows, an
			// offset of -50 moves one row forward and leaves -10.
			while (offset < -itemHeight / 2f && selected < data.size() - 1) {
				selected++;
				offset += itemHeight;
			}
			// At either end the wheel gives at most half a row.
			offset = Math.max(-itemHeight / 2f, Math.min(itemHeight / 2f, offset));
			// selecting fires at most once per event, with the final row, even when the drag
			// passed several rows.
			if (old != selected && onSelectListener != null) {
				onSelectListener.selecting(selected, getSelectedText());
			}
			invalidate();
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// The leftover offset is dropped, so the wheel snaps to the middle of the selected
			// row. endSelect fires on up and on cancel even when the selection did not change.
			offset = 0f;
			invalidate();
			if (onSelectListener != null) {
				onSelectListener.endSelect(selected, getSelectedText());
			}
			return true;
		default:
			return true;
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float centerX = getWidth() / 2f;
		float centerY = getHeight() / 2f;
		canvas.drawLine(0, centerY - itemHeight / 2f, getWidth(), centerY - itemHeight / 2f, linePaint);
		canvas.drawLine(0, centerY + itemHeight / 2f, getWidth(), centerY + itemHeight / 2f, linePaint);
		// Enough rows on each side to fill half the view, plus one partly visible row. Example: a
		// 200 px view with 40 px rows draws 3 rows above and 3 below the selection.
		int rows = getHeight() / itemHeight / 2 + 1;
		for (int i = selected - rows; i <= selected + rows; i++) {
			if (i < 0 || i >= data.size()) {
				continue;
			}
			// The offset moves all rows together, so between steps the text follows the finger.
			float rowCenter = centerY + (i - selected) * itemHeight + offset;
			Paint paint = i == selected ? selectPaint : normalPaint;
			// ascent is negative, so moving the baseline by half of descent plus ascent centres
			// the glyphs on the row's middle.
			float baseline = rowCenter - (paint.descent() + paint.ascent()) / 2f;
			canvas.drawText(data.get(i), centerX, baseline, paint);
		}
	}

	public interface OnSelectListener {
		/** 滑动中经过某行 */
		void selecting(int id, String text);

		/** 滑动结束，选中某行 */
		void endSelect(int id, String text);
	}
}
