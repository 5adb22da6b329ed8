/*
 * Covers the captain's three ways of inviting a member to a new team: user search, registered
 * phone contacts and a share link. inviteScreen() logs in, creates the team and stores its id in
 * the team field, which assertInvited and the share check then read. So each test calls it before
 * anything that needs the team. The contacts tests register PhoneContactsProvider and make
 * AsyncTask work run inline, so the contact list is loaded by the time its rows are read.
 */
package com.obvera.mysports.teams;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.provider.ContactsContract;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.obvera.mysports.R;
import com.obvera.mysports.activity.my.ShareActivity;
import com.obvera.mysports.activity.team.InviteComradeActivity;
import com.obvera.mysports.activity.team.InviteContastActivity;
import com.obvera.mysports.activity.team.SearchComradeActivity;
import com.obvera.mysports.activity.team.TeamDetailActivity;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.WXStandIn;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

import standin.server.Store;

public class InviteTest extends TeamsTestBase {

	/**
	 * Set only by inviteScreen(); it stays null until that has run.
	 */
	private String team;

	/** The captain's invite screen, as the team page's add button opens it. */
	private InviteComradeActivity inviteScreen() throws Exception {
		login("13800000001", "123456");
		team = createTeam("朝阳跑男", "5");
		TeamDetailActivity page = open(TeamDetailActivity.class, new Intent().putExtra("fdTeamId", team));
		page.findViewById(R.id.team_add_member).performClick();
		return open(InviteComradeActivity.class, started(page));
	}

	private List<String> search(SearchComradeActivity screen, String text) {
		EditText input = (EditText) screen.findViewById(R.id.team_list_search);
		input.setText(text);
		// The search runs on the IME search action, not on each change of the text, so setText
		// alone would leave the list unchanged.
		input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		settle();
		return rowTexts((ListView) screen.findViewById(R.id.team_list_lv));
	}

	/**
	 * Takes the first notice addressed to the user. The sender "1" is the logged-in captain, the
	 * same id CreateTeamTest sees as fdCreator.
	 */
	private void assertInvited(String userId) {
		assertEquals("邀请发送成功", ShadowToast.getTextOfLatestToast());
		JsonObject invitation = server.store().find("notices", "fdReceiver", userId);
		assertEquals("4", Store.str(invitation, "fdNotifyType"));
		assertEquals("1", Store.str(invitation, "fdSender"));
		assertEquals(team, Store.str(invitation, "fdLinkId"));
	}

	@Test
	public void aUserFoundBySearchIsInvited() throws Exception {
		InviteComradeActivity invite = inviteScreen();
		invite.findViewById(R.id.search_layout).performClick();
		SearchComradeActivity search = open(SearchComradeActivity.class, started(invite));
		// Rows read as name, then empty fields, before any invitation. A search by name and,
		// below, by phone number both find the same user.
		assertEquals(Arrays.asList("李篮球||"), search(search, "李"));
		ListView list = (ListView) search.findViewById(R.id.team_list_lv);
		rows(list).get(0).findViewById(R.id.invite_state).performClick();
		// The confirmation button is a public field of the screen and is clicked directly.
		search.dialog_sure.performClick();
		settle();
		assertInvited("2");
		// The row changes to the waiting state in the list already shown, without a new search.
		assertEquals(Arrays.asList("李篮球||邀请中"), rowTexts(list));
		// searched again, the invitation is still waiting
		assertEquals(Arrays.asList("李篮球||邀请中"), search(search, "13800000002"));
	}

