package com.obbero.cat.protocol;

import org.json.JSONObject;

/**
 * The signed-in user: nickname, balance, points, and how many orders wait in each state.
 */
public class USER {
	public String id;
	public String name;
	public String user_money;
	public String pay_points;
	public String rank_name;
	public int await_pay;
	public int await_ship;
	public int shipped;
	public int finished;

	public static USER fromJson(JSONObject jsonObject) {
		if (jsonObject == null) {
			return null;
		}
		USER localItem = new USER();
		localItem.id = jsonObject.optString("id");
		localItem.name = jsonObject.optString("name");
		localItem.user_money = jsonObject.optString("user_money");
		localItem.pay_points = jsonObject.optString("pay_points");
		localItem.rank_name = jsonObject.optString("rank_name");
		JSONObject orderNum = jsonObject.optJSONObject("order_num");
		if (orderNum != null) {
			localItem.await_pay = orderNum.optInt("await_pay");
			localItem.await_ship = orderNum.optInt("await_ship");
			localItem.shipped = orderNum.optInt("shipped");
			localItem.finished = orderNum.optInt("finished");
		}
		return localItem;
	}
}
