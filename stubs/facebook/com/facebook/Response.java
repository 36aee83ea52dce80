// Stand-in for com.facebook.Response of the Facebook Android SDK 3 (not served here).
package com.facebook;

import org.json.JSONObject;

public class Response {

	final JSONObject graphObject;
	private final String mError;

	Response(JSONObject graphObject, String error) {
		this.graphObject = graphObject;
		mError = error;
	}

	@Override
	public String toString() {
		return "{Response:  responseCode: " + (mError == null ? 200 : 400) + ", graphObject: " + graphObject
				+ ", error: " + mError + "}";
	}
}
