package com.obbero.cat.protocol;

import org.json.JSONObject;

/**
 * Goods as lists show them. Prices carry the "￥" sign; promote_price is empty when the goods
 * are not on promotion.
 */
public class SIMPLEGOODS {
	public int goods_id;
	public String name;
	public String market_price;
	public String shop_price;
	public String promote_price;
	public PHOTO img;

	public static SIMPLEGOODS fromJson(JSONObject jsonObject) {
		if (jsonObject == null) {
			return null;
		}
		SIMPLEGOODS localItem = new SIMPLEGOODS();
		localItem.goods_id = jsonObject.optInt("goods_id");
		localItem.name = jsonObject.optString("name");
		localItem.market_price = jsonObject.optString("market_price");
		localItem.shop_price = jsonObject.optString("shop_price");
		// optString gives "" for a missing key too, so an absent promote_price and an empty one
		// both read as no promotion.
		localItem.promote_price = jsonObject.optString("promote_price");
		localItem.img = PHOTO.fromJson(jsonObject.optJSONObject("img"));
		return localItem;
	}
}
