/*
 * Parses one points-exchange goods item, with its gallery of PHOTO pictures, from JSON; null input
 * gives null.
 */
package com.obbero.cat.protocol;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Goods bought with points: exchange_integral points each. thumb is a path on the shop's site;
 * description is HTML.
 */
public class EXCHANGE {
	public int id;
	public String name;
	public String goods_style_name;
	public String thumb;
	/**
	 * A string, so any sum or comparison with the user's points must parse it first.
	 */
	public String exchange_integral;
	public String description;
	public ArrayList<PHOTO> pictures = new ArrayList<PHOTO>();

	public static EXCHANGE fromJson(JSONObject jsonObject) {
		if (jsonObject == null) {
			return null;
		}
		EXCHANGE localItem = new EXCHANGE();
		localItem.id = jsonObject.optInt("id");
		localItem.name = jsonObject.optString("name");
		localItem.goods_style_name = jsonObject.optString("goods_style_name");
		localItem.thumb = jsonObject.optString("thumb");
		localItem.exchange_integral = jsonObject.optString("exchange_integral");
		// Kept as raw HTML text; the code here does no rendering or escaping.
		localItem.description = jsonObject.optString("description");
		JSONArray subItemArray = jsonObject.optJSONArray("pictures");
		// The null check sits in the loop condition, so a missing pictures key simply leaves the
		// list empty.
		for (int i = 0; subItemArray != null && i < subItemArray.length(); i++) {
			localItem.pictures.add(PHOTO.fromJson(subItemArray.optJSONObject(i)));
		}
		return localItem;
	}
}
