package com.obbero.cat.protocol;

import org.json.JSONObject;

/**
 * One event of an order's shipping: when, and what happened.
 */
public class EXPRESS {
	public String time;
	public String context;

	public static EXPRESS fromJson(JSONObject jsonObject) {
		if (jsonObject == null) {
			return null;
		}
		EXPRESS localItem = new EXPRESS();
		localItem.time = jsonObject.optString("time");
		// context is the event's text under its key name; it is not an Android Context.
		localItem.context = jsonObject.optString("context");
		return localItem;
	}
}
