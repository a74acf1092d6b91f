package com.obbero.cat.protocol;

import org.json.JSONObject;

/**
 * Goods of a discount (promotion) list: the discount's price and the shop price it replaces.
 */
public class DISCOUNT {
	public int goods_id;
	public String name;
	public String shop_price;
	public String promote_price;
	public PHOTO img;

	public static DISCOUNT fromJson(JSONObject jsonObject) {
		if (jsonObject == null) {
			return null;
		}
		DISCOUNT localItem = new DISCOUNT();
		localItem.goods_id = jsonObject.optInt("goods_id");
		localItem.name = jsonObject.optString("name");
		// Both prices stay as the strings received; parse them before comparing them or computing
		// a saving.
		localItem.shop_price = jsonObject.optString("shop_price");
		localItem.promote_price = jsonObject.optString("promote_price");
		localItem.img = PHOTO.fromJson(jsonObject.optJSONObject("img"));
		return localItem;
	}
}
