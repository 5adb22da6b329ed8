package com.obvera.mysports.coaches;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.obvera.mysports.StandInTestBase;
import com.obvera.mysports.util.OkHttpClientManager;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;

/**
 * Steps shared by the coach, course and settle-in tests: opening screens with the extras their
 * callers pass, following the screen a tap started, answering a started screen (a picker, the
 * camera, the crop tool) as it would answer, and placing a course order as the checkout does.
 */
public abstract class ScreenTestBase extends StandInTestBase {

	/** A 4x4 PNG: what the gallery, the camera and the crop tool hand back. */
	private static final byte[] PNG = Base64.getDecoder().decode(
			"iVBORw0KGgoAAAANSUhEUgAAAAQAAAAECAYAAACp8Z5+AAAAEklEQVR42mM4YWPzHxkzkC4AAME4I/GC6aLhAAAAAElFTkSuQmCC");

	protected <T extends Activity> T open(Class<T> cls, Intent intent) {
		Intent i = intent == null ? new Intent() : new Intent(intent);
		i.setClass(RuntimeEnvironment.getApplication(), cls);
		T activity = Robolectric.buildActivity(cls, i).setup().get();
		settle();
		return activity;
	}

	/** The screen that the last tap on from started, checked to be cls. */
	protected Intent started(Activity from, Class<?> cls) {
		Intent i = shadowOf(from).getNextStartedActivity();
		assertNotNull("nothing started", i);
		if (cls != null) {
			assertEquals(cls.getName(), i.getComponent().getClassName());
		}
		return i;
	}

	/** Opens the screen that the last tap on from started, checked to be cls. */
	protected <T extends Activity> T follow(Activity from, Class<T> cls) {
		return open(cls, started(from, cls));
	}

	/** Lets the main looper run until the condition holds (work of the app's own background tasks). */
	protected void waitUntil(java.util.function.BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 10000;
		while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
			settle();
			sleep(20);
		}
		settle();
	}

	/** The province, city and district lists that the area pickers load in the background. */
	protected void waitForCities() {
		waitUntil(() -> ((com.obvera.mysports.app.SportApplication) RuntimeEnvironment.getApplication()).allCityList != null);
	}

	/** What an area picker shows before the wheels are turned: the first province, city and district. */
	protected String firstDistrict() {
		com.obvera.mysports.app.SportApplication app = (com.obvera.mysports.app.SportApplication) RuntimeEnvironment.getApplication();
		String province = app.getProvince_list().get(0);
		String city = app.city_map.get(province).get(0);
		return province + city + app.couny_map.get(city).get(0).getCity_name();
	}

	protected void type(Activity a, int id, String text) {
		((TextView) a.findViewById(id)).setText(text);
	}

	protected void clickItem(AdapterView<?> list, int position) {
		list.performItemClick(null, position, 0);
		settle();
	}

	/** The position of the list row that shows this text. */
	protected int positionOf(AdapterView<?> list, String text) {
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if (findText(list.getAdapter().getView(i, null, list), text) != null) {
				return i;
			}
		}
		throw new AssertionError("no row " + text);
	}

	/** Taps the list row that shows this text. */
	protected void clickItem(AdapterView<?> list, String text) {
		clickItem(list, positionOf(list, text));
	}

	/** The view under root (root itself included) that is a TextView showing text, or null. */
	protected static View findText(View root, String text) {
		if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
			return root;
		}
		if (root instanceof android.view.ViewGroup) {
			android.view.ViewGroup g = (android.view.ViewGroup) root;
			for (int i = 0; i < g.getChildCount(); i++) {
				View v = findText(g.getChildAt(i), text);
				if (v != null) {
					return v;
				}
			}
		}
		return null;
	}

	/** A view of the popup window shown last. */
	protected View popupView(int id) {
		PopupWindow p = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertNotNull("no popup", p);
		return p.getContentView().findViewById(id);
	}

	protected void clickPopup(int id) {
		popupView(id).performClick();
		settle();
	}

	/** Hands back what from's started screen answered (a result it set before finishing). */
	protected void answer(Activity from, Intent started, int code, Intent data) {
		shadowOf(from).receiveResult(started, code, data);
		settle();
	}

	/** Hands a screen's own result (after it finished) back to the screen that started it. */
	protected void answerWith(Activity from, Intent started, Activity done) {
		answer(from, started, shadowOf(done).getResultCode(), shadowOf(done).getResultIntent());
	}

	/** The gallery picks a picture after the screen's tap started it. */
	protected void pickFromGallery(Activity a) {
		Intent pick = started(a, null);
		answer(a, pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture("picked.png"))));
	}

	/** The crop tool writes the picture where the screen asked and answers. */
	protected void crop(Activity a) {
		cropWithoutWaiting(a);
		settle();
	}

	/** As crop, but what the answer sends (an upload) is still in flight on return. */
	protected void cropWithoutWaiting(Activity a) {
		Intent crop = started(a, null);
		Uri out = crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		write(new File(out.getPath()));
		Bundle extras = new Bundle();
		extras.putString("crop", "true");
		shadowOf(a).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtras(extras));
	}

	/** The camera takes a picture into the file the screen named. */
	protected void takePhoto(Activity a) {
		Intent capture = started(a, null);
		Uri out = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		write(new File(out.getPath()));
		answer(a, capture, Activity.RESULT_OK, null);
	}

	protected File picture(String name) {
		File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
		write(f);
		return f;
	}

	private static void write(File f) {
		f.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(f)) {
			out.write(PNG);
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * Places an order for a course package as the course checkout (manage.BuyCourseActivity) sends
	 * it, for the user logged in; returns the order's id.
	 */
	protected String placeOrder(String courseId, String coachId, String mealId, int quantity) {
		com.google.gson.JsonObject meal = server.store().byId("meals", mealId);
		Map<String, String> p = new HashMap<String, String>();
		p.put("fdCourseIs", courseId);
		p.put("fdName", server.store().byId("courses", courseId).get("fdName").getAsString());
		p.put("fdNumber", meal.get("fdQuantity").getAsString());
		p.put("fdTimes", meal.get("fdTime").getAsString());
		p.put("fdType", meal.get("fdType").getAsString());
		p.put("fdPrice", meal.get("fdPrice").getAsString());
		p.put("fdQuantity", "" + quantity);
		p.put("fdTrainerId", coachId);
		p.put("fdContractName", "张小跑");
		p.put("fdTelephone", "13800000001");
		final String[] id = new String[1];
		OkHttpClientManager.postAsyn("http://www.app-server.example/web-app/app/courses/order/filter/save.ajax", p,
				new OkHttpClientManager.ResultCallback<String>() {
					@Override
					public void onError(com.squareup.okhttp.Request request, Exception e) {
					}

					@Override
					public void onResponse(String response) {
						id[0] = com.google.gson.JsonParser.parseString(response).getAsJsonObject()
								.getAsJsonObject("info").get("id").getAsString();
					}
				});
		settle();
		assertNotNull(id[0]);
		return id[0];
	}

	/** Marks an order paid in full, as the pay area's /pay/payment.ajax does after the checkout. */
	protected void paid(String orderId) {
		com.google.gson.JsonObject order = server.store().byId("courseOrders", orderId);
		order.addProperty("fdStatus", "1");
		order.addProperty("fdPayTime", System.currentTimeMillis());
		order.addProperty("fdPayAmount", String.valueOf(order.get("fdPrice").getAsDouble() * order.get("fdQuantity").getAsInt()));
	}
}
