package com.obbero.BeeFramework.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;

/**
 * A list adapter over dataList: a new row is made by createCellView, its views found once by
 * createCellHolder and kept as the row's tag, and each row is filled by bindData.
 */
public abstract class BeeBaseAdapter extends BaseAdapter {
	protected Context mContext;
	protected LayoutInflater mInflater;
	/**
	 * getCount treats a null list as empty.
	 */
	public ArrayList dataList;

	public class BeeCellHolder {
	}

	public BeeBaseAdapter(Context context, ArrayList dataList) {
		mContext = context;
		mInflater = LayoutInflater.from(context);
		this.dataList = dataList;
	}

	protected abstract BeeCellHolder createCellHolder(View cellView);

	protected abstract View bindData(int position, View cellView, ViewGroup parent, BeeCellHolder h);

	public abstract View createCellView();

	@Override
	public int getCount() {
		return dataList == null ? 0 : dataList.size();
	}

	@Override
	public Object getItem(int position) {
		return dataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View cellView, ViewGroup parent) {
		BeeCellHolder holder;
		// A recycled row already carries its holder, so createCellHolder runs once per row view,
		// not once per bind.
		if (cellView == null) {
			cellView = createCellView();
			holder = createCellHolder(cellView);
			cellView.setTag(holder);
		} else {
			// Every row this adapter makes gets its holder as tag, so the cast holds for recycled
			// rows.
			holder = (BeeCellHolder) cellView.getTag();
		}
		return bindData(position, cellView, parent, holder);
	}
}
