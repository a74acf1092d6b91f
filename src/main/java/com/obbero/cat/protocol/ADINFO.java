package com.obbero.cat.protocol;

import org.json.JSONObject;

/**
 * One picture of a home ad group. action "goods" opens goods action_id, "category" the goods of
 * category action_id; otherwise url opens in a web page.
 */
public class ADINFO {
	public String ad_name;
	public String img;
	public String url;
	public String action;
	public String action_id;

	public static ADINFO fromJson(JSONObject jsonObject) {
		if (jsonObject == null) {
			return null;
		}
		ADINFO localItem = new ADINFO();
		localItem.ad_name = jsonObject.optString("ad_name");
		localItem.img = jsonObject.optString("img");
		// url and action stay null when absent or JSON null, unlike the other fields, so "no link"
		// can be told apart from an empty string.
		localItem.url = jsonObject.isNull("url") ? null : jsonObject.optString("url");
		localItem.action = jsonObject.isNull("action") ? null : jsonObject.optString("action");
		localItem.action_id = jsonObject.optString("action_id");
		return localItem;
	}
}
