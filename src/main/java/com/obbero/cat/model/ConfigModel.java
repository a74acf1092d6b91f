package com.obbero.cat.model;

import android.content.Context;

import com.external.androidquery.callback.AjaxStatus;
import com.obbero.BeeFramework.model.BaseModel;
import com.obbero.cat.protocol.CONFIG;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The shop's settings. The last one made is the instance the screens share; the application makes
 * one at start, and config stays null until getConfig's reply.
 */
public class ConfigModel extends BaseModel {
	private static ConfigModel instance;

	public CONFIG config;

	public static ConfigModel getInstance() {
		return instance;
	}

	public ConfigModel(Context context) {
		super(context);
		// Each new instance replaces the shared one, so getInstance returns the newest.
		instance = this;
	}

	public void getConfig() {
		request(ProtocolConst.CONFIG, new JSONObject(), new Reply() {
			public void onReply(String url, JSONObject jo, AjaxStatus status) throws JSONException {
				// On failure config keeps its old value, which is null before any success.
				if (jo.optJSONObject("status").optInt("succeed") != 1) {
					return;
				}
				config = CONFIG.fromJson(jo.optJSONObject("data"));
				OnMessageResponse(url, jo, status);
			}
		});
	}
}
