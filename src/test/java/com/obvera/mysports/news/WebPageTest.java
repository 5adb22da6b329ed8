/*
 * Tests DetailActivity used as a plain in-app browser: type "7" with url and title extras loads
 * the given page, shows the title and hides the bottom bar. The WebViewClient it installs keeps
 * http links inside the WebView. It turns tel: links into a confirm dialog, and only a
 * confirmation starts ACTION_CALL. The first load is compared against server.baseUrl(), because
 * the page's host is replaced by the server's address.
 */
package com.obvera.mysports.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.obvera.mysports.R;
import com.obvera.mysports.StandInTestBase;
import com.obvera.mysports.activity.DetailActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

public class WebPageTest extends StandInTestBase {

	private DetailActivity open(String url) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), DetailActivity.class);
		intent.putExtra("url", url);
		intent.putExtra("title", "积分说明");
		intent.putExtra("type", "7");
		DetailActivity activity = Robolectric.buildActivity(DetailActivity.class, intent).setup().get();
		// The activity settles before it is returned, so callers can read the loaded page state
		// directly.
		settle();
		return activity;
	}

	@Test
	public void anyPageOpensInTheAppAndATelLinkAsksBeforeDialling() {
		DetailActivity activity = open("http://www.sportsapp.example/web-app/H5/integra_Help.html");
		WebView webView = (WebView) activity.findViewById(R.id.detail_wv);
		// Only the path of the given URL is kept, and the page is loaded from server.baseUrl().
		assertEquals(server.baseUrl() + "/web-app/H5/integra_Help.html", shadowOf(webView).getLastLoadedUrl());
		assertEquals("积分说明", ((TextView) activity.findViewById(R.id.center_title)).getText().toString());
		assertEquals(View.GONE, activity.findViewById(R.id.bottom_layout).getVisibility());

		WebViewClient client = shadowOf(webView).getWebViewClient();
		// The client returns false and also loads the link in the same WebView, as the recorded
		// last URL shows; this URL is kept exactly as given, unlike the first page.
		assertFalse(client.shouldOverrideUrlLoading(webView, "http://www.sportsapp.example/web-app/H5/refund_Help.html"));
		assertEquals("http://www.sportsapp.example/web-app/H5/refund_Help.html", shadowOf(webView).getLastLoadedUrl());

		// A tel: link is consumed (the client returns true) and nothing is dialled yet; the call
		// starts only after the dialog's sure button is clicked.
		assertTrue(client.shouldOverrideUrlLoading(webView, "tel:010-62345678"));
		assertNull(shadowOf(activity).getNextStartedActivity());
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals("是否拨打：010-62345678", ((TextView) dialog.findViewById(R.id.dialog_content)).getText().toString());
		dialog.findViewById(R.id.dialog_sure).performClick();

		Intent call = shadowOf(activity).getNextStartedActivity();
		// ACTION_CALL dials directly rather than opening a dialer, which is why a confirmation
		// comes first.
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:010-62345678", call.getDataString());
	}

	@Test
	public void aPageWithoutSchemeGetsOne() {
		// A URL with no scheme gets one added, and it is then loaded from the server like the
		// first page.
		DetailActivity activity = open("www.sportsapp.example/web-app/H5/teachServer.html");
		WebView webView = (WebView) activity.findViewById(R.id.detail_wv);
		assertEquals(server.baseUrl() + "/web-app/H5/teachServer.html", shadowOf(webView).getLastLoadedUrl());
	}
}
