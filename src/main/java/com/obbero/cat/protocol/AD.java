package com.obbero.cat.protocol;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A group of home ads shown together in one banner.
 */
public class AD {
	public String name;
	public ArrayList<ADINFO> ads = new ArrayList<ADINFO>();

	public static AD fromJson(JSONObject jsonObject) {
		if (jsonObject == null) {
			return null;
		}
		AD localItem = new AD();
		localItem.name = jsonObject.optString("name");
		JSONArray subItemArray = jsonObject.optJSONArray("ads");
		if (subItemArray != null) {
			for (int i = 0; i < subItemArray.length(); i++) {
				// An element that isn't an object adds a null, so ads may hold nulls.
				localItem.ads.add(ADINFO.fromJson(subItemArray.optJSONObject(i)));
			}
		}
		return localItem;
	}

	/** The ad at index; throws when there is none. */
	public ADINFO getADINFO(int index) throws JSONException {
		// Throws JSONException, like the parsing does, rather than IndexOutOfBoundsException.
		if (index < 0 || index >= ads.size()) {
			throw new JSONException("no ad at " + index);
		}
		return ads.get(index);
	}
}
