/*
 * Tests the full-screen picture viewer. photos builds the intent PhotoActivity expects: a Bundle
 * under "bundle" with isStringList set to true and a list of URLs for files served under /files/
 * at the address in the mysports.server system property. One test checks the starting page, the
 * dot indicator and closing on a tap. The other checks that the pages survive a recreation of the
 * activity.
 */
package com.obvera.mysports.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.obvera.mysports.R;
import com.obvera.mysports.StandInTestBase;
import com.obvera.mysports.activity.PhotoActivity;
import com.obvera.mysports.widget.MyViewpage;
import com.obvera.mysports.widget.photoview.PhotoView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;

public class PhotoActivityTest extends StandInTestBase {

	private int dot(PhotoActivity activity, int i) {
		// Each dot is an ImageView, and the resource id its drawable was created from tells
		// whether it is the selected white dot or an unselected gray one.
		LinearLayout dots = (LinearLayout) activity.findViewById(R.id.LinearLayout_indicator);
		return shadowOf(((ImageView) dots.getChildAt(i)).getDrawable()).getCreatedFromResId();
	}

	/** The intent that opens these pictures from the stand-in's /files/. */
	private Intent photos(String... names) {
		ArrayList<String> urls = new ArrayList<String>();
		for (String name : names) {
			// If the mysports.server property is not set, System.getProperty returns null and
			// every URL starts with the text "null".
			urls.add(System.getProperty("mysports.server") + "/files/" + name);
		}
		Bundle bundle = new Bundle();
		bundle.putBoolean("isStringList", true);
		bundle.putStringArrayList("stringList", urls);
		return new Intent(RuntimeEnvironment.getApplication(), PhotoActivity.class).putExtra("bundle", bundle);
	}

	@Test
	public void picturesAreSwipedFullScreen() {
		Intent intent = photos("news1.png", "news2.png", "envoy1.png");
		// pos picks the page shown first; 1 is the second picture.
		intent.putExtra("pos", 1);
		PhotoActivity activity = Robolectric.buildActivity(PhotoActivity.class, intent).setup().get();
		settle();

		MyViewpage pager = (MyViewpage) activity.findViewById(R.id.iv_viewpager);
		assertEquals(3, pager.getAdapter().getCount());
		assertEquals(1, pager.getCurrentItem());
		assertEquals(R.drawable.ico_circle_white, dot(activity, 1));

		pager.setCurrentItem(2);
		settle();

		assertEquals(R.drawable.ico_circle_gray, dot(activity, 1));
		assertEquals(R.drawable.ico_circle_white, dot(activity, 2));

		// The last child of the pager is used as the page that shows the current picture.
		PhotoView photo = (PhotoView) pager.getChildAt(pager.getChildCount() - 1).findViewById(R.id.vt_photoview);
		float x = photo.getWidth() / 2f;
		float y = photo.getHeight() / 2f;
		// A down and an up at the same point 50 ms apart form a single tap, and idling the main
		// looper for a second lets any delayed tap handling run before the test checks that the
		// activity is finishing.
		photo.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
		photo.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, x, y, 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertTrue(activity.isFinishing());
	}

	@Test
	public void picturesStayWhenTheScreenIsRotated() {
		Intent intent = photos("news1.png", "news2.png");
		// recreate() destroys and rebuilds the activity the way a rotation would, and the rebuilt
		// activity must still show both pictures from the intent.
		PhotoActivity activity = Robolectric.buildActivity(PhotoActivity.class, intent).setup().recreate().get();
		settle();

		MyViewpage pager = (MyViewpage) activity.findViewById(R.id.iv_viewpager);
		assertEquals(2, pager.getAdapter().getCount());
	}
}
