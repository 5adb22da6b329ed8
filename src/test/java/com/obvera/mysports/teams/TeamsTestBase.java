/*
 * Drives the team screens the way a user would and reads back what they show. open builds an
 * activity through its whole start-up and then calls settle(), so the requests it sends at start
 * have finished before a test looks at it. texts, rows and rowTexts walk the view tree to turn a
 * screen or a list into strings. pickLogo, createTeam, applyToJoin and acceptJoinRequests chain
 * these steps: a captain creates a team, other users apply to join, then the captain accepts. The
 * last two helpers log in themselves because each acts as a different user.
 */
package com.obvera.mysports.teams;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.obvera.mysports.R;
import com.obvera.mysports.StandInTestBase;
import com.obvera.mysports.activity.team.CreateTeamActivity;
import com.obvera.mysports.activity.team.TeamDetailActivity;
import com.obvera.mysports.adapter.MyMessageAdapter;
import com.obvera.mysports.bean.RemindMsgBean;
import com.obvera.mysports.widget.CustomProgressDialog;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

import java.util.ArrayList;
import java.util.List;

import standin.server.AccountApi;
import standin.server.Store;

/** Helpers of the team area's tests: start a screen as its callers do, read what it shows. */
public abstract class TeamsTestBase extends StandInTestBase {

	/** Starts the screen with the intent (setup: create, start, resume, visible) and lets its requests finish. */
	protected <T extends Activity> T open(Class<T> type, Intent intent) {
		T activity = Robolectric.buildActivity(type, intent).setup().get();
		settle();
		return activity;
	}

	protected <T extends Activity> T open(Class<T> type) {
		// An empty intent, so the screen starts with no extras.
		return open(type, new Intent());
	}

	/** The texts of every visible TextView under root, in layout order. */
	protected static List<String> texts(View root) {
		List<String> out = new ArrayList<String>();
		collect(root, out);
		return out;
	}

	private static void collect(View v, List<String> out) {
		// A view that is not VISIBLE (INVISIBLE or GONE) is skipped together with its whole
		// subtree, even where a child is itself marked visible.
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		// EditText and Button extend TextView, so typed text and button labels are collected as
		// well.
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

	/** The row views of a list, laid out tall so that every row is built. */
	protected static List<View> rows(ListView list) {
		// A ListView only creates child views for the rows that fit its height, so it is measured
		// and laid out at 1080 by 20000 pixels first. Rows past that height are still not built,
		// and any header or footer views come back among the rows.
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
			// A row with no visible text gives an empty string; a row showing a name and then a
			// date gives "name|date".
			out.add(String.join("|", texts(row)));
		}
		return out;
	}

	/**
	 * Picks a logo on the create-team screen as a user would: the album, then the crop screen, which
	 * answers the cropped picture.
	 */
	protected void pickLogo(CreateTeamActivity screen) throws Exception {
		screen.findViewById(R.id.create_team_logo).performClick();
		// Tapping the logo opens a popup picker, and the application shadow holds the last popup
		// window shown, which is that picker.
		PopupWindow picker = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		picker.getContentView().findViewById(R.id.button_photo1).performClick();
		// The album's answer only needs a file Uri, so an empty temporary file is created and
		// removed when the JVM exits.
		File photo = File.createTempFile("photo", ".png");
		photo.deleteOnExit();
		// The result goes back under the album intent the screen started. Only after that does the
		// screen start the crop step, which is why started() is read a second time below.
		shadowOf(screen).receiveResult(started(screen), Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
		Intent crop = started(screen);
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		// The crop answer carries a 150 by 150 bitmap, painted red, in the "data" extra of its
		// result.
		Bitmap cropped = Bitmap.createBitmap(150, 150, Bitmap.Config.ARGB_8888);
		cropped.eraseColor(Color.RED);
		shadowOf(screen).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", cropped));
	}

	/** Creates a team through the create-team screen (logged in already) and answers its id. */
	protected String createTeam(String name, String size) throws Exception {
		CreateTeamActivity screen = open(CreateTeamActivity.class);
		((EditText) screen.findViewById(R.id.create_team_name)).setText(name);
		((EditText) screen.findViewById(R.id.create_team_number)).setText(size);
		pickLogo(screen);
		screen.findViewById(R.id.create_team_create).performClick();
		// settle() lets the save request finish; the screen then starts its next screen with the
		// new team's id in "fdTeamId", and null comes back if that extra is absent.
		settle();
		return started(screen).getStringExtra("fdTeamId");
	}

	/** The user (tel, password 123456) asks to join the team from its page. */
	protected void applyToJoin(String tel, String teamId) {
		login(tel, "123456");
		TeamDetailActivity page = open(TeamDetailActivity.class, new Intent().putExtra("fdTeamId", teamId));
		page.findViewById(R.id.actionbar_lastTv).performClick();
		// dialog_sure is the confirm button of the dialog that the join tap opens, read directly
		// as a field of the page.
		page.dialog_sure.performClick();
		settle();
	}

	/**
	 * The captain (tel) accepts every join request waiting for them, with the accept button of the
	 * message centre's rows (MyMessageAdapter); the rows are the stored notices, as the list shows them.
	 */
	protected void acceptJoinRequests(String tel) {
		login(tel, "123456");
		// The captain's id is looked up in the server's store by phone number, and every notice
		// whose fdReceiver is that id becomes a row, whatever its kind.
		JsonObject captain = AccountApi.userByTel(server.store(), tel);
		List<RemindMsgBean> rows = new ArrayList<RemindMsgBean>();
		for (JsonObject n : server.store().where("notices", "fdReceiver", Store.str(captain, "id"))) {
			rows.add(new Gson().fromJson(n, RemindMsgBean.class));
		}
		// A bare Activity is enough as the adapter's context, so the adapter is driven directly
		// rather than through the message screen.
		Activity host = open(Activity.class);
		MyMessageAdapter adapter = new MyMessageAdapter(host, rows, new CustomProgressDialog(host, "loading"));
		for (int i = 0; i < rows.size(); i++) {
			// Each row is built fresh with no convertView and no parent. settle() after every tap
			// lets that accept request finish before the next row's request is sent.
			adapter.getView(i, null, null).findViewById(R.id.msg_accept).performClick();
			settle();
		}
	}
}
