package com.obbero.cat.protocol;

import org.json.JSONObject;

/**
 * A bonus (red envelope) the user may apply at checkout: its money comes off the order's total
 * when the goods amount reaches min_goods_amount.
 */
public class BONUS {
	public String bonus_id;
	public String type_name;
	public String bonus_money_formated;
	/**
	 * This is a string, so parse it before comparing: as text, "100" sorts before "50".
	 */
	public String min_goods_amount;
	public String use_start_date;
	public String use_end_date;

	public static BONUS fromJson(JSONObject jsonObject) {
		if (jsonObject == null) {
			return null;
		}
		BONUS localItem = new BONUS();
		localItem.bonus_id = jsonObject.optString("bonus_id");
		localItem.type_name = jsonObject.optString("type_name");
		localItem.bonus_money_formated = jsonObject.optString("bonus_money_formated");
		localItem.min_goods_amount = jsonObject.optString("min_goods_amount");
		localItem.use_start_date = jsonObject.optString("use_start_date");
		localItem.use_end_date = jsonObject.optString("use_end_date");
		return localItem;
	}
}
