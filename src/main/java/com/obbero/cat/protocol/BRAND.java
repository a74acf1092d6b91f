/*
 * Parses one brand's id, name and logo address from JSON; null input returns null.
 */
package com.obbero.cat.protocol;

import org.json.JSONObject;

/**
 * A brand: url is its logo.
 */
public class BRAND {
	public int brand_id;
	public String brand_name;
	public String url;

	public static BRAND fromJson(JSONObject jsonObject) {
		if (jsonObject == null) {
			return null;
		}
		BRAND localItem = new BRAND();
		// A missing or non-numeric brand_id reads as 0.
		localItem.brand_id = jsonObject.optInt("brand_id");
		localItem.brand_name = jsonObject.optString("brand_name");
		localItem.url = jsonObject.optString("url");
		return localItem;
	}
}
