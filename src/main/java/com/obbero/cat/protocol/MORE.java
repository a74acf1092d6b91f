package com.obbero.cat.protocol;

import org.json.JSONObject;

/**
 * Where a home block's "more" leads: name is the block (one_kill, season_goods, top_10), id the
 * category whose goods it lists and tittle that list's title.
 */
public class MORE {
	public String name;
	public String id;
	public String tittle;

	/**
	 * Null in gives null out. id is kept as the reply's string, not parsed, and a missing key
	 * reads as "".
	 */
	public static MORE fromJson(JSONObject jsonObject) {
		if (jsonObject == null) {
			return null;
		}
		MORE localItem = new MORE();
		localItem.name = jsonObject.optString("name");
		localItem.id = jsonObject.optString("id");
		localItem.tittle = jsonObject.optString("tittle");
		return localItem;
	}
}
