// Stand-in for com.facebook.HttpMethod of the Facebook Android SDK 3 (not served here).
package com.facebook;

public enum HttpMethod {
	POST
}
