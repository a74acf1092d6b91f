/*
 * Lays out the model's simple goods two per row: getCount is half the list size rounded up, and
 * getView binds a sublist of one or two goods to an inflated HotSellingCello. A passed view is
 * reused as it is only when its class is exactly HomeOneKillGoods. getItemViewRealType and
 * getItemId split positions into ranges by the simple and category goods counts.
 */
package com.obbero.cat.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obbero.BeeFramework.adapter.BeeBaseAdapter;
import com.obbero.cat.R;
import com.obbero.cat.component.HomeOneKillGoods;
import com.obbero.cat.component.HotSellingCello;
import com.obbero.cat.model.HomeModel;
import com.obbero.cat.protocol.SIMPLEGOODS;

import java.util.ArrayList;
import java.util.List;

public class CopyOfCopyOfB0_IndexAdapter extends BeeBaseAdapter {

	protected static final int TYPE_HOTSELL = 0;

	protected static final int TYPE_CATEGORYSELL = 1;

	protected static final int TYPE_HELPSELL = 2;

	private HomeModel dataModel;

	/**
	 * This constructor leaves dataModel null, so getCount and getView throw NullPointerException
	 * until a HomeModel is supplied.
	 */
	public CopyOfCopyOfB0_IndexAdapter(Context context, ArrayList dataList) {
		super(context, dataList);
	}

	public CopyOfCopyOfB0_IndexAdapter(Context context, HomeModel mDataModel) {
		super(context, mDataModel.playersList);

		dataModel = mDataModel;
	}

	@Override
	public View getView(int position, View cellView, ViewGroup parent) {

		View v = null;

		if (cellView != null
				&& cellView.getClass() == HomeOneKillGoods.class) {
			v = cellView;
		} else {

			v = LayoutInflater.from(mContext).inflate(
					R.layout.copyofb0_index_hot_cell, null);

			// Row r covers list indexes 2r and 2r+1.
			int index = position;

			// Each row shows two goods; the last row may hold only one
			int itemCount = dataModel.simplegoodsList.size() - index * 2 < 2 ? dataModel.simplegoodsList
					.size() - index * 2 : 2;

			// subList is backed by the model's list, so a structural change to simplegoodsList
			// afterwards makes the bound sublist throw ConcurrentModificationException when
			// accessed.
			List<SIMPLEGOODS> data = dataModel.simplegoodsList.subList(
					index * 2, index * 2 + itemCount);
			((HotSellingCello) v).bindData(data);

		}

		return v;

	}

	public int getItemViewRealType(int position) {
		// With 5 simple goods and 2 category goods, positions 0–2 are hot-sell, 3–4 are category
		// and 5 onward are help.
		if (position < Math.ceil(dataModel.simplegoodsList.size() * 1.0 / 2))

			return TYPE_HOTSELL;

		else if (position < Math.ceil(dataModel.simplegoodsList.size() * 1.0 / 2)
				+ dataModel.categorygoodsList.size())

			return TYPE_CATEGORYSELL;

		else
			return TYPE_HELPSELL;
	}

	@Override
	public View createCellView() {

		return null;
	}

	@Override
	protected View bindData(int position, View cellView, ViewGroup parent,
			BeeCellHolder h) {
		return null;
	}

	@Override
	protected BeeCellHolder createCellHolder(View cellView) {
		return null;
	}

	@Override
	public int getViewTypeCount() {
		return 1000;
	}

	@Override
	public int getCount() {
		// Rounds up so an odd last item still gets a row: 5 goods give 3 rows and 0 goods give 0.
		return (int) Math.ceil(dataModel.simplegoodsList.size() * 1.0 / 2);
	}

	@Override
	public int getItemViewType(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		// Every position below getCount falls in the first range, so getView's positions get the
		// position itself as their id.
		if (position < Math.ceil(dataModel.simplegoodsList.size() * 1.0 / 2))
			return position;
		else if (position < Math.ceil(dataModel.simplegoodsList.size() * 1.0 / 2)
				+ dataModel.categorygoodsList.size())
			return (position - (int) (Math.ceil(dataModel.simplegoodsList.size() * 1.0 / 2)));
		else
			return position - (int) (Math.ceil(dataModel.simplegoodsList.size() * 1.0 / 2))
					- dataModel.categorygoodsList.size();
	}

}
