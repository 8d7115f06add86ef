/*
 * Turns a notification tap into an activity start: the push data carried under PUSH_DATA is mapped
 * by IntentUtils to an intent, which is started in a new task.
 */
package com.netease.prpr.controls;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Receives the tap on a push notification built by PushMsgController and opens the page its URL
 * points to (see IntentUtils.getNotificationIntent).
 */
public class NotificationClickReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String data = intent.getStringExtra(PushMsgController.PUSH_DATA);
        Intent target = IntentUtils.getNotificationIntent(context, data);
        // Starting an activity from a receiver's context needs a new task; setFlags also replaces
        // any flags the built intent had.
        target.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(target);
    }
}
