// Stand-in for com.urbanairship.push.PushManager of the Urban Airship push SDK (not served here).
// Plain: after UAirship.takeOff the device has an APID generated once and kept in the app's preferences;
// setIntentReceiver then reports ACTION_REGISTRATION_FINISHED to the receiver. No push service is reached:
// a push arrives only through the test hooks
//   deliverPush(String alert, Bundle extras): shows the notification (from the CustomPushNotificationBuilder)
//       and sends ACTION_PUSH_RECEIVED to the receiver; returns the notification id;
//   openNotification(int notificationId): the user opens that notification: it is cancelled and
//       ACTION_NOTIFICATION_OPENED is sent to the receiver.
// The receiver class gets each intent in onReceive on the main thread, with the application context.
package com.urbanairship.push;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.widget.RemoteViews;

import com.urbanairship.UAirship;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class PushManager {

	public static final String ACTION_PUSH_RECEIVED = "com.urbanairship.push.PUSH_RECEIVED";
	public static final String ACTION_NOTIFICATION_OPENED = "com.urbanairship.push.NOTIFICATION_OPENED";
	public static final String ACTION_REGISTRATION_FINISHED = "com.urbanairship.push.REGISTRATION_FINISHED";
	public static final String EXTRA_ALERT = "com.urbanairship.push.ALERT";
	public static final String EXTRA_PUSH_ID = "com.urbanairship.push.PUSH_ID";
	public static final String EXTRA_NOTIFICATION_ID = "com.urbanairship.push.NOTIFICATION_ID";
	public static final String EXTRA_APID = "com.urbanairship.push.APID";
	public static final String EXTRA_REGISTRATION_VALID = "com.urbanairship.push.REGISTRATION_VALID";

	private static final String PREFS = "com.urbanairship.push";
	private static final String CHANNEL = "push";

	private static PushManager sShared;

	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private final Map<Integer, Intent> mShown = new HashMap<Integer, Intent>();
	private CustomPushNotificationBuilder mNotificationBuilder;
	private Class<? extends BroadcastReceiver> mIntentReceiver;
	private int mNextNotificationId = 1000;

	private PushManager() {
	}

	public static synchronized PushManager shared() {
		if (sShared == null) {
			sShared = new PushManager();
		}
		return sShared;
	}

	public void setNotificationBuilder(CustomPushNotificationBuilder builder) {
		mNotificationBuilder = builder;
	}

	public void setIntentReceiver(Class<? extends BroadcastReceiver> receiver) {
		mIntentReceiver = receiver;
		String apid = getAPID();
		if (apid != null) {
			Intent intent = new Intent(ACTION_REGISTRATION_FINISHED);
			intent.putExtra(EXTRA_APID, apid);
			intent.putExtra(EXTRA_REGISTRATION_VALID, true);
			send(intent);
		}
	}

	/** The device's id once UAirship has taken off, else null. */
	public synchronized String getAPID() {
		if (UAirship.shared() == null) {
			return null;
		}
		SharedPreferences prefs = UAirship.shared().getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
		String apid = prefs.getString("apid", null);
		if (apid == null) {
			apid = UUID.randomUUID().toString();
			prefs.edit().putString("apid", apid).commit();
		}
		return apid;
	}

	/** Test hook: a push arrives. Shows its notification and sends ACTION_PUSH_RECEIVED; returns the notification id. */
	public int deliverPush(String alert, Bundle extras) {
		Context context = UAirship.shared().getApplicationContext();
		int notificationId = mNextNotificationId++;
		Intent intent = new Intent(ACTION_PUSH_RECEIVED);
		if (extras != null) {
			intent.putExtras(extras);
		}
		intent.putExtra(EXTRA_ALERT, alert);
		intent.putExtra(EXTRA_PUSH_ID, UUID.randomUUID().toString());
		intent.putExtra(EXTRA_NOTIFICATION_ID, notificationId);
		if (mNotificationBuilder != null) {
			NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
			manager.createNotificationChannel(new NotificationChannel(CHANNEL, "Push", NotificationManager.IMPORTANCE_DEFAULT));
			RemoteViews views = new RemoteViews(context.getPackageName(), mNotificationBuilder.layout);
			views.setImageViewResource(mNotificationBuilder.layoutIconId, mNotificationBuilder.layoutIconDrawableId);
			views.setTextViewText(mNotificationBuilder.layoutSubjectId, context.getApplicationInfo().loadLabel(context.getPackageManager()));
			views.setTextViewText(mNotificationBuilder.layoutMessageId, alert);
			Notification notification = new Notification.Builder(context, CHANNEL)
					.setSmallIcon(mNotificationBuilder.statusBarIconDrawableId)
					.setContent(views)
					.setAutoCancel(true)
					.build();
			manager.notify(notificationId, notification);
		}
		mShown.put(notificationId, intent);
		send(new Intent(intent));
		return notificationId;
	}

	/** Test hook: the user opens a notification shown by deliverPush. Cancels it and sends ACTION_NOTIFICATION_OPENED. */
	public void openNotification(int notificationId) {
		Intent pushed = mShown.remove(notificationId);
		if (pushed == null) {
			return;
		}
		Context context = UAirship.shared().getApplicationContext();
		((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).cancel(notificationId);
		Intent intent = new Intent(pushed);
		intent.setAction(ACTION_NOTIFICATION_OPENED);
		send(intent);
	}

	/** Gives the intent to a new instance of the receiver class, on the main thread, as a broadcast would. */
	private void send(final Intent intent) {
		if (mIntentReceiver == null) {
			return;
		}
		final Class<? extends BroadcastReceiver> receiverClass = mIntentReceiver;
		final Context context = UAirship.shared().getApplicationContext();
		intent.setClass(context, receiverClass);
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				try {
					receiverClass.getDeclaredConstructor().newInstance().onReceive(context, intent);
				} catch (ReflectiveOperationException e) {
					throw new IllegalStateException("cannot make " + receiverClass, e);
				}
			}
		});
	}
}
