/*
 * Handles the push library's broadcasts, told apart by their PushManager action. A received push
 * raises an unread counter kept as a string in the app's private shared preferences. An opened
 * notification starts IxvetoActivity with the same action and the broadcast's extras. A finished
 * registration is only logged, and any other action is ignored.
 */
package com.ixveto.network;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import com.ixveto.base.IxvetoActivity;
import com.ixveto.common.Constant;
import com.urbanairship.push.PushManager;

/**
 * Receives the push events: a push adds one to the unread count, opening its notification opens
 * the app (which shows the notifications).
 */
public class IntentReceiver extends BroadcastReceiver {

    private static final String TAG = "IntentReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (PushManager.ACTION_PUSH_RECEIVED.equals(action)) {
            Log.i(TAG, "Received push: " + intent.getStringExtra(PushManager.EXTRA_ALERT));
            SharedPreferences prefs = context.getSharedPreferences(Constant.PREFS_NAME, Context.MODE_PRIVATE);
            // The count is stored as text: "4" is read as 4 and written back as "5"; with no entry
            // yet it starts from "0". commit writes before returning.
            int countUnread = Integer.parseInt(prefs.getString(Constant.countUnread, "0"));
            prefs.edit().putString(Constant.countUnread, (countUnread + 1) + "").commit();
        } else if (PushManager.ACTION_NOTIFICATION_OPENED.equals(action)) {
            Log.i(TAG, "Opened notification: " + intent.getStringExtra(PushManager.EXTRA_ALERT));
            Intent launch = new Intent(context, IxvetoActivity.class);
            launch.setAction(PushManager.ACTION_NOTIFICATION_OPENED);
            // Copies every extra of the broadcast, so the activity gets the alert and other push
            // data.
            launch.putExtras(intent);
            // NEW_TASK is needed to start an activity from a receiver's context; SINGLE_TOP lets
            // an instance already on top take the intent instead of a new one starting.
            launch.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            context.startActivity(launch);
        } else if (PushManager.ACTION_REGISTRATION_FINISHED.equals(action)) {
            Log.i(TAG, "Registration finished, APID: " + intent.getStringExtra(PushManager.EXTRA_APID)
                    + ", valid: " + intent.getBooleanExtra(PushManager.EXTRA_REGISTRATION_VALID, false));
        }
    }
}
