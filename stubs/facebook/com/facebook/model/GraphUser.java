// Stand-in for com.facebook.model.GraphUser of the Facebook Android SDK 3 (not served here).
package com.facebook.model;

import org.json.JSONObject;

public interface GraphUser {

	JSONObject getInnerJSONObject();
}
