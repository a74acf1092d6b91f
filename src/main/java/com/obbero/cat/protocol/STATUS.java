package com.obbero.cat.protocol;

import org.json.JSONObject;

/**
 * The outcome of a request: succeed 1, or 0 with error_code and error_desc. A missing status reads
 * as a failure.
 */
public class STATUS {
	public int succeed;
	public int error_code;
	public String error_desc;

	public static STATUS fromJson(JSONObject jsonObject) {
		STATUS localItem = new STATUS();
		if (jsonObject == null) {
			return localItem;
		}
		localItem.succeed = jsonObject.optInt("succeed");
		localItem.error_code = jsonObject.optInt("error_code");
		localItem.error_desc = jsonObject.optString("error_desc");
		return localItem;
	}
}
