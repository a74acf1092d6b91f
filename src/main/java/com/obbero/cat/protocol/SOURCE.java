/*
 * Reads a source city's numeric id, name and icon from JSON. A missing id reads as 0, a missing
 * string as "", and a null object gives null.
 */
package com.obbero.cat.protocol;

import org.json.JSONObject;

/**
 * A city goods come from, with its icon.
 */
public class SOURCE {
	public int id;
	public String name;
	public String ico;

	public static SOURCE fromJson(JSONObject jsonObject) {
		if (jsonObject == null) {
			return null;
		}
		SOURCE localItem = new SOURCE();
		localItem.id = jsonObject.optInt("id");
		localItem.name = jsonObject.optString("name");
		localItem.ico = jsonObject.optString("ico");
		return localItem;
	}
}
