/*
 * Reads one order line from JSON and writes it back under the same keys, passing img through PHOTO
 * in both directions.
 */
package com.obbero.cat.protocol;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One line of an order: the goods, how many, the unit price and the line's subtotal. is_return is
 * 1 once a return has been asked for it.
 */
public class ORDER_GOODS_LIST {
	public String goods_id;
	public String name;
	public String goods_number;
	public String formated_shop_price;
	public String subtotal;
	public int is_return;
	public PHOTO img;

	public static ORDER_GOODS_LIST fromJson(JSONObject jsonObject) {
		if (jsonObject == null) {
			return null;
		}
		ORDER_GOODS_LIST localItem = new ORDER_GOODS_LIST();
		localItem.goods_id = jsonObject.optString("goods_id");
		localItem.name = jsonObject.optString("name");
		localItem.goods_number = jsonObject.optString("goods_number");
		localItem.formated_shop_price = jsonObject.optString("formated_shop_price");
		localItem.subtotal = jsonObject.optString("subtotal");
		localItem.is_return = jsonObject.optInt("is_return");
		localItem.img = PHOTO.fromJson(jsonObject.optJSONObject("img"));
		return localItem;
	}

	/**
	 * Puts the seven fields under the keys fromJson reads. org.json's put with a null value
	 * removes the key, so a null string field is left out and reads back as "".
	 */
	public JSONObject toJson() throws JSONException {
		JSONObject localItemObject = new JSONObject();
		localItemObject.put("goods_id", goods_id);
		localItemObject.put("name", name);
		localItemObject.put("goods_number", goods_number);
		localItemObject.put("formated_shop_price", formated_shop_price);
		localItemObject.put("subtotal", subtotal);
		localItemObject.put("is_return", is_return);
		// Without a picture the img key is left out, which fromJson turns back into a null img.
		if (img != null) {
			localItemObject.put("img", img.toJson());
		}
		return localItemObject;
	}
}
