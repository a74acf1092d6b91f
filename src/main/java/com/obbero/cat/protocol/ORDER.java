/*
 * Builds an ORDER from one order-list entry: its four strings are copied and each goods_list
 * element is passed through ORDER_GOODS_LIST.fromJson. A null object gives null.
 */
package com.obbero.cat.protocol;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * An entry of the order list: the order and its lines.
 */
public class ORDER {
	public String order_id;
	public String order_sn;
	public String order_time;
	public String total_fee;
	public ArrayList<ORDER_GOODS_LIST> goods_list = new ArrayList<ORDER_GOODS_LIST>();

	public static ORDER fromJson(JSONObject jsonObject) {
		if (jsonObject == null) {
			return null;
		}
		ORDER localItem = new ORDER();
		localItem.order_id = jsonObject.optString("order_id");
		localItem.order_sn = jsonObject.optString("order_sn");
		localItem.order_time = jsonObject.optString("order_time");
		localItem.total_fee = jsonObject.optString("total_fee");
		// Without a goods_list array the list stays empty, never null. An element that is not an
		// object is added as null.
		JSONArray goodsArray = jsonObject.optJSONArray("goods_list");
		if (goodsArray != null) {
			for (int i = 0; i < goodsArray.length(); i++) {
				localItem.goods_list.add(ORDER_GOODS_LIST.fromJson(goodsArray.optJSONObject(i)));
			}
		}
		return localItem;
	}
}
