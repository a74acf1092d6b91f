package com.obbero.cat.protocol;

import org.json.JSONObject;

/**
 * A shipping method offered at checkout, with its fee for the goods being checked out.
 */
public class SHIPPING {
	public String shipping_id;
	public String shipping_name;
	public String shipping_fee;
	public String format_shipping_fee;

	public static SHIPPING fromJson(JSONObject jsonObject) {
		if (jsonObject == null) {
			return null;
		}
		SHIPPING localItem = new SHIPPING();
		localItem.shipping_id = jsonObject.optString("shipping_id");
		localItem.shipping_name = jsonObject.optString("shipping_name");
		localItem.shipping_fee = jsonObject.optString("shipping_fee");
		localItem.format_shipping_fee = jsonObject.optString("format_shipping_fee");
		return localItem;
	}
}
