/*
 * Moves a test between the app's screens as the app does: it logs in, opens the home screen and
 * wallet, and builds each screen from the intent another screen started for a result. enterPass
 * and answer then hand that result back with receiveResult. call sends requests through the app's
 * own HTTP helper, so they carry the session of the last login(). confirmedSparringOrder builds on
 * this to book and confirm an order as two users in turn. listOf, find and text read lists whose
 * rows may follow header views. forgetPayScreens clears the pay screens' static fields after each
 * test.
 */
package com.obvera.mysports.wallet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.GridView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.obvera.mysports.R;
import com.obvera.mysports.StandInTestBase;
import com.obvera.mysports.activity.HomePageActivity;
import com.obvera.mysports.activity.ToPayActivity;
import com.obvera.mysports.activity.activities.NewToPayActivity;
import com.obvera.mysports.activity.manage.BuyCourseActivity;
import com.obvera.mysports.activity.my.EnterPassActivity;
import com.obvera.mysports.activity.my.account.AccountActivity;
import com.obvera.mysports.util.OkHttpClientManager;
import com.squareup.okhttp.Request;
import com.tencent.mm.sdk.openapi.WXStandIn;

import org.junit.After;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;
import java.util.LinkedHashMap;
import java.util.Map;

/** Moves between the app's screens as the app starts them (wallet, checkout and hub tests). */
public abstract class AppTestBase extends StandInTestBase {

	/**
	 * Logs in as user 1 with password "123456"; PAY_PASS is typed only on the payment password
	 * pad.
	 */
	protected static final String TEL = "13800000001";
	protected static final String PAY_PASS = "111111";
	/** 王羽, master user 401 of envoy 31 (stubs/server/data/envoy.json). */
	protected static final String MASTER_TEL = "13800000011";

	/** The pay screens keep themselves in static fields that outlive a test; WeChat answers unpaid again. */
	@After
	public void forgetPayScreens() {
		// Makes the WeChat side answer unpaid again and clears static references and coupon or
		// order ids that would otherwise carry one test's pay screens into the next.
		WXStandIn.answerPaidForTests(false);
		ToPayActivity.toPayActivity = null;
		NewToPayActivity.newToPayActivity = null;
		NewToPayActivity.couponsId = "";
		BuyCourseActivity.buyCourseActivity = null;
		BuyCourseActivity.orderId = null;
		BuyCourseActivity.couponsId = null;
	}

	/** Types the password on the pad that from started for a result and hands the pad's answer back. */
	protected void enterPass(Activity from, String pass) {
		// The pad must have been started for a result by from; otherwise the assertions below fail
		// the test.
		ShadowActivity.IntentForResult started = shadowOf(from).getNextStartedActivityForResult();
		assertNotNull("no password pad started", started);
		assertEquals(EnterPassActivity.class.getName(), started.intent.getComponent().getClassName());
		EnterPassActivity pad = Robolectric.buildActivity(EnterPassActivity.class, started.intent).setup().get();
		GridView keys = (GridView) pad.findViewById(R.id.inputBtn);
		for (char c : pass.toCharArray()) {
			// Digits 1 to 9 sit at grid positions 0 to 8 and 0 sits at 10, so "111111" taps
			// position 0 six times; the row passed is built by the adapter, not a laid-out child.
			int pos = c == '0' ? 10 : c - '1';
			keys.performItemClick(keys.getAdapter().getView(pos, null, keys), pos, 0);
		}
		ShadowActivity shadow = shadowOf(pad);
		// The pad's result code and intent go back to from under the intent it started, and
		// settle() lets from act on them.
		shadowOf(from).receiveResult(started.intent, shadow.getResultCode(), shadow.getResultIntent());
		settle();
	}

	/** Starts the screen that from started for a result and returns it with the intent to answer to. */
	protected <T extends Activity> T followForResult(Activity from, Class<T> type, Intent[] startedIntent) {
		ShadowActivity.IntentForResult started = shadowOf(from).getNextStartedActivityForResult();
		assertNotNull("no screen started", started);
		assertEquals(type.getName(), started.intent.getComponent().getClassName());
		// The one-element array carries the started intent out to the caller, who must pass it to
		// answer() later.
		startedIntent[0] = started.intent;
		T next = Robolectric.buildActivity(type, started.intent).setup().get();
		settle();
		return next;
	}

	/** Hands the finished screen's result back to the screen that started it. */
	protected void answer(Activity from, Intent startedIntent, Activity finished) {
		ShadowActivity shadow = shadowOf(finished);
		// receiveResult matches the result to the intent from started, so startedIntent must be
		// the one followForResult stored.
		shadowOf(from).receiveResult(startedIntent, shadow.getResultCode(), shadow.getResultIntent());
		settle();
	}

	/** Logs in and opens the home screen, whose "my" page loads the user (balance, points). */
	protected HomePageActivity openHome() {
		login(TEL, "123456");
		HomePageActivity home = Robolectric.buildActivity(HomePageActivity.class).setup().get();
		settle();
		return home;
	}

	/** Logs in and opens the wallet from the "my" page. */
	protected AccountActivity openWallet() {
		HomePageActivity home = openHome();
		home.findViewById(R.id.my_money_layout).performClick();
		// The money entry starts the wallet; follow builds it from the started intent.
		return follow(home, AccountActivity.class);
	}

