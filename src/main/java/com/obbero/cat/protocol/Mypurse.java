package com.obbero.cat.protocol;

import org.json.JSONObject;

/**
 * A shop card in the card pack: c_type "1" is a count card (c_num uses left), any other type a
 * stored-value card (c_money left, whole yuan).
 */
public class Mypurse {
	public String c_cardno;
	public String c_type;
	public String c_num;
	public String c_money;

	/**
	 * Null in gives null out. All four fields stay strings, so c_type must be compared with "1" as
	 * text.
	 */
	public static Mypurse fromJson(JSONObject jsonObject) {
		if (jsonObject == null) {
			return null;
		}
		Mypurse localItem = new Mypurse();
		localItem.c_cardno = jsonObject.optString("c_cardno");
		localItem.c_type = jsonObject.optString("c_type");
		localItem.c_num = jsonObject.optString("c_num");
		localItem.c_money = jsonObject.optString("c_money");
		return localItem;
	}
}
