/*
 * Lays out the exchange goods two per row in a list. getCount and getItem treat each list position
 * as a pair of entries in goods. getView slices that pair out, inflates a fresh row and fills one
 * or two cells with name, thumbnail and point price. Each cell opens the product detail screen for
 * its own entry when tapped.
 */
package com.obbero.cat.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obbero.cat.R;
import com.obbero.cat.activity.B2_ProductDetailActivity;
import com.obbero.cat.protocol.EXCHANGE;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class ExchangeAdapter extends BaseAdapter {
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	private LayoutInflater inflater;
	private Activity context;
	private ArrayList<EXCHANGE> goods;

	public ExchangeAdapter(Context context, ArrayList<EXCHANGE> goods) {
		// The context must be an Activity, because the click handlers call startActivity on it;
		// passing any other Context makes this cast throw ClassCastException.
		this.context = (Activity) context;
		this.goods = goods;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// Rounds up: 5 goods give 5 / 2 + 1 = 3 rows, 4 goods give 2, and an empty list gives 0.
		return (goods.size() % 2 > 0) ? goods.size() / 2 + 1 : goods.size() / 2;
	}

	@Override
	public Object getItem(int position) {
		// Returns only the first entry of the row, so row 1 of five goods gives goods.get(2).
		return goods.get(position * 2);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	class ViewHolder {
        private LinearLayout exgood_cell_one;
		private ImageView exchangitem_photo_one;
		private TextView exchang_desc_one;
		private TextView promote_price_one;
		
		private LinearLayout exgood_cell_two;
		private ImageView exchangitem_photo_two;
		private TextView exchang_desc_two;
		private TextView promote_price_two;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = new ViewHolder();
		// each row shows up to two items
		int distance = goods.size() - position * 2;
		// Trims the last row: with five goods, row 2 has distance 1, so count is 1 and subList(4,
		// 5) holds one item.
		int count = (distance < 2) ? distance : 2;

		List<EXCHANGE> itemList = goods.subList(position * 2, position * 2 + count);

		// A new row is inflated on every call and convertView is not used, so nothing from a
		// previously shown row carries over.
		View view = inflater.inflate(R.layout.exchangelist_cell, null);

		holder.exgood_cell_one = (LinearLayout) view.findViewById(R.id.exgood_cell_one);
		holder.exchang_desc_one=(TextView) view.findViewById(R.id.exchang_desc_one);
		holder.exchangitem_photo_one=(ImageView) view.findViewById(R.id.exchangitem_photo_one);
		holder.promote_price_one=(TextView) view.findViewById(R.id.promote_price_one);

		if (itemList.size() > 0) {
			final EXCHANGE exchangeone = itemList.get(0);
			// The entry id is stored as an Integer tag, so the listener reads it back from the
			// clicked view instead of from this call's locals.
			holder.exgood_cell_one.setTag(Integer.valueOf(exchangeone.id));
			holder.exgood_cell_one.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Integer id = (Integer) v.getTag();
					Intent intent = new Intent();
					intent.setClass(context, B2_ProductDetailActivity.class);
					intent.putExtra("good_id", id);
					// The detail activity receives the id as an Integer extra "good_id" together
					// with a flag of 1.
					intent.putExtra("flag", 1);
					context.startActivity(intent);
				}
			});
			holder.exchang_desc_one.setText(exchangeone.name);
			// The thumb path is appended to a fixed base address before loading.
			imageLoader.displayImage("http://www.shop.example/"+ exchangeone.thumb, holder.exchangitem_photo_one);
			// The price text is exchange_integral followed by a fixed suffix.
			holder.promote_price_one.setText(exchangeone.exchange_integral+"积分");
		
			if (itemList.size() > 1) {
				EXCHANGE exchangetwo = itemList.get(1);
				// The second cell is looked up and set visible only when the row has a second
				// entry; on a one-item row it keeps the visibility the layout gives it.
				holder.exgood_cell_two = (LinearLayout) view.findViewById(R.id.exgood_cell_two);
				holder.exgood_cell_two.setVisibility(View.VISIBLE);
				holder.exchang_desc_two=(TextView) view.findViewById(R.id.exchang_desc_two);
				holder.exchangitem_photo_two=(ImageView) view.findViewById(R.id.exchangitem_photo_two);
				holder.promote_price_two=(TextView) view.findViewById(R.id.promote_price_two);
				holder.exgood_cell_two.setTag(Integer.valueOf(exchangetwo.id));
				holder.exgood_cell_two.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Integer id = (Integer) v.getTag();
						Intent intent = new Intent();
						intent.setClass(context, B2_ProductDetailActivity.class);
						intent.putExtra("good_id", id);
						intent.putExtra("flag", 1);
						context.startActivity(intent);
					}
				});
				holder.exchang_desc_two.setText(exchangetwo.name);
				imageLoader.displayImage("http://www.shop.example/"+ exchangetwo.thumb, holder.exchangitem_photo_two);
				holder.promote_price_two.setText(exchangetwo.exchange_integral+"积分");
			}	
		}	
		return view;
	}
}
