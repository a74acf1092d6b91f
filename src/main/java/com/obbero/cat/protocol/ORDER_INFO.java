package com.obbero.cat.protocol;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * What a payment needs to know of an order: its id and number, the amount to pay and the chosen
 * method's pay_code.
 */
public class ORDER_INFO {
	public int order_id;
	public String order_sn;
	public String order_amount;
	public String pay_code;
	public String subject;
	public String desc;

	public static ORDER_INFO fromJson(JSONObject jsonObject) {
		if (jsonObject == null) {
			return null;
		}
		ORDER_INFO localItem = new ORDER_INFO();
		localItem.order_id = jsonObject.optInt("order_id");
		localItem.order_sn = jsonObject.optString("order_sn");
		localItem.order_amount = jsonObject.optString("order_amount");
		localItem.pay_code = jsonObject.optString("pay_code");
		localItem.subject = jsonObject.optString("subject");
		localItem.desc = jsonObject.optString("desc");
		return localItem;
	}

	public JSONObject toJson() throws JSONException {
		JSONObject localItemObject = new JSONObject();
		localItemObject.put("order_id", order_id);
		localItemObject.put("order_sn", order_sn);
		localItemObject.put("order_amount", order_amount);
		localItemObject.put("pay_code", pay_code);
		localItemObject.put("subject", subject);
		localItemObject.put("desc", desc);
		return localItemObject;
	}
}
