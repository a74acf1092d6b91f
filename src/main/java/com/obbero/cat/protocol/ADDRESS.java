/*
 * Maps one consignee address between JSON and fields: fromJson reads every key with opt getters,
 * and toJson writes the same nine keys back.
 */
package com.obbero.cat.protocol;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A consignee address of the signed-in user; default_address is 1 for the one checkout uses.
 */
public class ADDRESS {
	public String id;
	public String consignee;
	public String mobile;
	public String zipcode;
	public String province_name;
	public String city_name;
	public String district_name;
	public String address;
	public int default_address;

	/**
	 * Null input gives null; missing string keys become empty strings and a missing
	 * default_address becomes 0, so a parsed address has no null fields.
	 */
	public static ADDRESS fromJson(JSONObject jsonObject) {
		if (jsonObject == null) {
			return null;
		}
		ADDRESS localItem = new ADDRESS();
		localItem.id = jsonObject.optString("id");
		localItem.consignee = jsonObject.optString("consignee");
		localItem.mobile = jsonObject.optString("mobile");
		localItem.zipcode = jsonObject.optString("zipcode");
		localItem.province_name = jsonObject.optString("province_name");
		localItem.city_name = jsonObject.optString("city_name");
		localItem.district_name = jsonObject.optString("district_name");
		localItem.address = jsonObject.optString("address");
		// A missing or non-numeric value reads as 0, which counts as not default.
		localItem.default_address = jsonObject.optInt("default_address");
		return localItem;
	}

	/**
	 * Parsed values round-trip unchanged; a field set to null by hand is left out, since
	 * JSONObject.put with null removes the key.
	 */
	public JSONObject toJson() throws JSONException {
		JSONObject localItemObject = new JSONObject();
		localItemObject.put("id", id);
		localItemObject.put("consignee", consignee);
		localItemObject.put("mobile", mobile);
		localItemObject.put("zipcode", zipcode);
		localItemObject.put("province_name", province_name);
		localItemObject.put("city_name", city_name);
		localItemObject.put("district_name", district_name);
		localItemObject.put("address", address);
		localItemObject.put("default_address", default_address);
		return localItemObject;
	}
}
