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
import java.util.Arrays;

public class PhotoActivityTest extends StandInTestBase {

	private int dot(PhotoActivity activity, int i) {
		LinearLayout dots = (LinearLayout) activity.findViewById(R.id.LinearLayout_indicator);
		return shadowOf(((ImageView) dots.getChildAt(i)).getDrawable()).getCreatedFromResId();
	}

	@Test
	public void picturesAreSwipedFullScreen() {
		String base = System.getProperty("mysports.server");
		Bundle bundle = new Bundle();
		bundle.putBoolean("isStringList", true);
		bundle.putStringArrayList("stringList", new ArrayList<String>(Arrays.asList(
				base + "/files/news1.png", base + "/files/news2.png", base + "/files/envoy1.png")));
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), PhotoActivity.class);
		intent.putExtra("bundle", bundle);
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

		PhotoView photo = (PhotoView) pager.getChildAt(pager.getChildCount() - 1).findViewById(R.id.vt_photoview);
		float x = photo.getWidth() / 2f;
		float y = photo.getHeight() / 2f;
		photo.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
		photo.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, x, y, 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertTrue(activity.isFinishing());
	}

	@Test
	public void picturesStayWhenTheScreenIsRotated() {
		String base = System.getProperty("mysports.server");
		Bundle bundle = new Bundle();
		bundle.putBoolean("isStringList", true);
		bundle.putStringArrayList("stringList", new ArrayList<String>(Arrays.asList(
				base + "/files/news1.png", base + "/files/news2.png")));
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), PhotoActivity.class);
		intent.putExtra("bundle", bundle);
		PhotoActivity activity = Robolectric.buildActivity(PhotoActivity.class, intent).setup().recreate().get();
		settle();

		MyViewpage pager = (MyViewpage) activity.findViewById(R.id.iv_viewpager);
		assertEquals(2, pager.getAdapter().getCount());
	}
}
