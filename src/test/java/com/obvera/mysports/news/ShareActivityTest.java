/*
 * Tests the share sheet opened from a news article. The article's share action starts
 * ShareActivity with from="zixun". A click on a target then either hands one request to the WeChat
 * SDK or, on cancel, hands none. WXStandIn records the requests, and the @Before method empties
 * that record so each test counts only its own shares.
 */
package com.obvera.mysports.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.obvera.mysports.R;
import com.obvera.mysports.StandInTestBase;
import com.obvera.mysports.activity.DetailActivity;
import com.obvera.mysports.activity.my.ShareActivity;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.WXStandIn;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

public class ShareActivityTest extends StandInTestBase {

	@Before
	public void noSharesYet() {
		// Clearing first means the counts below see only this test's requests.
		WXStandIn.sharedRequests().clear();
	}

	/** The share sheet as the news page opens it. */
	private ShareActivity openFromNews() {
		DetailActivity detail = NewsDetailActivityTest.open("2", "1");
		settle();
		detail.findViewById(R.id.actionbar_last).performClick();
		Intent intent = shadowOf(detail).getNextStartedActivity();
		// The sheet is built from exactly the intent the article produced, so its from extra is
		// checked first.
		assertEquals("zixun", intent.getStringExtra("from"));
		return Robolectric.buildActivity(ShareActivity.class, intent).setup().get();
	}

	@Test
	public void anArticleIsSharedToWeChat() {
		ShareActivity sheet = openFromNews();

		sheet.findViewById(R.id.share_moments).performClick();

		assertTrue(sheet.isFinishing());
		assertEquals(1, WXStandIn.sharedRequests().size());
		SendMessageToWX.Req req = WXStandIn.sharedRequests().get(0);
		// share_moments maps to the timeline scene; the title is the article screen's title, and
		// the link ends in the page path for article 1.
		assertEquals(SendMessageToWX.Req.WXSceneTimeline, req.scene);
		assertEquals("资讯详情", req.message.title);
		assertTrue(((WXWebpageObject) req.message.mediaObject).webpageUrl.endsWith("/web-app/app/news/1.htm"));
	}

	@Test
	public void cancelSharesNothing() {
		ShareActivity sheet = openFromNews();

		sheet.findViewById(R.id.share_cancel).performClick();

		assertTrue(sheet.isFinishing());
		assertTrue(WXStandIn.sharedRequests().isEmpty());
	}
}
