package com.obvera.mysports.teams;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.obvera.mysports.StandInTestBase;

import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

/** Helpers of the team area's tests: start a screen as its callers do, read what it shows. */
public abstract class TeamsTestBase extends StandInTestBase {

	/** Starts the screen with the intent (setup: create, start, resume, visible) and lets its requests finish. */
	protected <T extends Activity> T open(Class<T> type, Intent intent) {
		T activity = Robolectric.buildActivity(type, intent).setup().get();
		settle();
		return activity;
	}

	protected <T extends Activity> T open(Class<T> type) {
		return open(type, new Intent());
	}

	/** The screen that activity started last (and forgets it), as the next open() would get it. */
	protected static Intent started(Activity activity) {
		return shadowOf(activity).getNextStartedActivity();
	}

	/** The texts of every visible TextView under root, in layout order. */
	protected static List<String> texts(View root) {
		List<String> out = new ArrayList<String>();
		collect(root, out);
		return out;
	}

	private static void collect(View v, List<String> out) {
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		if (v instanceof TextView) {
			out.add(((TextView) v).getText().toString());
		}
		if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) {
				collect(g.getChildAt(i), out);
			}
		}
	}

	/** The row views of a list, laid out for a tall screen so every row is built. */
	protected static List<View> rows(ListView list) {
		list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 1080, 20000);
		List<View> out = new ArrayList<View>();
		for (int i = 0; i < list.getChildCount(); i++) {
			out.add(list.getChildAt(i));
		}
		return out;
	}

	/** The texts of a list's rows, one string a row (its texts joined by "|"). */
	protected static List<String> rowTexts(ListView list) {
		List<String> out = new ArrayList<String>();
		for (View row : rows(list)) {
			out.add(String.join("|", texts(row)));
		}
		return out;
	}

	/** The text of a TextView. */
	protected static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}
}
