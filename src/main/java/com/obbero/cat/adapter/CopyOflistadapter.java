/*
 * Shows the title of each CopyOfDataDao in a row inflated from the zxlayoutitem layout.
 */
package com.obbero.cat.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obbero.cat.R;
import com.obbero.cat.activity.CopyOfDataDao;

import java.util.List;

public class CopyOflistadapter extends BaseAdapter{
	private Context context;
	private LayoutInflater inflater;
	private List<CopyOfDataDao> daos;
	public CopyOflistadapter(Context context,List<CopyOfDataDao> daos)
	{
		this.context=context;
		// Getting the inflater from the system service gives the same kind of inflater as
		// LayoutInflater.from.
		inflater=(LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.daos=daos;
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
		// A new row is inflated on every call and convertView is not reused, so no view state
		// carries over between positions.
		View view=inflater.inflate(R.layout.zxlayoutitem, null);
		TextView name=(TextView) view.findViewById(R.id.name);
		name.setText(daos.get(position).getTitle());
		return view;
	}

}
