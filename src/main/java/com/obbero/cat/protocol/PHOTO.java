package com.obbero.cat.protocol;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A picture in three sizes: thumb (large, for wifi or high quality), small (for slow networks or
 * low quality) and url (the original).
 */
public class PHOTO {
	public String thumb;
	public String small;
	public String url;

	public static PHOTO fromJson(JSONObject jsonObject) {
		if (jsonObject == null) {
			return null;
		}
		PHOTO localItem = new PHOTO();
		localItem.thumb = jsonObject.optString("thumb");
		localItem.small = jsonObject.optString("small");
		localItem.url = jsonObject.optString("url");
		return localItem;
	}

	/**
	 * Writes the keys fromJson reads. A null field is dropped by put, so after a round trip it
	 * comes back as "" rather than null.
	 */
	public JSONObject toJson() throws JSONException {
		JSONObject localItemObject = new JSONObject();
		localItemObject.put("thumb", thumb);
		localItemObject.put("small", small);
		localItemObject.put("url", url);
		return localItemObject;
	}
}
