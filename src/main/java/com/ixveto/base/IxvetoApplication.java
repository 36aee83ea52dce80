/*
 * Runs once per process start: starts Urban Airship from its default config and turns on verbose
 * logging. It then installs a custom notification layout and the receiver class for push events.
 */
package com.ixveto.base;

import android.app.Application;
import android.util.Log;

import com.ixveto.app.R;
import com.ixveto.network.IntentReceiver;
import com.urbanairship.AirshipConfigOptions;
import com.urbanairship.Logger;
import com.urbanairship.UAirship;
import com.urbanairship.push.CustomPushNotificationBuilder;
import com.urbanairship.push.PushManager;

public class IxvetoApplication extends Application
{

	@Override
	public void onCreate()
	{
		super.onCreate();

		AirshipConfigOptions options = AirshipConfigOptions.loadDefaultOptions(this);
		// takeOff must come before any PushManager.shared() call below.
		UAirship.takeOff(this, options);
		Logger.logLevel = Log.VERBOSE;

		// Create a custom builder
		CustomPushNotificationBuilder nb = new CustomPushNotificationBuilder();

		// Set the default icon
		nb.statusBarIconDrawableId = R.drawable.ic_psdl_notification;

		// Set the custom layout and IDs
		nb.layout = R.layout.custom_notification;
		nb.layoutIconDrawableId = R.drawable.ic_psdl_notification;
		// View ids inside custom_notification where the builder places the icon, subject and
		// message.
		nb.layoutIconId = R.id.custom_notification_icon;
		nb.layoutSubjectId = R.id.custom_notification_subject;
		nb.layoutMessageId = R.id.custom_notification_message;

		// Set the notification builder to be default
		PushManager.shared().setNotificationBuilder(nb);

		// Push events are delivered to IntentReceiver.
		PushManager.shared().setIntentReceiver(IntentReceiver.class);
	}

}
