package com.obbero.cat.protocol;

import org.json.JSONObject;

/**
 * A payment method offered at checkout; is_cod is "1" for cash on delivery.
 */
public class PAYMENT {
	public String pay_id;
	public String pay_code;
	public String pay_name;
	public String is_cod;

	/**
	 * Null in gives null out. is_cod and pay_id stay strings, so is_cod is compared with "1" as
	 * text.
	 */
	public static PAYMENT fromJson(JSONObject jsonObject) {
		if (jsonObject == null) {
			return null;
		}
		PAYMENT localItem = new PAYMENT();
		localItem.pay_id = jsonObject.optString("pay_id");
		localItem.pay_code = jsonObject.optString("pay_code");
		localItem.pay_name = jsonObject.optString("pay_name");
		localItem.is_cod = jsonObject.optString("is_cod");
		return localItem;
	}
}
