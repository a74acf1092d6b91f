/*
 * Each method posts goods_id, or id for exchange goods, to one endpoint. The fetches store the
 * parsed data in their own public field only on succeed 1 and then call OnMessageResponse;
 * listeners read goodDetail, goodsWeb, comment_list or exchangeDetail from there. Each reply
 * writes only its own field, so the fetches can be made in any order. cartCreate and exchangeBuy
 * pass every reply on, and cartCreate also updates total.
 */
package com.obbero.cat.model;

import android.content.Context;

import com.external.androidquery.callback.AjaxStatus;
import com.obbero.BeeFramework.model.BaseModel;
import com.obbero.cat.protocol.COMMENTS;
import com.obbero.cat.protocol.EXCHANGE;
import com.obbero.cat.protocol.GOODS;
import com.obbero.cat.protocol.TOTAL;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One goods: its detail, description and comments, collecting it and adding it to the cart; or,
 * for goods bought with points, the exchange goods and their exchange.
 */
public class GoodDetailModel extends BaseModel {
	public int goodId;
	/**
	 * Set only by the fetchGoodDetail reply.
	 */
	public GOODS goodDetail;
	/** The description, HTML. */
	public String goodsWeb;
	/**
	 * Replaced, not appended to, by each getCommentList reply.
	 */
	public ArrayList<COMMENTS> comment_list = new ArrayList<COMMENTS>();
	/** The cart's totals after cartCreate. */
	public TOTAL total;
	public EXCHANGE exchangeDetail;

	public GoodDetailModel(Context context) {
		super(context);
	}

	public void fetchGoodDetail(int goodId) {
		request(ProtocolConst.GOODSDETAIL, goodsParams(goodId), new Reply() {
			public void onReply(String url, JSONObject jo, AjaxStatus status) throws JSONException {
				if (jo.optJSONObject("status").optInt("succeed") != 1) {
					return;
				}
				goodDetail = GOODS.fromJson(jo.optJSONObject("data"));
				OnMessageResponse(url, jo, status);
			}
		});
	}

	public void goodsDesc(int goodId) {
		request(ProtocolConst.GOODSDESC, goodsParams(goodId), new Reply() {
			public void onReply(String url, JSONObject jo, AjaxStatus status) throws JSONException {
				if (jo.optJSONObject("status").optInt("succeed") != 1) {
					return;
				}
				// optString gives an empty string when the reply has no data.
				goodsWeb = jo.optString("data");
				OnMessageResponse(url, jo, status);
			}
		});
	}

	/** The goods' latest comments (the first page). */
	public void getCommentList(int goodId) {
		JSONObject params = goodsParams(goodId);
		try {
			// Always page 1, with the same page size as the comment screen's first page.
			params.put("pagination", new JSONObject().put("page", 1).put("count", CommentModel.PAGE_COUNT));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		request(ProtocolConst.COMMENTS, params, new Reply() {
			public void onReply(String url, JSONObject jo, AjaxStatus status) throws JSONException {
				if (jo.optJSONObject("status").optInt("succeed") != 1) {
					return;
				}
				comment_list.clear();
				CommentModel.addComments(jo.optJSONArray("data"), comment_list);
				OnMessageResponse(url, jo, status);
			}
		});
	}

	public void collectCreate(int goodId) {
		request(ProtocolConst.COLLECTION_CREATE, goodsParams(goodId), new Reply() {
			public void onReply(String url, JSONObject jo, AjaxStatus status) throws JSONException {
				// Nothing is stored on success; listeners only learn that the goods was collected.
				if (jo.optJSONObject("status").optInt("succeed") != 1) {
					return;
				}
				OnMessageResponse(url, jo, status);
			}
		});
	}

	/**
	 * Adds number of the goods, with the specification values spec (may be null), to the cart. The
	 * listeners hear of a failure too.
	 */
	public void cartCreate(int goodId, ArrayList<Integer> spec, int number) {
		JSONObject params = goodsParams(goodId);
		try {
			JSONArray specArray = new JSONArray();
			// A null spec sends an empty array. For example, spec [12, 15] and number 2 send
			// "spec":[12,15] and "number":2.
			for (int i = 0; spec != null && i < spec.size(); i++) {
				specArray.put(spec.get(i));
			}
			params.put("spec", specArray);
			params.put("number", number);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		request(ProtocolConst.CARTCREATE, params, new Reply() {
			public void onReply(String url, JSONObject jo, AjaxStatus status) throws JSONException {
				JSONObject data = jo.optJSONObject("data");
				// total is updated whenever the reply has data, whatever its status, and kept as
				// it was when data is missing.
				if (data != null) {
					total = TOTAL.fromJson(data.optJSONObject("total"));
				}
				OnMessageResponse(url, jo, status);
			}
		});
	}

	public void fetchExchangeView(int id) {
		request(ProtocolConst.ExchangeView, exchangeParams(id), new Reply() {
			public void onReply(String url, JSONObject jo, AjaxStatus status) throws JSONException {
				if (jo.optJSONObject("status").optInt("succeed") != 1) {
					return;
				}
				exchangeDetail = EXCHANGE.fromJson(jo.optJSONObject("data"));
				OnMessageResponse(url, jo, status);
			}
		});
	}

	/**
	 * Exchanges the goods for points: on success they are what the next checkout (with exchange)
	 * holds. The listeners hear of a failure too.
	 */
	public void exchangeBuy(int id) {
		request(ProtocolConst.ExchangeBuy, exchangeParams(id), new Reply() {
			public void onReply(String url, JSONObject jo, AjaxStatus status) throws JSONException {
				OnMessageResponse(url, jo, status);
			}
		});
	}

	/**
	 * Gives a new object on each call, so cartCreate and getCommentList can add their keys to it.
	 */
	private static JSONObject goodsParams(int goodId) {
		JSONObject params = new JSONObject();
		try {
			params.put("goods_id", goodId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return params;
	}

	/**
	 * Exchange goods are keyed by "id", not goods_id.
	 */
	private static JSONObject exchangeParams(int id) {
		JSONObject params = new JSONObject();
		try {
			params.put("id", id);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return params;
	}
}
