package com.obbero.BeeFramework.model;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.external.androidquery.callback.AjaxStatus;
import com.obbero.BeeFramework.BeeFrameworkApp;
import com.obbero.BeeFramework.view.ToastView;
import com.obbero.cat.model.ProtocolConst;

import enercube.c.app.https.CustomHttpClient;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Base of the shop's models: sends requests to the shop server off the main thread and tells the
 * listeners on the main thread, after the model has read the reply into its fields.
 */
public class BaseModel implements BusinessResponse {
	protected Context mContext;
	protected ArrayList<BusinessResponse> businessResponseArrayList = new ArrayList<BusinessResponse>();
	/**
	 * Tied to the main looper, so replies and listeners run on the UI thread whichever thread made
	 * the model.
	 */
	private static final Handler mainHandler = new Handler(Looper.getMainLooper());

	/** Reads a reply into the model's fields; runs on the main thread. */
	public interface Reply {
		void onReply(String url, JSONObject jo, AjaxStatus status) throws JSONException;
	}

	public BaseModel(Context context) {
		mContext = context;
	}

	public void addResponseListener(BusinessResponse listener) {
		// A listener added twice is kept only once.
		if (!businessResponseArrayList.contains(listener)) {
			businessResponseArrayList.add(listener);
		}
	}

	public void removeResponseListener(BusinessResponse listener) {
		businessResponseArrayList.remove(listener);
	}

	public void OnMessageResponse(String url, JSONObject jo, AjaxStatus status) throws JSONException {
		// Iterates over a copy so that a listener may remove itself, or add others, while it is
		// being told.
		for (BusinessResponse listener : new ArrayList<BusinessResponse>(businessResponseArrayList)) {
			listener.OnMessageResponse(url, jo, status);
		}
	}

	/**
	 * Posts params, with the signed-in session, as the form field "json" to the endpoint. A
	 * request that gets no reply is shown as a toast and goes no further. A reply whose
	 * status.succeed is 0 shows its error_desc as a toast and still reaches reply, which decides
	 * whether the listeners hear of it.
	 */
	protected void request(String endpoint, JSONObject params, final Reply reply) {
		final String url = ProtocolConst.BASE + endpoint;
		try {
			// Before sign-in, uid and sid are sent as empty strings.
			SharedPreferences shared = mContext.getSharedPreferences("userInfo", Context.MODE_PRIVATE);
			JSONObject session = new JSONObject();
			session.put("uid", shared.getString("uid", ""));
			session.put("sid", shared.getString("sid", ""));
			// Adds "session" to the caller's own params object.
			params.put("session", session);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		final NameValuePair form = new BasicNameValuePair("json", params.toString());
		// The post blocks, so it runs on its own thread. Each request has its own thread, and
		// replies can arrive in any order.
		new Thread(new Runnable() {
			public void run() {
				final String body = CustomHttpClient.PostFromWebByHttpClient(url, form);
				mainHandler.post(new Runnable() {
					public void run() {
						answer(url, body, reply);
					}
				});
			}
		}).start();
	}

	private void answer(String url, String body, Reply reply) {
		BeeFrameworkApp app = BeeFrameworkApp.getInstance();
		// A null body means no reply. reply is not called, so the listeners hear nothing.
		if (body == null) {
			log(app, url, "network error");
			new ToastView(mContext, "网络连接错误").show();
			return;
		}
		try {
			JSONObject jo = new JSONObject(body);
			JSONObject status = jo.optJSONObject("status");
			// Any other reply counts as failed, including one without a status object, whose toast
			// is then empty.
			if (status != null && status.optInt("succeed") == 1) {
				log(app, url, "succeed");
			} else {
				String error = status == null ? "" : status.optString("error_desc");
				log(app, url, "failed: " + error);
				new ToastView(mContext, error).show();
			}
			// reply runs for failed replies too. The AjaxStatus is a fresh one that carries
			// nothing of the HTTP exchange.
			reply.onReply(url, jo, new AjaxStatus());
		} catch (JSONException e) {
			// A body that is not JSON, or a JSONException thrown by reply, is only logged: there
			// is no toast and the listeners are not told.
			log(app, url, "bad reply: " + e.getMessage());
		}
	}

	private static void log(BeeFrameworkApp app, String url, String result) {
		if (app != null) {
			app.logRequest(url, result);
		}
	}
}
