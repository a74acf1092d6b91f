/*
 * Reads the user's name, balance and points from JSON, each as a string ("" when missing), and
 * returns null for a null object.
 */
package com.obbero.cat.protocol;

import org.json.JSONObject;

/**
 * The signed-in user: nickname, balance and points.
 */
public class USER {
	public String name;
	public String user_money;
	public String pay_points;

	public static USER fromJson(JSONObject jsonObject) {
		if (jsonObject == null) {
			return null;
		}
		USER localItem = new USER();
		localItem.name = jsonObject.optString("name");
		localItem.user_money = jsonObject.optString("user_money");
		localItem.pay_points = jsonObject.optString("pay_points");
		return localItem;
	}
}
