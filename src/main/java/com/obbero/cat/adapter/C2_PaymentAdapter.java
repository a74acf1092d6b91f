/*
 * Shows each PAYMENT's name with a choice icon. It marks the row whose position, written as a
 * string, equals the static itemid on C2_PaymentActivity. That field is read on every getView, so
 * refreshing the list after it changes moves the mark.
 */
package com.obbero.cat.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obbero.cat.R;
import com.obbero.cat.activity.C2_PaymentActivity;
import com.obbero.cat.protocol.PAYMENT;

import java.util.ArrayList;

/**
 * The payment methods; the row chosen on the payment screen (C2_PaymentActivity.itemid) is marked.
 */
public class C2_PaymentAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private ArrayList<PAYMENT> list;

	public C2_PaymentAdapter(Context context, ArrayList<PAYMENT> list) {
		this.inflater = LayoutInflater.from(context);
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = inflater.inflate(R.layout.c2_payment_item, null);
		((TextView) view.findViewById(R.id.payment_name)).setText(list.get(position).pay_name);
		ImageView choice = (ImageView) view.findViewById(R.id.payment_choice);
		// The position is made text before comparing: itemid "2" marks the third row. A null
		// itemid marks no row, since equals returns false for null.
		if (String.valueOf(position).equals(C2_PaymentActivity.itemid)) {
			choice.setImageResource(R.drawable.icon_choice);
		} else {
			choice.setImageResource(R.drawable.icon_nochoice);
		}
		return view;
	}
}
