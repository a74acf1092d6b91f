/*
 * Fetches the user's shop cards from the purse endpoint into mypurseList, then hands the reply to
 * BaseModel's OnMessageResponse so listeners can read the new list.
 */
package com.obbero.cat.model;

import android.content.Context;

import com.external.androidquery.callback.AjaxStatus;
import com.obbero.BeeFramework.model.BaseModel;
import com.obbero.cat.protocol.Mypurse;
import com.obbero.cat.protocol.STATUS;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The card pack: the user's shop cards.
 */
public class MypurseModel extends BaseModel {
	public ArrayList<Mypurse> mypurseList = new ArrayList<Mypurse>();

	public MypurseModel(Context context) {
		super(context);
	}

	/** The list of cards. */
	public void getCardList() {
		request(ProtocolConst.PURSE_LIST, new JSONObject(), new Reply() {
			public void onReply(String url, JSONObject jo, AjaxStatus status) throws JSONException {
				if (STATUS.fromJson(jo.optJSONObject("status")).succeed != 1) {
					return;
				}
				// Cleared only after a succeeding status, so a failed reply keeps the previous
				// cards and notifies no one.
				mypurseList.clear();
				JSONArray cardArray = jo.optJSONArray("data");
				// A missing data array leaves the list empty rather than failing.
				for (int i = 0; cardArray != null && i < cardArray.length(); i++) {
					mypurseList.add(Mypurse.fromJson(cardArray.getJSONObject(i)));
				}
				// Called after the list is filled, so listeners always see the fresh cards.
				MypurseModel.this.OnMessageResponse(url, jo, status);
			}
		});
	}
}
