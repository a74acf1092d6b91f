/*
 * Parses a category's id, name and its sample goods from JSON; goods stays empty when the goods
 * array is missing.
 */
package com.obbero.cat.protocol;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A category with a few of its goods, as the category blocks show them.
 */
public class CATEGORYGOODS {
	public int id;
	public String name;
	public ArrayList<SIMPLEGOODS> goods = new ArrayList<SIMPLEGOODS>();

	public static CATEGORYGOODS fromJson(JSONObject jsonObject) {
		if (jsonObject == null) {
			return null;
		}
		CATEGORYGOODS localItem = new CATEGORYGOODS();
		localItem.id = jsonObject.optInt("id");
		localItem.name = jsonObject.optString("name");
		JSONArray subItemArray = jsonObject.optJSONArray("goods");
		if (subItemArray != null) {
			for (int i = 0; i < subItemArray.length(); i++) {
				// Each entry goes through SIMPLEGOODS.fromJson in array order, so the display
				// order follows the server's.
				localItem.goods.add(SIMPLEGOODS.fromJson(subItemArray.optJSONObject(i)));
			}
		}
		return localItem;
	}
}
