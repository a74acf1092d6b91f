package com.obbero.cat.protocol;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A page of the home banner. action "goods" opens goods action_id, "category" the goods of
 * category action_id; without an action, url opens in a web page.
 */
public class PLAYER {
	public PHOTO photo;
	public String action;
	public int action_id;
	public String url;
	public String description;

	public static PLAYER fromJson(JSONObject jsonObject) {
		if (jsonObject == null) {
			return null;
		}
		PLAYER localItem = new PLAYER();
		localItem.photo = PHOTO.fromJson(jsonObject.optJSONObject("photo"));
		// isNull is true for a missing key and for JSON null. So action and url stay null rather
		// than "", and null means no action or no link.
		localItem.action = jsonObject.isNull("action") ? null : jsonObject.optString("action");
		localItem.action_id = jsonObject.optInt("action_id");
		localItem.url = jsonObject.isNull("url") ? null : jsonObject.optString("url");
		localItem.description = jsonObject.optString("description");
		return localItem;
	}

	/**
	 * photo is left out when null. A null action or url is dropped by put, and fromJson reads it
	 * back as null.
	 */
	public JSONObject toJson() throws JSONException {
		JSONObject localItemObject = new JSONObject();
		if (photo != null) {
			localItemObject.put("photo", photo.toJson());
		}
		localItemObject.put("action", action);
		localItemObject.put("action_id", action_id);
		localItemObject.put("url", url);
		localItemObject.put("description", description);
		return localItemObject;
	}
}