	/**
	 * Sends a request through the app's HTTP helper with the session it holds, as the app's other
	 * screens do, and returns the answer.
	 */
	protected JsonObject call(String path, String... keysAndValues) {
		Map<String, String> params = new LinkedHashMap<String, String>();
		// Arguments come as key, value pairs; LinkedHashMap keeps their order, and an odd count
		// throws on the last key.
		for (int i = 0; i < keysAndValues.length; i += 2) {
			params.put(keysAndValues[i], keysAndValues[i + 1]);
		}
		// The callback may only write to an effectively final variable, so the answer is put in a
		// one-element array.
		final String[] body = new String[1];
		OkHttpClientManager.postAsyn("http://www.sportsapp.example/web-app/app" + path, params,
				new OkHttpClientManager.ResultCallback<String>() {
					@Override
					public void onError(Request request, Exception e) {
						// A failed request becomes an answer with code -2 and the exception's
						// text, so ok() reports it instead of a null body.
						body[0] = "{\"code\":-2,\"message\":\"" + e + "\"}";
					}

					@Override
					public void onResponse(String response) {
						body[0] = response;
					}
				});
		// settle() must deliver the callback before body[0] is read.
		settle();
		return JsonParser.parseString(body[0]).getAsJsonObject();
	}

	/** The answer of a call that must have succeeded. */
	protected static JsonObject ok(JsonObject answer) {
		// Code 0 means success; on any other code the whole answer becomes the failure message.
		assertEquals(answer.toString(), 0, answer.get("code").getAsInt());
		return answer;
	}

	/** A bank card of the logged-in user, added as the add-card screen does. */
	protected void addCard(String bank, String cardNo) {
		// Sent with the logged-in user's session, so the card is added for that user.
		ok(call("/filter/me/addBankDetail.ajax", "bankName", bank, "cardNo", cardNo,
				"branch", "朝阳支行", "area", "北京市北京朝阳区", "accountName", "张小跑"));
	}

	/** Lets the main looper run until the condition holds (work off the main thread, e.g. an AsyncTask). */
	protected void waitFor(java.util.function.BooleanSupplier condition) {
		// The condition is retried for up to 10 seconds: each round runs the main looper and then
		// sleeps 20 ms, and a final check fails the test with "timed out".
		long end = System.currentTimeMillis() + 10000;
		while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
			settle();
			sleep(20);
		}
		assertTrue("timed out", condition.getAsBoolean());
	}

	/** The list on the screen whose adapter is of this type (pages of a pager are laid out first). */
	protected ListView listOf(Activity screen, Class<?> adapterType) {
		// Idling the main looper for 100 ms runs delayed posts, such as a pager laying out its
		// pages, before the view tree is searched.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		settle();
		// The search starts at the decor view, so lists in dialogs or other windows are not found.
		ListView found = find(screen.getWindow().getDecorView(), adapterType);
		assertNotNull("no list of " + adapterType.getSimpleName(), found);
		return found;
	}

	private static ListView find(View v, Class<?> adapterType) {
		if (v instanceof ListView) {
			ListAdapter a = ((ListView) v).getAdapter();
			// A list with header or footer views wraps its adapter in HeaderViewListAdapter, so
			// the wrapped adapter is the one compared with adapterType.
			if (a instanceof HeaderViewListAdapter) {
				a = ((HeaderViewListAdapter) a).getWrappedAdapter();
			}
			if (adapterType.isInstance(a)) {
				return (ListView) v;
			}
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				// Children are searched depth-first in order, and the first matching list wins.
				ListView l = find(((ViewGroup) v).getChildAt(i), adapterType);
				if (l != null) {
					return l;
				}
			}
		}
		return null;
	}

	/** The text of a view in the list's row (rows only, without header views). */
	protected static String text(ListView list, int pos, int id) {
		// The list's adapter counts header views first: with one header, row 0 is adapter position
		// 1.
		View row = list.getAdapter().getView(pos + list.getHeaderViewsCount(), null, list);
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	/**
	 * A sparring order of user 1 with 王羽 (envoy 31, 80 an hour) for one hour, that the master has
	 * confirmed and that waits for payment: booked and confirmed through the calls the app's booking
	 * and order screens make, each side logged in as itself. Ends with user 1 logged in; returns the id.
	 */
	protected String confirmedSparringOrder() {
		login(TEL, "123456");
		// The order is saved as user 1 with the booking screen's fields; its id comes from the
		// answer's "info" object.
		String id = ok(call("/order/filter/save.ajax", "fdEnvoyId", "31", "fdUserId", "1", "fdSportType", "羽毛球",
				"fdTotalPrice", "80", "fdTime", "19", "fdDateTime", "2030-06-03", "fdQuantity", "1", "fdVenueId", "白鹭洲羽毛球馆"))
				.getAsJsonObject("info").get("id").getAsString();
		// The status change must come from the master's session, so the master logs in first and
		// user 1 logs in again afterwards.
		login(MASTER_TEL, "123456");
		ok(call("/order/filter/changeStatus.ajax", "fdStatus", "1", "fdOrderId", id));
		login(TEL, "123456");
		return id;
	}

	protected JsonObject user(String id) {
		// The user record with that id, read from the server's store.
		return server.store().byId("users", id);
	}
}
