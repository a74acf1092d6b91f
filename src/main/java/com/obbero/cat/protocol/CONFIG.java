package com.obbero.cat.protocol;

import org.json.JSONObject;

/**
 * The shop's settings: goods_url, the web page of goods when followed by their id (for sharing).
 */
public class CONFIG {
	public String goods_url;

	public static CONFIG fromJson(JSONObject jsonObject) {
		if (jsonObject == null) {
			return null;
		}
		CONFIG localItem = new CONFIG();
		// This is empty when absent, so check it before appending a goods id.
		localItem.goods_url = jsonObject.optString("goods_url");
		return localItem;
	}
}
