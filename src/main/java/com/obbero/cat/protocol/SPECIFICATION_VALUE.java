package com.obbero.cat.protocol;

import org.json.JSONObject;

/**
 * One value of a specification; price is what it adds to the goods' price. specification is the
 * one it belongs to.
 */
public class SPECIFICATION_VALUE {
	public int id;
	public String label;
	public String price;
	/**
	 * Not read from JSON. Only SPECIFICATION.fromJson sets it, so a value parsed on its own has it
	 * null.
	 */
	public SPECIFICATION specification;

	public static SPECIFICATION_VALUE fromJson(JSONObject jsonObject) {
		if (jsonObject == null) {
			return null;
		}
		SPECIFICATION_VALUE localItem = new SPECIFICATION_VALUE();
		localItem.id = jsonObject.optInt("id");
		localItem.label = jsonObject.optString("label");
		localItem.price = jsonObject.optString("price");
		return localItem;
	}
}
