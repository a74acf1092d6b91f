package com.obbero.cat.protocol;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A bonus (red envelope) the user may apply at checkout: its money comes off the order's total
 * when the goods amount reaches min_goods_amount.
 */
public class BONUS {
	public String bonus_id;
	public String type_name;
	public String type_money;
	public String bonus_money_formated;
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
		localItem.type_money = jsonObject.optString("type_money");
		localItem.bonus_money_formated = jsonObject.optString("bonus_money_formated");
		localItem.min_goods_amount = jsonObject.optString("min_goods_amount");
		localItem.use_start_date = jsonObject.optString("use_start_date");
		localItem.use_end_date = jsonObject.optString("use_end_date");
		return localItem;
	}

	public JSONObject toJson() throws JSONException {
		JSONObject localItemObject = new JSONObject();
		localItemObject.put("bonus_id", bonus_id);
		localItemObject.put("type_name", type_name);
		localItemObject.put("type_money", type_money);
		localItemObject.put("bonus_money_formated", bonus_money_formated);
		localItemObject.put("min_goods_amount", min_goods_amount);
		localItemObject.put("use_start_date", use_start_date);
		localItemObject.put("use_end_date", use_end_date);
		return localItemObject;
	}
}
