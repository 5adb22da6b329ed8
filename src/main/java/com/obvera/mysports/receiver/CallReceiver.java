/*
 * Broadcast receiver for incoming calls that ignores them unless the user is logged in, then reads
 * the caller and call type extras and logs the arrival.
 */
package com.obvera.mysports.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.hyphenate.util.EMLog;
import com.obvera.mysports.chat.DemoHelper;

public class CallReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        //user not logged in, ignore this action
        if (!DemoHelper.getInstance().isLoggedIn())
            return;
        
        // Both extras are null if the sender omitted them.
        String from = intent.getStringExtra("from");
        String type = intent.getStringExtra("type");
        "video".equals(type);
        EMLog.d("CallReceiver", "app received a incoming call");
    }
}
