package com.obbero.cat.model;

import android.content.Context;

import com.external.androidquery.callback.AjaxStatus;
import com.obbero.BeeFramework.model.BaseModel;
import com.obbero.cat.protocol.FILTER;
import com.obbero.cat.protocol.SIMPLEGOODS;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Goods found by a filter, a page at a time: fetchPreSearch starts over, fetchPreSearchMore appends
 * the next page. Also the signed-in user's collection.
 */
public class GoodsListModel extends BaseModel {
	public static final int PAGE_COUNT = 10;

	/** The home pager's titles (the index page first) and the category ids of its other pages. */
	public static ArrayList<String> titles = new ArrayList<String>();
	public static ArrayList<String> ids = new ArrayList<String>();

	public ArrayList<SIMPLEGOODS> simplegoodsList = new ArrayList<SIMPLEGOODS>();

	public GoodsListModel(Context context) {
		super(context);
	}

	public void fetchPreSearch(FILTER filter) {
		search(filter, 1);
	}

	public void fetchPreSearchMore(FILTER filter) {
		// The next page comes from the count held: 30 goods gives 30 / 10 + 1 = 4.
		search(filter, simplegoodsList.size() / PAGE_COUNT + 1);
	}

	private void search(FILTER filter, final int page) {
		request(ProtocolConst.SEARCH, searchParams(filter, page, PAGE_COUNT), new Reply() {
			public void onReply(String url, JSONObject jo, AjaxStatus status) throws JSONException {
				if (jo.optJSONObject("status").optInt("succeed") != 1) {
					return;
				}
				// Only page 1 clears, so a refresh replaces the list and load-more appends to it.
				if (page == 1) {
					simplegoodsList.clear();
				}
				addGoods(jo.optJSONArray("data"), simplegoodsList);
				OnMessageResponse(url, jo, status);
			}
		});
	}

	/** The goods the signed-in user collected. */
	public void fetchCollectList() {
		request(ProtocolConst.COLLECTION_LIST, new JSONObject(), new Reply() {
			public void onReply(String url, JSONObject jo, AjaxStatus status) throws JSONException {
				if (jo.optJSONObject("status").optInt("succeed") != 1) {
					return;
				}
				// The collection is replaced whole, with no paging.
				simplegoodsList.clear();
				addGoods(jo.optJSONArray("data"), simplegoodsList);
				OnMessageResponse(url, jo, status);
			}
		});
	}

	/** A search request: the filter and which page of count goods. */
	static JSONObject searchParams(FILTER filter, int page, int count) {
		JSONObject params = new JSONObject();
		try {
			// A null filter sends an empty filter object, not a missing key.
			params.put("filter", filter == null ? new JSONObject() : filter.toJson());
			params.put("pagination", new JSONObject().put("page", page).put("count", count));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return params;
	}

	/**
	 * This appends without clearing; callers clear first when starting over.
	 */
	static void addGoods(JSONArray goodsArray, ArrayList<SIMPLEGOODS> into) throws JSONException {
		for (int i = 0; goodsArray != null && i < goodsArray.length(); i++) {
			into.add(SIMPLEGOODS.fromJson(goodsArray.getJSONObject(i)));
		}
	}
}
