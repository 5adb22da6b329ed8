/*
 * Exercises the bank-card list reached from the wallet's card row. It covers adding a card through
 * AddBankCardActivity with its bank and city popups, choosing a default card, deleting a card by
 * long press, and refusing an incomplete form. openCards taps the wallet row and follows to the
 * list, and popup() fetches whichever picker was opened last. Each test checks both the list views
 * and the server's bankCards rows, with their fdUserId, fdBankName, fdArea and fdChose values.
 */
package com.obvera.mysports.wallet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.google.gson.JsonObject;
import com.obvera.mysports.R;
import com.obvera.mysports.activity.my.account.AccountActivity;
import com.obvera.mysports.activity.my.account.AddBankCardActivity;
import com.obvera.mysports.activity.my.account.BankListActivity;
import com.obvera.mysports.app.SportApplication;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

public class BankListActivityTest extends AppTestBase {

	private BankListActivity openCards(AccountActivity wallet) {
		wallet.findViewById(R.id.account_bank_number_layout).performClick();
		return follow(wallet, BankListActivity.class);
	}


	/**
	 * Robolectric's application shadow hands back only the most recent popup, so call this after
	 * the tap that opens the popup you mean to read.
	 */
	private static PopupWindow popup() {
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	@Test
	public void cardIsAddedWithItsBankAndCity() {
		BankListActivity cards = openCards(openWallet());
		assertEquals(View.VISIBLE, cards.findViewById(R.id.bank_addbank_layout).getVisibility());
		cards.findViewById(R.id.bank_addbank_layout).performClick();
		// The add row asks for the pay password first, so enterPass must come before
		// AddBankCardActivity is followed.
		enterPass(cards, PAY_PASS);
		// A one-element array lets followForResult hand back the Intent it started. That Intent is
		// passed to answer() at the end of the test.
		Intent[] started = new Intent[1];
		final AddBankCardActivity add = followForResult(cards, AddBankCardActivity.class, started);
		// Waits until the application's province list is set before any picker is used, since the
		// city popup confirmed below draws on it.
		waitFor(() -> ((SportApplication) add.getApplication()).getProvince_list() != null);

		add.findViewById(R.id.add_bankcard_from_rl).performClick();
		ListView banks = (ListView) popup().getContentView().findViewById(R.id.from_list);
		// Position 4 of the bank popup is 招商银行, as the stored fdBankName asserted below confirms.
		banks.performItemClick(null, 4, 0);
		((EditText) add.findViewById(R.id.add_bankcaor_name_et)).setText("张小跑");
		((EditText) add.findViewById(R.id.add_bankcaor_card_et)).setText("6225880112345678");
		((EditText) add.findViewById(R.id.add_bankcaor_branches_et)).setText("朝阳支行");
		add.findViewById(R.id.add_bankcard_where_rl).performClick();
		// Confirms the city popup without changing its selection, which yields 北京市北京东城区 as fdArea.
		popup().getContentView().findViewById(R.id.selectcity_sure).performClick();
		add.findViewById(R.id.add_bankcard_ok).performClick();
		settle();

		assertTrue(add.isFinishing());
		List<JsonObject> stored = server.store().where("bankCards", "fdUserId", "1");
		assertEquals(1, stored.size());
		assertEquals("招商银行", stored.get(0).get("fdBankName").getAsString());
		assertEquals("北京市北京东城区", stored.get(0).get("fdArea").getAsString());
		// The list is checked only after answer() hands cards the add screen's result.
		answer(cards, started[0], add);
		ListView list = (ListView) cards.findViewById(R.id.bank_lv);
		assertEquals("招商银行", text(list, 0, R.id.bank_list_name));
		assertEquals("6225880112345678", text(list, 0, R.id.bank_list_cardno));
	}

	@Test
	public void defaultCardIsChosenAndACardDeleted() {
		AccountActivity wallet = openWallet();
		addCard("招商银行", "6225880112345678");
		addCard("中国银行", "6013820000001234");
		BankListActivity cards = openCards(wallet);
		ListView list = (ListView) cards.findViewById(R.id.bank_lv);
		// With no default chosen yet, the cards appear in the order they were added.
		assertEquals("招商银行", text(list, 0, R.id.bank_list_name));

		// Tapping row 1 makes 中国银行 the default. The list then moves it to the top with its check
		// mark visible, and the server sets its fdChose to "1".
		list.performItemClick(null, 1, 0);
		settle();
		assertEquals("中国银行", text(list, 0, R.id.bank_list_name));
		assertEquals(View.VISIBLE, list.getAdapter().getView(0, null, list).findViewById(R.id.bank_list_ok).getVisibility());
		assertEquals("1", server.store().find("bankCards", "fdBankName", "中国银行").get("fdChose").getAsString());

		// The listener is called directly. Because the default moved to the top, position 1 is now
		// 招商银行, and dialog_sure confirms its deletion.
		list.getOnItemLongClickListener().onItemLongClick(list, null, 1, 0);
		cards.dialog_sure.performClick();
		settle();
		assertEquals(2, list.getAdapter().getCount()); // the card left and the footer
		assertEquals(1, server.store().where("bankCards", "fdUserId", "1").size());
		assertEquals("中国银行", server.store().where("bankCards", "fdUserId", "1").get(0).get("fdBankName").getAsString());
	}

	@Test
	public void incompleteCardIsRefused() {
		// Starts AddBankCardActivity directly after login, which skips the wallet and the password
		// prompt.
		login(TEL, "123456");
		AddBankCardActivity add = Robolectric.buildActivity(AddBankCardActivity.class).setup().get();
		settle();
		((EditText) add.findViewById(R.id.add_bankcaor_name_et)).setText("张小跑");
		add.findViewById(R.id.add_bankcard_ok).performClick();
		settle();

		// With only the name filled in, the form stays open, shows a toast and stores no card.
		assertFalse(add.isFinishing());
		assertEquals("请填写完整信息", ShadowToast.getTextOfLatestToast());
		assertTrue(server.store().all("bankCards").isEmpty());
	}
}
