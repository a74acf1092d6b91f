package com.obbero.cat.model;

import android.content.Context;

import com.obbero.cat.protocol.FILTER;

/**
 * The recommendation tab's goods: each request asks for the first count goods of the filter, so
 * pulling up asks again with a larger count.
 */
public class RecommendModel extends HomeCategoryModel {
	public RecommendModel(Context context) {
		super(context);
	}

	/**
	 * count is the total wanted, not a page size: each call returns the first count goods.
	 */
	public void getRecommendList(FILTER filter, int count) {
		TwoGoodsSearch(filter, count);
	}
}
