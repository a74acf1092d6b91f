package com.obbero.cat.protocol;

import org.json.JSONObject;

/**
 * Where a paged list stands: total items, and more 1 while further pages exist. A missing
 * paginated reads as the last page.
 */
public class PAGINATED {
	public int total;
	public int more;

	/**
	 * Unlike the other types, null in never gives null. It gives total 0 and more 0.
	 */
	public static PAGINATED fromJson(JSONObject jsonObject) {
		PAGINATED localItem = new PAGINATED();
		if (jsonObject == null) {
			return localItem;
		}
		localItem.total = jsonObject.optInt("total");
		localItem.more = jsonObject.optInt("more");
		return localItem;
	}
}
