/*
 * Shows a list of DataDao entries one per row, putting each entry's getCat_name into the name
 * TextView of a zxlayoutitem row.
 */
package com.obbero.cat.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obbero.cat.R;
import com.obbero.cat.activity.DataDao;

import java.util.List;

public class listadapter extends BaseAdapter{
	private Context context;
	private LayoutInflater inflater;
	private List<DataDao> daos;
	public listadapter(Context context,List<DataDao> daos) {
		this.context= context;
		this.inflater =  (LayoutInflater)this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.daos = daos;
	}
	@Override
	public int getCount() {
		//调用并返回要绑定的数据源长度
		return daos.size();
	}
	@Override
	public Object getItem(int position) {
		return daos.get(position);
	}
	@Override
	public long getItemId(int position) {
		// Ids are row positions, not values taken from the entries.
		return position;
	}
	/**
	 * Inflates a new row without a parent on every call and never reuses convertView.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		//初始化条目布局xml
		View view = inflater.inflate(R.layout.zxlayoutitem, null);
		//获取条目布局视图
		TextView name = (TextView) view.findViewById(R.id.name);
		//设置条目布局元素的值
		name.setText(daos.get(position).getCat_name());
	    //返回View对象
		return view;
	}
}
