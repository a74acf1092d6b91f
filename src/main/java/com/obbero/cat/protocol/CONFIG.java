package com.obbero.cat.protocol;

import org.json.JSONObject;

/**
 * The shop's settings: its name, service phone, and goods_url, the web page of goods when
 * followed by their id (for sharing).
 */
public class CONFIG {
	public String shop_name;
	public String service_phone;
	public String goods_url;

	public static CONFIG fromJson(JSONObject jsonObject) {
		if (jsonObject == null) {
			return null;
		}
		CONFIG localItem = new CONFIG();
		localItem.shop_name = jsonObject.optString("shop_name");
		localItem.service_phone = jsonObject.optString("service_phone");
		localItem.goods_url = jsonObject.optString("goods_url");
		return localItem;
	}
}
