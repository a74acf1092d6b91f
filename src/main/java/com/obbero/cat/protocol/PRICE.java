package com.obbero.cat.protocol;

import org.json.JSONObject;

/**
 * The price of goods for one member rank (e.g. "VIP会员").
 */
public class PRICE {
	public int id;
	public String rank_name;
	public String price;

	/**
	 * Null in gives null out; price stays the reply's string, "" when missing.
	 */
	public static PRICE fromJson(JSONObject jsonObject) {
		if (jsonObject == null) {
			return null;
		}
		PRICE localItem = new PRICE();
		localItem.id = jsonObject.optInt("id");
		localItem.rank_name = jsonObject.optString("rank_name");
		localItem.price = jsonObject.optString("price");
		return localItem;
	}
}
