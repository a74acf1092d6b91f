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
 * The card pack: the user's shop cards, and paying an order with one of them. The listeners hear
 * a refused card payment too (a wrong password), and read the reply's status.
 */
public class MypurseModel extends BaseModel {
	public ArrayList<Mypurse> mypurseList = new ArrayList<Mypurse>();

	public MypurseModel(Context context) {
		super(context);
	}

	/** The list of cards. */
	public void getAddressList() {
		request(ProtocolConst.PURSE_LIST, new JSONObject(), new Reply() {
			public void onReply(String url, JSONObject jo, AjaxStatus status) throws JSONException {
				if (STATUS.fromJson(jo.optJSONObject("status")).succeed != 1) {
					return;
				}
				mypurseList.clear();
				JSONArray cardArray = jo.optJSONArray("data");
				for (int i = 0; cardArray != null && i < cardArray.length(); i++) {
					mypurseList.add(Mypurse.fromJson(cardArray.getJSONObject(i)));
				}
				MypurseModel.this.OnMessageResponse(url, jo, status);
			}
		});
	}

	/**
	 * Pays the order with the card: a count card gives one use, a stored-value card the order's
	 * amount.
	 */
	public void cardPay(String c_cardno, String password, String order_id) {
		JSONObject params = new JSONObject();
		try {
			params.put("c_cardno", c_cardno);
			params.put("password", password);
			params.put("order_id", order_id);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		request(ProtocolConst.CardPay, params, new Reply() {
			public void onReply(String url, JSONObject jo, AjaxStatus status) throws JSONException {
				MypurseModel.this.OnMessageResponse(url, jo, status);
			}
		});
	}
}
