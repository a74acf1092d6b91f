package com.obbero.cat.protocol;

import org.json.JSONObject;

/**
 * One line of the goods' parameters, e.g. 产地: 山东寿光.
 */
public class PROPERTY {
	public String name;
	public String value;

	/**
	 * Null in gives null out; a missing name or value reads as "".
	 */
	public static PROPERTY fromJson(JSONObject jsonObject) {
		if (jsonObject == null) {
			return null;
		}
		PROPERTY localItem = new PROPERTY();
		localItem.name = jsonObject.optString("name");
		localItem.value = jsonObject.optString("value");
		return localItem;
	}
}
