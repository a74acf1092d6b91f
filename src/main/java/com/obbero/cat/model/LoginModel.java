package com.obbero.cat.model;

import android.content.Context;
import android.content.SharedPreferences;

import com.external.androidquery.callback.AjaxStatus;
import com.obbero.BeeFramework.model.BaseModel;
import com.obbero.cat.protocol.STATUS;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sign-in by phone and SMS code. A successful sign-in keeps uid and sid in "userInfo"; with auto
 * sign-in it also keeps the phone as name, for the sign-in screen to fill in next time. The
 * listeners hear failures too, and read responseStatus.
 */
public class LoginModel extends BaseModel {
	public STATUS responseStatus;
	private boolean isAutoLogin;

	public LoginModel(Context context, boolean isAutoLogin) {
		super(context);
		this.isAutoLogin = isAutoLogin;
	}

	/** Asks the server to send a sign-in code to the phone. */
	public void getPin(String mobile) {
		JSONObject params = new JSONObject();
		try {
			params.put("mobile", mobile);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Listeners hear success and failure alike and read responseStatus.
		request(ProtocolConst.GETPIN, params, statusReply);
	}

	/**
	 * name is the phone number, and it is stored only with auto sign-in.
	 */
	public void login(final String name, String pin) {
		JSONObject params = new JSONObject();
		try {
			params.put("name", name);
			params.put("pin", pin);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		request(ProtocolConst.LOGIN, params, new Reply() {
			public void onReply(String url, JSONObject jo, AjaxStatus status) throws JSONException {
				// Set before the listeners are called, whether or not sign-in succeeded.
				responseStatus = STATUS.fromJson(jo.optJSONObject("status"));
				if (responseStatus.succeed == 1) {
					JSONObject session = jo.optJSONObject("data").optJSONObject("session");
					SharedPreferences.Editor editor = mContext.getSharedPreferences("userInfo", Context.MODE_PRIVATE).edit();
					editor.putString("uid", session.optString("uid"));
					editor.putString("sid", session.optString("sid"));
					// isAuto is written on every success. Without auto sign-in, a name stored
					// earlier is left in place.
					editor.putBoolean("isAuto", isAutoLogin);
					if (isAutoLogin) {
						editor.putString("name", name);
					}
					// commit writes synchronously, so the listeners called next can read the
					// stored session.
					editor.commit();
				}
				LoginModel.this.OnMessageResponse(url, jo, status);
			}
		});
	}

	private final Reply statusReply = new Reply() {
		public void onReply(String url, JSONObject jo, AjaxStatus status) throws JSONException {
			responseStatus = STATUS.fromJson(jo.optJSONObject("status"));
			LoginModel.this.OnMessageResponse(url, jo, status);
		}
	};
}
