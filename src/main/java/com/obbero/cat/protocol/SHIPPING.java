/*
 * Reads a shipping method's id and name from JSON as strings, "" when a key is missing, and
 * returns null for a null object.
 */
package com.obbero.cat.protocol;

import org.json.JSONObject;

/**
 * A shipping method offered at checkout.
 */
public class SHIPPING {
	public String shipping_id;
	public String shipping_name;

	public static SHIPPING fromJson(JSONObject jsonObject) {
		if (jsonObject == null) {
			return null;
		}
		SHIPPING localItem = new SHIPPING();
		localItem.shipping_id = jsonObject.optString("shipping_id");
		localItem.shipping_name = jsonObject.optString("shipping_name");
		return localItem;
	}
}
