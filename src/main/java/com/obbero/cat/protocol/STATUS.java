package com.obbero.cat.protocol;

import org.json.JSONObject;

/**
 * The outcome of a request: succeed 1, or 0 (the base model shows its error_desc). A missing status reads
 * as a failure.
 */
public class STATUS {
	public int succeed;

	/**
	 * Never returns null: null in gives succeed 0, which reads as a failure.
	 */
	public static STATUS fromJson(JSONObject jsonObject) {
		STATUS localItem = new STATUS();
		if (jsonObject == null) {
			return localItem;
		}
		localItem.succeed = jsonObject.optInt("succeed");
		return localItem;
	}
}
