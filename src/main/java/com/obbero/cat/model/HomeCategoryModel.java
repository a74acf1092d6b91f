package com.obbero.cat.model;

import android.content.Context;

import com.external.androidquery.callback.AjaxStatus;
import com.obbero.BeeFramework.model.BaseModel;
import com.obbero.cat.protocol.FILTER;
import com.obbero.cat.protocol.SIMPLEGOODS;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The goods of a category or of a source city: each request asks for the first count goods, so a
 * longer list is asked for with a larger count.
 */
public class HomeCategoryModel extends BaseModel {
	public ArrayList<SIMPLEGOODS> simplegoodsList = new ArrayList<SIMPLEGOODS>();

	public HomeCategoryModel(Context context) {
		super(context);
	}

	public void TwoGoodsSearch(FILTER filter, int count) {
		// Always page 1, so a count of 20 fetches the first 20 goods again rather than appending.
		request(ProtocolConst.SEARCH, GoodsListModel.searchParams(filter, 1, count), new Reply() {
			public void onReply(String url, JSONObject jo, AjaxStatus status) throws JSONException {
				if (jo.optJSONObject("status").optInt("succeed") != 1) {
					return;
				}
				// The list is cleared only on success, so a failure keeps the old goods.
				simplegoodsList.clear();
				GoodsListModel.addGoods(jo.optJSONArray("data"), simplegoodsList);
				OnMessageResponse(url, jo, status);
			}
		});
	}
}
