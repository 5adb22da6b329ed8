/*
 * Publishes circle posts through Circle.publish, which fills in SendMessageActivity with a text
 * and a number of pictures and returns it. Each test then checks how the activity ends and the
 * moods record stored on the server, covering text with pictures, text alone and a blank text.
 */
package com.obvera.mysports.circle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.obvera.mysports.R;
import com.obvera.mysports.StandInTestBase;
import com.obvera.mysports.activity.my.SendMessageActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class SendMessageActivityTest extends StandInTestBase {

	@Test
	public void aPostWithTextAndPicturesIsPublished() throws Exception {
		login("13800000001", "123456");

		SendMessageActivity activity = Circle.publish(this::settle, "今天跑了十公里", 2);

		assertTrue(activity.isFinishing());
		// A successful post finishes the screen with result code 21 and stores one mood owned by
		// the logged-in user 1.
		assertEquals(21, shadowOf(activity).getResultCode());
		assertEquals(1, server.store().count("moods"));
		JsonObject mood = server.store().all("moods").get(0);
		assertEquals("1", mood.get("fdUserId").getAsString());
		assertEquals("今天跑了十公里", mood.get("fdDescription").getAsString());
		JsonArray pictures = mood.getAsJsonArray("imglist");
		assertEquals(2, pictures.size());
		String path = pictures.get(1).getAsJsonObject().get("fdImageUrl").getAsString();
		// Reading a byte of the file stored under the second picture's path shows that the upload
		// itself reached the server, not only its path.
		assertEquals(1, server.store().file(path).bytes[7]);
	}

	@Test
	public void aPostOfTextOnlyIsPublished() throws Exception {
		login("13800000001", "123456");

		Circle.publish(this::settle, "晚上一起打球", 0);

		JsonObject mood = server.store().all("moods").get(0);
		assertEquals("晚上一起打球", mood.get("fdDescription").getAsString());
		assertEquals(0, mood.getAsJsonArray("imglist").size());
	}

	@Test
	public void anEmptyPostIsRefused() throws Exception {
		login("13800000001", "123456");

		// Two spaces count as empty: the screen stays open, a toast asks for text or a picture,
		// and nothing is stored.
		SendMessageActivity activity = Circle.publish(this::settle, "  ", 0);

		assertFalse(activity.isFinishing());
		assertEquals("请输入内容或添加图片", ShadowToast.getTextOfLatestToast());
		assertEquals(0, server.store().count("moods"));
	}
}
