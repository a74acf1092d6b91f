/*
 * Lists BONUS entries, one row each, showing the type name, formatted amount, a minimum-spend line
 * and a validity period. Rows are recycled through a RedPacketsHolder kept in the view tag. The
 * isE0 flag is fixed at construction, and when true it hides the c6_liji layout in every row.
 */
package com.obbero.cat.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obbero.cat.R;
import com.obbero.cat.protocol.BONUS;

import java.util.ArrayList;

public class C6_RedEnvelopeAdapter extends BaseAdapter {
	private ArrayList<BONUS> dataList;
	private Context context;
	private LayoutInflater inflater;
	private boolean isE0=false;

	public C6_RedEnvelopeAdapter(Context context, ArrayList<BONUS> dataList,boolean isE0) {
		this.context = context;
		this.dataList = dataList;
		this.isE0=isE0;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return this.dataList.size();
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
	public View getView(int position, View convertView, ViewGroup parent) {
		RedPacketsHolder holder;
		if (convertView == null) {
			holder = new RedPacketsHolder();
			convertView = inflater.inflate(R.layout.c6_red_envelope_cell, null);
			holder.redCodeTextView = (TextView) convertView.findViewById(R.id.c6_red_code);
			holder.changeMoneyTextView = (TextView) convertView.findViewById(R.id.c6_red_moneys);
			holder.c6_red_min = (TextView) convertView.findViewById(R.id.c6_red_min);
			holder.c6_liji = (LinearLayout) convertView.findViewById(R.id.c6_liji);
			holder.c6_red_endtime = (TextView) convertView.findViewById(R.id.c6_red_endtime);
			convertView.setTag(holder);
		} else {
			holder = (RedPacketsHolder) convertView.getTag();
		}
		// The layout is only ever hidden and never shown again. This keeps rows consistent because
		// isE0 cannot change after construction.
		if(isE0){
			holder.c6_liji.setVisibility(View.INVISIBLE);
		}
		holder.redCodeTextView.setText(dataList.get(position).type_name);
		holder.changeMoneyTextView.setText(dataList.get(position).bonus_money_formated);
		// The minimum-amount and date lines are left empty when the entry has none.
		if(!"".equals(dataList.get(position).min_goods_amount)){
			holder.c6_red_min.setText("满"+dataList.get(position).min_goods_amount+"可用");
		}else{
			holder.c6_red_min.setText("");
		}
		// Only the start date is checked, and the end date is appended as it is. A start of "A"
		// with an empty end gives "A--".
		if(!"".equals(dataList.get(position).use_start_date)){
			holder.c6_red_endtime.setText(dataList.get(position).use_start_date +"--"+ dataList.get(position).use_end_date);
		}else{
			holder.c6_red_endtime.setText("");
		}
		return convertView;
	}

	/**
	 * Holds the row's views, looked up once when the row is inflated.
	 */
	public class RedPacketsHolder {
		private TextView redCodeTextView;
		private TextView changeMoneyTextView;
		private TextView c6_red_min;
		private LinearLayout  c6_liji;
		private TextView c6_red_endtime;
		
	}

}
