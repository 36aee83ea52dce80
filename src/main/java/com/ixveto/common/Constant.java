/*
 * App-wide constants plus one mutable static flag any class can change.
 */
package com.ixveto.common;

public class Constant
{
	// include log display
	public static final boolean DEBUG = true;
	public static final String PREFS_NAME = "IxvetoPrefs";

	public static boolean flag = false;
	public static final String countUnread = "count unread";
}
