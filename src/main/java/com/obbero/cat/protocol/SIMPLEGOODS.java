package com.obbero.cat.protocol;

import org.json.JSONException;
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
	public String brief;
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
		localItem.promote_price = jsonObject.optString("promote_price");
		localItem.brief = jsonObject.optString("brief");
		localItem.img = PHOTO.fromJson(jsonObject.optJSONObject("img"));
		return localItem;
	}

	public JSONObject toJson() throws JSONException {
		JSONObject localItemObject = new JSONObject();
		localItemObject.put("goods_id", goods_id);
		localItemObject.put("name", name);
		localItemObject.put("market_price", market_price);
		localItemObject.put("shop_price", shop_price);
		localItemObject.put("promote_price", promote_price);
		localItemObject.put("brief", brief);
		if (img != null) {
			localItemObject.put("img", img.toJson());
		}
		return localItemObject;
	}
}
