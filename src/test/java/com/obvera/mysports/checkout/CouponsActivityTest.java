/*
 * Checks that the coupon list shows the logged-in user's coupons split by state: four usable, one
 * expired and one used, with row texts from the seeded data. Each tab click reloads the list, so
 * settle runs before the counts are read.
 */
package com.obvera.mysports.checkout;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.obvera.mysports.R;
import com.obvera.mysports.activity.CouponsActivity;
import com.obvera.mysports.wallet.AppTestBase;

import org.junit.Test;
import org.robolectric.Robolectric;

public class CouponsActivityTest extends AppTestBase {


	@Test
	public void myCouponsByState() {
		login(TEL, "123456");
		CouponsActivity coupons = Robolectric.buildActivity(CouponsActivity.class).setup().get();
		settle();
		ListView list = (ListView) coupons.findViewById(R.id.coupons_listview);
		assertEquals(4, list.getAdapter().getCount());
		assertEquals("活动报名券", text(list, 0, R.id.item_coupons_title));
		// The row is rendered through the adapter directly, so its remark and price can be read
		// even if the list has not laid it out.
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("限活动报名订单使用", ((TextView) row.findViewById(R.id.item_coupons_remark)).getText().toString());
		assertEquals("10", ((TextView) row.findViewById(R.id.item_coupons_price)).getText().toString());

		coupons.findViewById(R.id.coupons_tab_overdue).performClick();
		settle();
		// The list view is fetched again after the tab switch, and the used tab below reuses this
		// reference.
		list = (ListView) coupons.findViewById(R.id.coupons_listview);
		assertEquals(1, list.getAdapter().getCount());
		assertEquals("新年代金券", text(list, 0, R.id.item_coupons_title));

		coupons.findViewById(R.id.coupons_tab_used).performClick();
		settle();
		assertEquals(1, list.getAdapter().getCount());
		assertEquals("完美约球", text(list, 0, R.id.item_coupons_title));
	}
}
