package com.obbero.cat.protocol;

import org.json.JSONObject;

/**
 * One line of the cart (and of the goods being checked out): rec_id names the line for update and
 * delete.
 */
public class GOODS_LIST {
	public int rec_id;
	public int goods_id;
	public String goods_name;
	public int goods_number;
	public String formated_goods_price;
	public String subtotal;
	public PHOTO img;

	/**
	 * Null in gives null out. The ids and goods_number are ints here, 0 when missing or not a
	 * number; img is null without an img object.
	 */
	public static GOODS_LIST fromJson(JSONObject jsonObject) {
		if (jsonObject == null) {
			return null;
		}
		GOODS_LIST localItem = new GOODS_LIST();
		localItem.rec_id = jsonObject.optInt("rec_id");
		localItem.goods_id = jsonObject.optInt("goods_id");
		localItem.goods_name = jsonObject.optString("goods_name");
		localItem.goods_number = jsonObject.optInt("goods_number");
		localItem.formated_goods_price = jsonObject.optString("formated_goods_price");
		localItem.subtotal = jsonObject.optString("subtotal");
		localItem.img = PHOTO.fromJson(jsonObject.optJSONObject("img"));
		return localItem;
	}
}
