package com.obbero.cat.protocol;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * What a goods search asks for; unset fields don't filter. price_range is "min-max" in yuan, either
 * end may be empty (e.g. "50-" is 50 and up). intro is one of hot, new, best, promote; source_city
 * the id of the city the goods come from.
 */
public class FILTER {
	public String keywords;
	public String category_id;
	public String brand_id;
	public String price_range;
	public String intro;
	public String source_city;

	public static FILTER fromJson(JSONObject jsonObject) {
		if (jsonObject == null) {
			return null;
		}
		FILTER localItem = new FILTER();
		localItem.keywords = optString(jsonObject, "keywords");
		localItem.category_id = optString(jsonObject, "category_id");
		localItem.brand_id = optString(jsonObject, "brand_id");
		localItem.price_range = optString(jsonObject, "price_range");
		localItem.intro = optString(jsonObject, "intro");
		localItem.source_city = optString(jsonObject, "source_city");
		return localItem;
	}

	/** An absent key stays null, so the filter doesn't narrow on it. */
	private static String optString(JSONObject jsonObject, String key) {
		// isNull is true both for a missing key and for JSON null, so either stays null. optString
		// alone would give an empty string.
		return jsonObject.isNull(key) ? null : jsonObject.optString(key);
	}

	public JSONObject toJson() throws JSONException {
		JSONObject localItemObject = new JSONObject();
		// org.json drops a key put with null, so unset fields are left out of the request rather
		// than sent empty.
		localItemObject.put("keywords", keywords);
		localItemObject.put("category_id", category_id);
		localItemObject.put("brand_id", brand_id);
		localItemObject.put("price_range", price_range);
		localItemObject.put("intro", intro);
		localItemObject.put("source_city", source_city);
		return localItemObject;
	}
}
