/*
 * Shared helpers for the sparring test classes, which drive activities under Robolectric and read
 * the test server's store. Every step that can send a request, such as opening a screen or
 * confirming a dialog, calls settle before returning, so callers assert on data that has already
 * loaded.
 */
package com.obvera.mysports.sparring;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.HeaderViewListAdapter;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.obvera.mysports.R;
import com.obvera.mysports.StandInTestBase;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** Small steps shared by the sparring tests: open a screen, answer its dialogs, read its lists. */
public abstract class SparringTestBase extends StandInTestBase {

	static final String MASTER_TEL = "13800000011"; // 王羽, user 401, envoy 31

	<T extends Activity> T open(Class<T> screen, Intent intent) {
		// setup runs the activity lifecycle through to a visible, resumed screen; settle then lets
		// its first loads finish.
		T activity = Robolectric.buildActivity(screen, intent).setup().get();
		settle();
		return activity;
	}

	/** Types into the open input dialog and confirms it. */
	void answer(String text) {
		// Acts only on the latest dialog, which must be open and whose dialog_content view must be
		// a TextView.
		Dialog d = ShadowDialog.getLatestDialog();
		((TextView) d.findViewById(R.id.dialog_content)).setText(text);
		d.findViewById(R.id.dialog_sure).performClick();
		settle();
	}

	/** Confirms the open dialog. */
	void sure() {
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_sure).performClick();
		settle();
	}

	static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	/** The texts of the view textId in every row of a list or grid. */
	static List<String> rows(AdapterView<?> list, int textId) {
		List<String> out = new ArrayList<String>();
		Adapter adapter = list.getAdapter();
		// Lists with headers or footers wrap their adapter; unwrapping makes index 0 the first
		// data row.
		if (adapter instanceof HeaderViewListAdapter) {
			adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
		}
		for (int i = 0; i < adapter.getCount(); i++) {
			// Rows are built with no convertView, so every row is read even though the list is
			// never laid out.
			View row = adapter.getView(i, null, (ViewGroup) list);
			out.add(((TextView) row.findViewById(textId)).getText().toString());
		}
		return out;
	}

	JsonObject order(String id) {
		return server.store().byId("orders", id);
	}

	static String str(JsonObject o, String field) {
		// Gson's get returns null for a missing member, so a missing field fails here with a
		// NullPointerException.
		return o.get(field).getAsString();
	}
}
