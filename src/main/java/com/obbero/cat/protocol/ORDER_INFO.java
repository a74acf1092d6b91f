package com.obbero.cat.protocol;

import org.json.JSONObject;

/**
 * What a payment needs to know of an order: its id and number, and the chosen method's pay_code.
 */
public class ORDER_INFO {
	public int order_id;
	public String order_sn;
	public String pay_code;
	public String desc;

	public static ORDER_INFO fromJson(JSONObject jsonObject) {
		if (jsonObject == null) {
			return null;
		}
		ORDER_INFO localItem = new ORDER_INFO();
		// order_id is an int, 0 when missing or not a number; the other fields read as "" when
		// absent.
		localItem.order_id = jsonObject.optInt("order_id");
		localItem.order_sn = jsonObject.optString("order_sn");
		localItem.pay_code = jsonObject.optString("pay_code");
		localItem.desc = jsonObject.optString("desc");
		return localItem;
	}
}