	@Test
	public void registeredPhoneContactsAreListedAndInvited() throws Exception {
		// The provider's rows are static and outlive earlier tests, so they are cleared before new
		// contacts are added.
		PhoneContactsProvider.clear();
		Robolectric.setupContentProvider(PhoneContactsProvider.class, ContactsContract.AUTHORITY);
		// The same provider class also answers the SIM authority, and it always gives an empty
		// result there, so only phone-book contacts count.
		Robolectric.setupContentProvider(PhoneContactsProvider.class, "icc");
		// The number is stored with a country code and spaces. It still matches the registered
		// user 13800000002, while the second contact's number matches nobody and gets no row.
		addContact("小李", "+86 138 0000 0002");
		addContact("王阿姨", "136 1234 5678");
		// Runs AsyncTask work on the calling thread, so the contacts are loaded before the list is
		// read.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);

		InviteComradeActivity invite = inviteScreen();
		invite.findViewById(R.id.invite_phone_friend).performClick();
		InviteContastActivity contacts = open(InviteContastActivity.class, started(invite));
		ListView list = (ListView) contacts.findViewById(R.id.only_listview);
		// Row 0 is the header that counts invitable friends, so the single contact's invite button
		// is on row 1.
		assertEquals(Arrays.asList("1位好友可邀请", "李篮球|通讯录好友：小李|"), rowTexts(list));
		rows(list).get(1).findViewById(R.id.invite_state).performClick();
		contacts.dialog_sure.performClick();
		settle();
		assertInvited("2");
	}

	@Test
	public void phoneContactsAreListedOnAPhoneWithoutSimCard() throws Exception {
		PhoneContactsProvider.clear();
		Robolectric.setupContentProvider(PhoneContactsProvider.class, ContactsContract.AUTHORITY);
		addContact("小李", "138 0000 0002");
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);

		InviteComradeActivity invite = inviteScreen();
		invite.findViewById(R.id.invite_phone_friend).performClick();
		InviteContastActivity contacts = open(InviteContastActivity.class, started(invite));
		assertEquals(Arrays.asList("1位好友可邀请", "李篮球|通讯录好友：小李|"), rowTexts((ListView) contacts.findViewById(R.id.only_listview)));
	}

	@Test
	public void theInvitationIsSharedToWeChat() throws Exception {
		InviteComradeActivity invite = inviteScreen();
		invite.findViewById(R.id.invite_weicat).performClick();
		ShareActivity share = open(ShareActivity.class, started(invite));
		share.findViewById(R.id.share_wechat).performClick();
		List<SendMessageToWX.Req> sent = WXStandIn.sharedRequests();
		// Takes the most recent share request, so a request left by an earlier share cannot be
		// mistaken for this one.
		String url = ((WXWebpageObject) sent.get(sent.size() - 1).message.mediaObject).webpageUrl;
		// The link has to end with the invite query carrying this test's team id; the url is the
		// failure message.
		assertTrue(url, url.endsWith("?from=team_invite&id=" + team));
	}

	/** A contact as the phone's contacts app stores it: a raw contact with a name row and a phone row. */
	private static void addContact(String name, String phone) {
		ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
		// The new raw contact's id is parsed from the returned URI, and both data rows below point
		// to it through RAW_CONTACT_ID.
		long id = ContentUris.parseId(resolver.insert(ContactsContract.RawContacts.CONTENT_URI, new ContentValues()));
		ContentValues nameRow = new ContentValues();
		nameRow.put(ContactsContract.Data.RAW_CONTACT_ID, id);
		nameRow.put(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE);
		// StructuredName.DISPLAY_NAME and Phone.NUMBER are both the data1 column, which is the one
		// column PhoneContactsProvider keeps for each data row.
		nameRow.put(ContactsContract.CommonDataKinds.StructuredName.DISPLAY_NAME, name);
		resolver.insert(ContactsContract.Data.CONTENT_URI, nameRow);
		ContentValues phoneRow = new ContentValues();
		phoneRow.put(ContactsContract.Data.RAW_CONTACT_ID, id);
		phoneRow.put(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE);
		phoneRow.put(ContactsContract.CommonDataKinds.Phone.NUMBER, phone);
		resolver.insert(ContactsContract.Data.CONTENT_URI, phoneRow);
	}
}
