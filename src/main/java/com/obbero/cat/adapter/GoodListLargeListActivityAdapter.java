/*
 * Binds a list of SIMPLEGOODS to large good-item cells through BeeBaseAdapter's createCellView and
 * bindData hooks.
 */
package com.obbero.cat.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.obbero.BeeFramework.adapter.BeeBaseAdapter;
import com.obbero.cat.R;
import com.obbero.cat.component.GoodItemLargeCell;
import com.obbero.cat.protocol.SIMPLEGOODS;

import java.util.ArrayList;

public class GoodListLargeListActivityAdapter extends BeeBaseAdapter {

	/**
	 * Method: 构造方法
	 */
	public GoodListLargeListActivityAdapter(Context c, ArrayList dataList) {
		super(c, dataList);
	}

	/**
	 * Method: 获取item的数目(get the amount of item)
	 */
	@Override
	public int getCount() {
		return dataList.size();
	}

	@Override
	public Object getItem(int position) {
		// No item or id is exposed: getItem always returns null and every id is 0.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	protected View bindData(int position, View cellView, ViewGroup parent, BeeCellHolder h) {
		// Each entry in dataList must be a SIMPLEGOODS and the inflated layout's root a
		// GoodItemLargeCell, or these casts throw ClassCastException.
		SIMPLEGOODS item = (SIMPLEGOODS) dataList.get(position);
		((GoodItemLargeCell) cellView).bindData(item);
		return cellView;
	}

	@Override
	public View createCellView() {
		return mInflater.inflate(R.layout.b2_product_detail_cell, null);
	}

	@Override
	protected BeeCellHolder createCellHolder(View cellView) {
		return null;
	}

}
