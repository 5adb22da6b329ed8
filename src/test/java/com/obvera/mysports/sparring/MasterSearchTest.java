/*
 * Covers the keyword search screen. A keyword typed and submitted through the editor's search
 * action fills the master grid. Each kept keyword goes into the "history" preference, newest
 * first, and the next screen offers matching entries as suggestions. Searching with an empty
 * keyword stores nothing.
 */
package com.obvera.mysports.sparring;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.obvera.mysports.R;
import com.obvera.mysports.activity.SPSearchActivity;
import com.obvera.mysports.util.SharedUtil;

import org.junit.Test;

import java.util.Arrays;

public class MasterSearchTest extends SparringTestBase {

	private SPSearchActivity search(SPSearchActivity screen, String keyword) {
		EditText input = (EditText) screen.findViewById(R.id.sport_search);
		input.setText(keyword);
		// Fires the IME search action directly, as the keyboard would; settle lets the results
		// arrive.
		input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		settle();
		return screen;
	}

	@Test
	public void keywordFindsMastersAndIsRemembered() {
		SPSearchActivity screen = search(open(SPSearchActivity.class, new Intent()), "羽毛球");
		GridView grid = (GridView) screen.findViewById(R.id.sport_gv);
		assertEquals(Arrays.asList("王羽", "郑琳", "蔡文"), rows(grid, R.id.ds_item_name));
		search(screen, "思明区");
		assertEquals(Arrays.asList("王羽", "陈静", "郑琳", "何亮"), rows(grid, R.id.ds_item_name));
		// History joins keywords with commas, latest first: "羽毛球" was searched first and so comes
		// second.
		assertEquals("思明区,羽毛球", SharedUtil.getString(screen, "history"));

		// the history offers the earlier keyword again
		SPSearchActivity again = open(SPSearchActivity.class, new Intent());
		((EditText) again.findViewById(R.id.sport_search)).setText("羽");
		ListView history = (ListView) again.findViewById(R.id.sport_listview);
		assertEquals(Arrays.asList("羽毛球", "清除历史记录"), rows(history, R.id.text));
		// Tapping the suggestion runs that search again, giving the same three masters.
		history.performItemClick(null, 0, 0);
		settle();
		assertEquals(3, ((GridView) again.findViewById(R.id.sport_gv)).getAdapter().getCount());
	}

	@Test
	public void theBlankRowBelowTheHistoryTakesATap() {
		// Seeds the history straight into preferences before the screen opens.
		SharedUtil.putString(org.robolectric.RuntimeEnvironment.getApplication(), "history", "羽毛球");
		SPSearchActivity screen = open(SPSearchActivity.class, new Intent());
		((EditText) screen.findViewById(R.id.sport_search)).setText("羽");
		ListView history = (ListView) screen.findViewById(R.id.sport_listview);
		// The last adapter position is the row below the entries; tapping it must leave the list
		// unchanged.
		history.performItemClick(null, history.getAdapter().getCount() - 1, 0);
		settle();
		assertEquals(Arrays.asList("羽毛球", "清除历史记录"), rows(history, R.id.text));
	}

	@Test
	public void emptyKeywordIsNotKept() {
		// "   ".trim() gives the empty string; searching with it must leave the history preference
		// unset, so it reads null.
		search(open(SPSearchActivity.class, new Intent()), "   ".trim());
		assertNull(SharedUtil.getString(org.robolectric.RuntimeEnvironment.getApplication(), "history"));
	}
}
