/*
 * Shared helpers for the venue and activity screen tests. They read list rows through the adapter
 * rather than the laid-out children, so no layout pass is needed. They also work the
 * MyListPopuwindow filter popups: popup() takes the last popup window shown, popupEntry reads an
 * entry's name and pick taps an entry and waits. confirm taps OK on a screen's own base dialog.
 */
package com.obvera.mysports.venues;

import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.obvera.mysports.R;
import com.obvera.mysports.StandInTestBase;
import com.obvera.mysports.activity.BaseActivity;

import org.robolectric.RuntimeEnvironment;

/** What the venue and activity tests share: reading list rows, picking from the filter popups. */
public abstract class ScreenTestBase extends StandInTestBase {

	/** The text of a view in the row the list's adapter shows at pos. */
	protected static String rowText(ListView list, int pos, int viewId) {
		// getView with no convertView builds a fresh row for any adapter position, laid out or
		// not; if headers were added, the positions count them.
		View row = list.getAdapter().getView(pos, null, list);
		return ((TextView) row.findViewById(viewId)).getText().toString();
	}

	protected static int rows(ListView list) {
		// The adapter's count includes any header or footer rows; SearchTest subtracts one for the
		// clear-history footer.
		return list.getAdapter().getCount();
	}

	/** The popup window shown last (the filter lists and radio groups). */
	protected static PopupWindow popup() {
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	/** Taps entry pos of the MyListPopuwindow shown last. */
	protected void pick(int pos) {
		ListView list = (ListView) popup().getContentView().findViewById(R.id.popup_listview);
		// The entry is tapped by position with no item view; settle() then lets the filtering
		// request finish before the list is read.
		list.performItemClick(null, pos, 0);
		settle();
	}

	/** The name of entry pos of the MyListPopuwindow shown last. */
	protected static String popupEntry(int pos) {
		return rowText0((ListView) popup().getContentView().findViewById(R.id.popup_listview), pos);
	}

	private static String rowText0(ListView list, int pos) {
		// The popup adapter's row must itself be a TextView, otherwise this cast fails.
		return ((TextView) list.getAdapter().getView(pos, null, list)).getText().toString();
	}

	/** Taps the confirm button of the screen's own dialog (BaseActivity.baseDialog). */
	protected void confirm(BaseActivity activity) {
		// baseDialog must already be showing, that is, opened by an earlier tap; otherwise
		// findViewById has no dialog to search.
		activity.baseDialog.findViewById(R.id.dialog_Ok).performClick();
		settle();
	}
}
