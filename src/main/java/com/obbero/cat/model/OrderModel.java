package com.obbero.cat.model;

import android.content.Context;

import com.external.androidquery.callback.AjaxStatus;
import com.obbero.BeeFramework.model.BaseModel;
import com.obbero.cat.protocol.EXPRESS;
import com.obbero.cat.protocol.ORDER;
import com.obbero.cat.protocol.ORDERDETAIL;
import com.obbero.cat.protocol.PAGINATED;
import com.obbero.cat.protocol.STATUS;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The signed-in user's orders: the list of one state (await_pay, await_ship, shipped, finished),
 * an order's detail, paying by balance, receipt, returns and shipping status.
 */
public class OrderModel extends BaseModel {
	/**
	 * Orders per page. getOrderMore derives the next page number from this, so the value must
	 * match the count sent with every page.
	 */
	private static final int PAGE_COUNT = 10;

	public ArrayList<ORDER> order_list = new ArrayList<ORDER>();
	public PAGINATED paginated;
	public ArrayList<ORDERDETAIL> orderdetail_list = new ArrayList<ORDERDETAIL>();
	public ArrayList<EXPRESS> express_list = new ArrayList<EXPRESS>();
	public String shipping_name;
	public String invoice_no;

	public OrderModel(Context context) {
		super(context);
	}

	/** The first page of the orders in state type. */
	public void getOrder(String type) {
		orderPage(type, 1);
	}

	/** The next page of the orders in state type, added to order_list. */
	public void getOrderMore(String type) {
		// Full pages give the next page number, e.g. 20 orders loaded / 10 + 1 asks for page 3.
		orderPage(type, order_list.size() / PAGE_COUNT + 1);
	}

	private void orderPage(String type, int page) {
		JSONObject params = new JSONObject();
		try {
			params.put("type", type);
			params.put("pagination", new JSONObject().put("page", page).put("count", PAGE_COUNT));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Only the first page replaces order_list; later pages are appended to it.
		final boolean first = page == 1;
		request(ProtocolConst.ORDER_LIST, params, new Reply() {
			public void onReply(String url, JSONObject jo, AjaxStatus status) throws JSONException {
				// A failed page keeps the current list and paginated, and no listener hears of it.
				if (STATUS.fromJson(jo.optJSONObject("status")).succeed != 1) {
					return;
				}
				if (first) {
					order_list.clear();
				}
				JSONArray orderArray = jo.optJSONArray("data");
				for (int i = 0; orderArray != null && i < orderArray.length(); i++) {
					order_list.add(ORDER.fromJson(orderArray.getJSONObject(i)));
				}
				// This is replaced on each successful page, so it describes the last page
				// received.
				paginated = PAGINATED.fromJson(jo.optJSONObject("paginated"));
				OrderModel.this.OnMessageResponse(url, jo, status);
			}
		});
	}

	public void orderDetail(String order_id) {
		request(ProtocolConst.OrderDetail, orderParams(order_id), new Reply() {
			public void onReply(String url, JSONObject jo, AjaxStatus status) throws JSONException {
				if (STATUS.fromJson(jo.optJSONObject("status")).succeed != 1) {
					return;
				}
				// The detail is kept as a one-element list, and each successful reply replaces the
				// previous one.
				orderdetail_list.clear();
				orderdetail_list.add(ORDERDETAIL.fromJson(jo.optJSONObject("data")));
				OrderModel.this.OnMessageResponse(url, jo, status);
			}
		});
	}

	/** Pays the order from the user's balance; refused when the balance is short. */
	public void orderPay(int order_id) {
		// The id is sent as a string, like in the other order calls.
		request(ProtocolConst.ORDER_Balance, orderParams(String.valueOf(order_id)), listenersReply);
	}

	/** The user has received a shipped order, which then counts as finished. */
	public void affirmReceived(String order_id) {
		request(ProtocolConst.AFFIRMRECEIVED, orderParams(order_id), listenersReply);
	}

	/** Asks to return number of the goods of a finished order, for the reason in desc. */
	public void ReturnGoods(String order_id, String goods_id, String number, String desc) {
		JSONObject params = orderParams(order_id);
		try {
			params.put("goods_id", goods_id);
			params.put("number", number);
			params.put("desc", desc);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		request(ProtocolConst.ReturnGoods, params, listenersReply);
	}

	/** The shipping events of an order, newest first. */
	public void orderExpress(String order_id) {
		request(ProtocolConst.EXPRESS, orderParams(order_id), new Reply() {
			public void onReply(String url, JSONObject jo, AjaxStatus status) throws JSONException {
				if (STATUS.fromJson(jo.optJSONObject("status")).succeed != 1) {
					return;
				}
				JSONObject data = jo.optJSONObject("data");
				shipping_name = data.optString("shipping_name");
				invoice_no = data.optString("invoice_no");
				// A missing content array leaves no events, while the name and number above are
				// still replaced.
				express_list.clear();
				JSONArray contentArray = data.optJSONArray("content");
				for (int i = 0; contentArray != null && i < contentArray.length(); i++) {
					express_list.add(EXPRESS.fromJson(contentArray.getJSONObject(i)));
				}
				OrderModel.this.OnMessageResponse(url, jo, status);
			}
		});
	}

	/**
	 * Every order call sends order_id. ReturnGoods adds its own keys to the object returned here.
	 */
	private static JSONObject orderParams(String order_id) {
		JSONObject params = new JSONObject();
		try {
			params.put("order_id", order_id);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return params;
	}

	/**
	 * This is shared by calls that keep no data: listeners hear only of a successful reply.
	 */
	private final Reply listenersReply = new Reply() {
		public void onReply(String url, JSONObject jo, AjaxStatus status) throws JSONException {
			if (STATUS.fromJson(jo.optJSONObject("status")).succeed == 1) {
				OrderModel.this.OnMessageResponse(url, jo, status);
			}
		}
	};
}
