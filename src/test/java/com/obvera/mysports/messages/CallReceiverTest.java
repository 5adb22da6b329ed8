/*
 * Checks that the phone-state receiver reacts only when a chat account is signed in. ring
 * broadcasts a ringing phone state, and callsLogged counts the receiver's log lines for it.
 */
package com.obvera.mysports.messages;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.telephony.TelephonyManager;

import com.obvera.mysports.StandInTestBase;
import com.obvera.mysports.activity.HomePageActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

public class CallReceiverTest extends StandInTestBase {

	private int callsLogged() {
		int n = 0;
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("CallReceiver")) {
			// Only this exact message counts, so other lines under the same tag are ignored.
			if ("app received a incoming call".equals(item.msg)) {
				n++;
			}
		}
		return n;
	}

	private void ring() {
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
				.putExtra(TelephonyManager.EXTRA_STATE, TelephonyManager.EXTRA_STATE_RINGING));
		settle();
	}

	@Test
	public void phoneStateChangeReachesTheReceiver() {
		login("13800000001", "123456");
		// the home screen's messages page signs in the chat account
		Robolectric.buildActivity(HomePageActivity.class).setup();
		settle();
		ring();
		assertEquals(1, callsLogged());
	}

	@Test
	public void ignoredWithoutAChatAccount() {
		// With no login and no home screen, no chat account is signed in, so nothing is logged.
		ring();
		assertEquals(0, callsLogged());
	}
}
