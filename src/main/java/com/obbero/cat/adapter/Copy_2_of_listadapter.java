/*
 * Adapts a list of strings for an Android list view: each row is the zxlayoutitem layout, with the
 * string at that position shown in its name text view.
 */
package com.obbero.cat.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obbero.cat.R;

import java.util.List;

public class Copy_2_of_listadapter extends BaseAdapter {

	private Context context;
	private LayoutInflater inflater;
	private List<String> daos;
	
	public Copy_2_of_listadapter(Context context, List<String> daos) {
		this.context = context;
		this.inflater = (LayoutInflater) this.context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.daos = daos;
	}

	@Override
	public int getCount() {
		return daos.size();
	}

	@Override
	public Object getItem(int position) {
		return daos.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// Every call inflates a fresh row and discards the recycled convertView. The count, item
		// and id all index straight into daos, so they always agree.
		convertView = inflater.inflate(R.layout.zxlayoutitem, null);
		
		TextView name=(TextView) convertView.findViewById(R.id.name);
		name.setText(daos.get(position));
		

		return convertView;
	}

}
