package com.obbero.BeeFramework.model;

import com.external.androidquery.callback.AjaxStatus;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Told by a model when one of its requests has been answered and the model's fields are filled.
 */
public interface BusinessResponse {
	/**
	 * url ends with the endpoint, which receivers match to tell requests apart. jo is the whole
	 * reply.
	 */
	void OnMessageResponse(String url, JSONObject jo, AjaxStatus status) throws JSONException;
}
