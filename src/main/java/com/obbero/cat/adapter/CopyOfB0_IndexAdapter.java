/*
 * Builds one list row per BRAND in the model's brand list, inflating the
 * copyofb0_index_category_cell layout and binding the brand at that position. getItemViewRealType
 * and getItemId split positions into three ranges: half the simple goods count rounded up, then
 * the category goods count, then the rest. getView and getCount use only the brand list.
 */
package com.obbero.cat.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obbero.BeeFramework.adapter.BeeBaseAdapter;
import com.obbero.cat.R;
import com.obbero.cat.component.CategorySellingCell;
import com.obbero.cat.component.CopyOfCategorySellingCell;
import com.obbero.cat.model.HomeModel;
import com.obbero.cat.protocol.BRAND;

import java.util.ArrayList;

public class CopyOfB0_IndexAdapter extends BeeBaseAdapter {

	protected static final int TYPE_HOTSELL = 0;

	protected static final int TYPE_CATEGORYSELL = 1;

	protected static final int TYPE_HELPSELL = 2;

	private HomeModel dataModel;

	/**
	 * This constructor leaves dataModel null, so getCount and getView then throw
	 * NullPointerException. Only the HomeModel constructor supports them.
	 */
	public CopyOfB0_IndexAdapter(Context context, ArrayList dataList) {
		super(context, dataList);
	}

	public CopyOfB0_IndexAdapter(Context context, HomeModel mDataModel) {
		super(context, mDataModel.playersList);

		dataModel = mDataModel;
	}

	int m = 0;

	@Override
	public View getView(int position, View cellView, ViewGroup parent) {

		View v = null;

		// The passed view is reused as it is only when its class is exactly CategorySellingCell;
		// otherwise a new cell is inflated and bound.
		if (cellView != null
				&& cellView.getClass() == CategorySellingCell.class) {
			v = cellView;
		} else {

			v = LayoutInflater.from(mContext)
					.inflate(R.layout.copyofb0_index_category_cell, null);
			// Counts how many cells this adapter has inflated.
			m++;

			// getCount equals the brand list size, so position is always a valid index here.
			BRAND data = dataModel.brand.get(position);

			((CopyOfCategorySellingCell) v).bindData(data);

		}

		return v;

	}

	public int getItemViewRealType(int position) {
		// With 5 simple goods, ceil(2.5) = 3. With 2 category goods, positions 0–2 are hot-sell,
		// 3–4 are category and 5 onward are help.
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
		return dataModel.brand.size();
	}

	@Override
	public int getItemViewType(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		// Returns the position relative to the start of its range. In the example above, position
		// 4 gives 1 and position 6 gives 1.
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
