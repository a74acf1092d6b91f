package com.obbero.cat.model;

import android.content.Context;

import com.external.androidquery.callback.AjaxStatus;
import com.obbero.BeeFramework.BeeFrameworkApp;
import com.obbero.BeeFramework.model.BaseModel;
import com.obbero.cat.protocol.ADDRESS;
import com.obbero.cat.protocol.BONUS;
import com.obbero.cat.protocol.GOODS_LIST;
import com.obbero.cat.protocol.PAYMENT;
import com.obbero.cat.protocol.SHIPPING;
import com.obbero.cat.protocol.STATUS;
import com.obbero.cat.protocol.TOTAL;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The signed-in user's cart (lines, totals, quantity changes, removal) and its checkout: the data
 * checkOrder brings (consignee, goods, shipping, payment and bonus lists, totals) and flowDone,
 * which makes an order of the cart.
 */
public class ShoppingCartModel extends BaseModel {
	/**
	 * Created on the first getInstance call and then held for as long as the class stays loaded.
	 */
	private static ShoppingCartModel instance;

	public ArrayList<GOODS_LIST> goods_list = new ArrayList<GOODS_LIST>();
	/**
	 * Set by cartReply. order_total holds the checkout's total, set by checkOrder.
	 */
	public TOTAL total;
	/** How many goods the cart holds, all lines together. */
	public int goods_num;

	public ADDRESS address;
	/**
	 * The checkout's goods, kept apart from goods_list so that checkOrder never changes the cart
	 * lines.
	 */
	public ArrayList<GOODS_LIST> balance_goods_list = new ArrayList<GOODS_LIST>();
	public ArrayList<SHIPPING> shipping_list = new ArrayList<SHIPPING>();
	public ArrayList<PAYMENT> payment_list = new ArrayList<PAYMENT>();
	public ArrayList<BONUS> bonus_list = new ArrayList<BONUS>();
	public TOTAL order_total;
	/** The checkout data as it came, e.g. for C2_PaymentActivity's "payment" extra. */
	public JSONObject checkOrderData;

	/** The cart model the screens share, so the cart count seen on one is the one on another. */
	public static ShoppingCartModel getInstance() {
		if (instance == null) {
			// Built with the application context rather than an activity's, so the shared model
			// holds no screen.
			instance = new ShoppingCartModel(BeeFrameworkApp.getInstance());
		}
		return instance;
	}

	public ShoppingCartModel(Context context) {
		super(context);
	}

	public void cartList() {
		request(ProtocolConst.CARTLIST, new JSONObject(), cartReply);
	}

	/** Sets a line's quantity; the server keeps it at 1 at least. */
	public void updateGoods(int rec_id, int new_number) {
		JSONObject params = new JSONObject();
		try {
			params.put("rec_id", rec_id);
			params.put("new_number", new_number);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		request(ProtocolConst.CARTUPDATA, params, cartReply);
	}

	public void deleteGoods(int rec_id) {
		JSONObject params = new JSONObject();
		try {
			params.put("rec_id", rec_id);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		request(ProtocolConst.CARTDELETE, params, cartReply);
	}

	/** Asks for the checkout data, of the cart or, when exchange, of the goods just exchanged. */
	public void checkOrder(boolean exchange) {
		JSONObject params = new JSONObject();
		try {
			// The flag is sent as 1 or 0, not as a JSON boolean.
			params.put("exchange", exchange ? 1 : 0);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		request(ProtocolConst.CHECKORDER, params, new Reply() {
			public void onReply(String url, JSONObject jo, AjaxStatus status) throws JSONException {
				if (STATUS.fromJson(jo.optJSONObject("status")).succeed != 1) {
					return;
				}
				JSONObject data = jo.optJSONObject("data");
				// The reply is kept whole for screens that need fields not parsed here.
				checkOrderData = data;
				// This is null when the reply has no consignee object.
				address = ADDRESS.fromJson(data.optJSONObject("consignee"));
				balance_goods_list.clear();
				JSONArray goodsArray = data.optJSONArray("goods_list");
				for (int i = 0; goodsArray != null && i < goodsArray.length(); i++) {
					balance_goods_list.add(GOODS_LIST.fromJson(goodsArray.getJSONObject(i)));
				}
				shipping_list.clear();
				JSONArray shippingArray = data.optJSONArray("shipping_list");
				for (int i = 0; shippingArray != null && i < shippingArray.length(); i++) {
					shipping_list.add(SHIPPING.fromJson(shippingArray.getJSONObject(i)));
				}
				payment_list.clear();
				JSONArray paymentArray = data.optJSONArray("payment_list");
				for (int i = 0; paymentArray != null && i < paymentArray.length(); i++) {
					payment_list.add(PAYMENT.fromJson(paymentArray.getJSONObject(i)));
				}
				bonus_list.clear();
				// The array is read under the key "bonus", not "bonus_list".
				JSONArray bonusArray = data.optJSONArray("bonus");
				for (int i = 0; bonusArray != null && i < bonusArray.length(); i++) {
					bonus_list.add(BONUS.fromJson(bonusArray.getJSONObject(i)));
				}
				order_total = TOTAL.fromJson(data.optJSONObject("total"));
				ShoppingCartModel.this.OnMessageResponse(url, jo, status);
			}
		});
	}

	/**
	 * Makes an order of what checkOrder showed, paid by pay_id and sent by shipping_id; bonus_id
	 * and integral may be empty, as may the invoice fields and the postscript.
	 */
	public void flowDone(String pay_id, String shipping_id, String bonus_id, String integral, String inv_type,
			String inv_payee, String inv_content, String postscript) {
		JSONObject params = new JSONObject();
		try {
			params.put("pay_id", pay_id);
			params.put("shipping_id", shipping_id);
			// bonus_id is sent under the key "bonus".
			params.put("bonus", bonus_id);
			params.put("integral", integral);
			params.put("inv_type", inv_type);
			params.put("inv_payee", inv_payee);
			params.put("inv_content", inv_content);
			params.put("postscript", postscript);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		request(ProtocolConst.FLOW_DONE, params, new Reply() {
			public void onReply(String url, JSONObject jo, AjaxStatus status) throws JSONException {
				if (STATUS.fromJson(jo.optJSONObject("status")).succeed != 1) {
					return;
				}
				// After a successful order, the local lines and count are reset without a new cart
				// request.
				goods_list.clear();
				goods_num = 0;
				ShoppingCartModel.this.OnMessageResponse(url, jo, status);
			}
		});
	}

	/**
	 * List, update and delete share this reply and each answers with the whole cart, so the lines
	 * and count are rebuilt, not patched.
	 */
	private final Reply cartReply = new Reply() {
		public void onReply(String url, JSONObject jo, AjaxStatus status) throws JSONException {
			if (STATUS.fromJson(jo.optJSONObject("status")).succeed != 1) {
				return;
			}
			JSONObject data = jo.optJSONObject("data");
			goods_list.clear();
			// goods_num sums goods_number over the lines: lines of 2 and 3 give 5, not 2.
			goods_num = 0;
			JSONArray goodsArray = data.optJSONArray("goods_list");
			for (int i = 0; goodsArray != null && i < goodsArray.length(); i++) {
				GOODS_LIST goods = GOODS_LIST.fromJson(goodsArray.getJSONObject(i));
				goods_list.add(goods);
				goods_num += goods.goods_number;
			}
			total = TOTAL.fromJson(data.optJSONObject("total"));
			ShoppingCartModel.this.OnMessageResponse(url, jo, status);
		}
	};
}
