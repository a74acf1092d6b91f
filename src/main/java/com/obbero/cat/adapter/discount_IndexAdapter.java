/*
 * Shows DISCOUNT items two per row in dis_index_hot_cell views and hands each row's pair to
 * CopyOfHotSellingCell.bindData. The row logic lives in the overridden getView; the cell-holder
 * hooks here return null and are not called from it.
 */
package com.obbero.cat.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obbero.BeeFramework.adapter.BeeBaseAdapter;
import com.obbero.cat.R;
import com.obbero.cat.component.CopyOfHotSellingCell;
import com.obbero.cat.component.HomeOneKillGoods;
import com.obbero.cat.protocol.DISCOUNT;

import java.util.ArrayList;
import java.util.List;

public class discount_IndexAdapter extends BeeBaseAdapter{

	public ArrayList<DISCOUNT> discountList = new ArrayList<DISCOUNT>();
	
	protected static final int TYPE_HOTSELL = 0;
	protected static final int TYPE_CATEGORYSELL = 1;
	protected static final int TYPE_HELPSELL = 2;

	public discount_IndexAdapter(Context c, ArrayList<DISCOUNT> dataList) {
		super(c, dataList);
		discountList = dataList;
	}
	
	@Override
	protected BeeCellHolder createCellHolder(View cell) {
		return null;
	}

	@Override
	public int getViewTypeCount() {
		// All rows share one view type; getView binds a new cell for each row.
		return 1;
	}

	@Override
	public int getCount() {
		// Rounds up for an odd count: 5 items give ceil(2.5) = 3 rows.
		return (int)Math.ceil(discountList.size()*1.0 / 2);
	}
	
	@Override
	public int getItemViewType(int position) {
		return 0;
	}

	public int getItemViewRealType(int position) {
		// Row positions below getCount map to TYPE_HOTSELL; higher positions map to TYPE_HELPSELL.
		return position < (int)Math.ceil(discountList.size()*1.0 / 2) ? TYPE_HOTSELL : TYPE_HELPSELL;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	protected View bindData(int position, View cellView, ViewGroup parent,
			BeeCellHolder h) {
		return null;
	}

	@Override
	public View createCellView() {
		return null;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		View view;
			// A convertView is returned as is only when its class is exactly HomeOneKillGoods; any
			// other view, or none, leads to a newly inflated and bound cell.
			if (convertView == null
					|| convertView.getClass() != HomeOneKillGoods.class) {
				view = LayoutInflater.from(mContext).inflate(R.layout.dis_index_hot_cell, null);// 热销

				// With 3 items, row 1 gives index 1, so count becomes 1 and the slice is
				// subList(2, 3).
				int index = discountList.size() - (position * 2);
				int count = 2;

				if (index < 2) {
					count = index;
				}

				List<DISCOUNT> particleList = discountList.subList(position * 2,
						position * 2 + count);

				((CopyOfHotSellingCell) view).bindData(particleList);
			} else {
				view = convertView;
			}

		return view;
	}
	
}
