/*
 * Callbacks receiving the requesting client and its JSON on success or failure, plus start, finish
 * and progress hooks.
 */
package com.ixveto.service;

import org.json.JSONObject;

public interface ResponseListener {
	public void onSuccess(IxvetoClient client, JSONObject jsonObject);
	public void onFailure(IxvetoClient client, JSONObject rawRespone);
	public void onStart(IxvetoClient client);
	public void onFinish(IxvetoClient client);
	public void onProcess(float process);
}
