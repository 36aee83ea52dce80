/*
 * Callbacks a GoogleMapsClient makes during one request; each callback receives the client that
 * made the request.
 */
package com.ixveto.service;

import org.json.JSONObject;

public interface GoogleResponseListener {
	/**
	 * error is the reply's JSON when it could be parsed and null otherwise; it is used for both
	 * HTTP errors and non-OK statuses.
	 */
	public void onFailure(GoogleMapsClient client, JSONObject error);

	public void onFinish(GoogleMapsClient client);

	public void onStart(GoogleMapsClient client);

	public void onSuccess(GoogleMapsClient client, JSONObject message);
}
