/*
 * Parses a specification with its values and links each SPECIFICATION_VALUE back to it. Code
 * holding only a chosen value can therefore reach the specification's name and attr_type.
 */
package com.obbero.cat.protocol;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A choice the goods offer (e.g. weight), with its values. attr_type SINGLE_SELECT means exactly
 * one value is taken.
 */
public class SPECIFICATION {
	/**
	 * Compared as a string with attr_type, which fromJson reads with optString.
	 */
	public static final String SINGLE_SELECT = "1";

	public String name;
	public String attr_type;
	public ArrayList<SPECIFICATION_VALUE> value = new ArrayList<SPECIFICATION_VALUE>();

	public static SPECIFICATION fromJson(JSONObject jsonObject) {
		if (jsonObject == null) {
			return null;
		}
		SPECIFICATION localItem = new SPECIFICATION();
		localItem.name = jsonObject.optString("name");
		localItem.attr_type = jsonObject.optString("attr_type");
		JSONArray subItemArray = jsonObject.optJSONArray("value");
		if (subItemArray != null) {
			for (int i = 0; i < subItemArray.length(); i++) {
				SPECIFICATION_VALUE subItem = SPECIFICATION_VALUE.fromJson(subItemArray.optJSONObject(i));
				// The back-link is set here because SPECIFICATION_VALUE.fromJson does not know its
				// owner.
				subItem.specification = localItem;
				localItem.value.add(subItem);
			}
		}
		return localItem;
	}
}
