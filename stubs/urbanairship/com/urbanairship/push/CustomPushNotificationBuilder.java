// Stand-in for com.urbanairship.push.CustomPushNotificationBuilder of the Urban Airship push SDK (not served here).
// The stand-in PushManager builds each push's notification from these ids.
package com.urbanairship.push;

public class CustomPushNotificationBuilder {

	public int statusBarIconDrawableId;
	public int layout;
	public int layoutIconDrawableId;
	public int layoutIconId;
	public int layoutSubjectId;
	public int layoutMessageId;
}
