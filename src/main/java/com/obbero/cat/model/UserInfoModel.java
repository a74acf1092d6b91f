/*
 * Fetches or renames the signed-in user's profile; both calls share userReply, which on success
 * replaces user with the data the server returns and then notifies listeners.
 */
package com.obbero.cat.model;

import android.content.Context;

import com.external.androidquery.callback.AjaxStatus;
import com.obbero.BeeFramework.model.BaseModel;
import com.obbero.cat.protocol.STATUS;
import com.obbero.cat.protocol.USER;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The signed-in user's profile: nickname, balance and points; the nickname can be changed.
 */
public class UserInfoModel extends BaseModel {
	/**
	 * Null until the first successful reply; each success replaces the whole object.
	 */
	public USER user;

	public UserInfoModel(Context context) {
		super(context);
	}

	public void getUserInfo() {
		request(ProtocolConst.USERINFO, new JSONObject(), userReply);
	}

	/**
	 * The reply also goes through userReply, so user is rebuilt from whatever data the update
	 * returns.
	 */
	public void updateUserInfo(String name) {
		JSONObject params = new JSONObject();
		try {
			params.put("name", name);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		request(ProtocolConst.USERINFOUPDATE, params, userReply);
	}

	private final Reply userReply = new Reply() {
		public void onReply(String url, JSONObject jo, AjaxStatus status) throws JSONException {
			// On failure user keeps its old value and listeners hear nothing.
			if (STATUS.fromJson(jo.optJSONObject("status")).succeed != 1) {
				return;
			}
			user = USER.fromJson(jo.optJSONObject("data"));
			UserInfoModel.this.OnMessageResponse(url, jo, status);
		}
	};
}
