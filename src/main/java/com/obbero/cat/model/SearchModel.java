/*
 * Loads the goods category tree from the CATEGORY endpoint into categoryArrayList, then notifies
 * BaseModel's listeners.
 */
package com.obbero.cat.model;

import android.content.Context;

import com.external.androidquery.callback.AjaxStatus;
import com.obbero.BeeFramework.model.BaseModel;
import com.obbero.cat.protocol.CATEGORY;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The goods categories, each with its children.
 */
public class SearchModel extends BaseModel {
	public ArrayList<CATEGORY> categoryArrayList = new ArrayList<CATEGORY>();

	public SearchModel(Context context) {
		super(context);
	}

	public void searchCategory() {
		request(ProtocolConst.CATEGORY, new JSONObject(), new Reply() {
			public void onReply(String url, JSONObject jo, AjaxStatus status) throws JSONException {
				// Any succeed other than 1, including a missing one read as 0, ends the reply
				// without touching the list or notifying.
				if (jo.optJSONObject("status").optInt("succeed") != 1) {
					return;
				}
				// Cleared per successful reply, so calling searchCategory again replaces the list
				// instead of appending to it.
				categoryArrayList.clear();
				JSONArray categoryArray = jo.optJSONArray("data");
				for (int i = 0; categoryArray != null && i < categoryArray.length(); i++) {
					// Each CATEGORY parses its own children recursively, so this loop only walks
					// the top level.
					categoryArrayList.add(CATEGORY.fromJson(categoryArray.getJSONObject(i)));
				}
				OnMessageResponse(url, jo, status);
			}
		});
	}
}
