/*
 * Turns a long press into a repeating action. The long-click listener installed by
 * setLongClickRepeatListener posts repeatRunnable, which calls repeatAction and posts itself again
 * every 100 ms while the button stays pressed. Releasing ends the pressed state, so the next run
 * ends the chain, and detaching removes any pending run.
 */
package com.obvera.mysports.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

/**
 * A Button that, once long-pressed, repeats an action every 100 ms for as long as it stays
 * pressed. A plain tap still goes to the click listener.
 */
public class LongClickButton extends Button {

	private static final long REPEAT_INTERVAL = 100;

	private LongClickRepeatListener repeatListener;

	private final Runnable repeatRunnable = new Runnable() {
		@Override
		public void run() {
			if (isPressed() && repeatListener != null) {
				repeatListener.repeatAction();
				// The first call comes right on the long press; each later call comes 100 ms after
				// the one before.
				postDelayed(this, REPEAT_INTERVAL);
			}
		}
	};

	public LongClickButton(Context context) {
		super(context);
	}

	public LongClickButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public LongClickButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setLongClickRepeatListener(LongClickRepeatListener listener) {
		this.repeatListener = listener;
		setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				// Removing first keeps a second long press from starting a second chain beside the
				// first.
				removeCallbacks(repeatRunnable);
				post(repeatRunnable);
				// Returning true consumes the long press, so the ordinary click is not also fired
				// on release.
				return true;
			}
		});
	}

	@Override
	protected void onDetachedFromWindow() {
		removeCallbacks(repeatRunnable);
		super.onDetachedFromWindow();
	}

	public interface LongClickRepeatListener {
		void repeatAction();
	}
}
