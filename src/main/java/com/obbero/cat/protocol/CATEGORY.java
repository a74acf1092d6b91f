/*
 * Converts a category and its whole subtree between JSON and objects: fromJson and toJson each
 * recurse through children, so one call handles any depth.
 */
package com.obbero.cat.protocol;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A goods category with its child categories; a leaf has none.
 */
public class CATEGORY {
	public int id;
	public String name;
	public String desc;
	public String ico;
	/**
	 * Never null; stays empty for a leaf or when the children key is missing.
	 */
	public ArrayList<CATEGORY> children = new ArrayList<CATEGORY>();

	public static CATEGORY fromJson(JSONObject jsonObject) {
		if (jsonObject == null) {
			return null;
		}
		CATEGORY localItem = new CATEGORY();
		localItem.id = jsonObject.optInt("id");
		localItem.name = jsonObject.optString("name");
		localItem.desc = jsonObject.optString("desc");
		localItem.ico = jsonObject.optString("ico");
		JSONArray subItemArray = jsonObject.optJSONArray("children");
		if (subItemArray != null) {
			for (int i = 0; i < subItemArray.length(); i++) {
				// Recursive call: each child is parsed the same way, so grandchildren fill in as
				// well.
				localItem.children.add(CATEGORY.fromJson(subItemArray.optJSONObject(i)));
			}
		}
		return localItem;
	}

	public JSONObject toJson() throws JSONException {
		JSONObject localItemObject = new JSONObject();
		localItemObject.put("id", id);
		localItemObject.put("name", name);
		localItemObject.put("desc", desc);
		localItemObject.put("ico", ico);
		JSONArray itemJSONArray = new JSONArray();
		for (int i = 0; i < children.size(); i++) {
			itemJSONArray.put(children.get(i).toJson());
		}
		// Always written, as an empty array for a leaf, so the output has the key even when the
		// input lacked it.
		localItemObject.put("children", itemJSONArray);
		return localItemObject;
	}
}
