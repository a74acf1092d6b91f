/*
 * Lays out a list of SIMPLEGOODS two per row: getCount halves the list rounding up, and getView
 * slices the row's pair out with subList and fills one or two cells. Each filled cell is tagged
 * with its goods_id and, when clicked, opens B2_ProductDetailActivity with that id and a flag of
 * 0. The picture size comes from the "userInfo" preferences: imageType "high" picks img.thumb,
 * "low" picks img.small, and any other value picks thumb only when netType is "wifi".
 */
package com.obbero.cat.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obbero.cat.MfjshopApp;
import com.obbero.cat.R;
import com.obbero.cat.activity.B2_ProductDetailActivity;
import com.obbero.cat.protocol.SIMPLEGOODS;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class TwoGoodsAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private Activity context;
	private ArrayList<SIMPLEGOODS> goods;
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	private SharedPreferences shared;// 首选项
	private SharedPreferences.Editor editor;
	public TwoGoodsAdapter(Context context, ArrayList<SIMPLEGOODS> goods) {
		// The cast makes the constructor throw ClassCastException for a Context that is not an
		// Activity; startActivity is later called on it.
		this.context = (Activity) context;
		this.goods = goods;
		this.inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		int length = goods.size();
		// Rounds up so an odd last good gets its own row: 5 goods give 5 / 2 + 1 = 3 rows, 4 give
		// 2, and an empty list gives 0.
		if (goods.size() % 2 > 0) {
			length = goods.size() / 2 + 1;
		} else {
			length = goods.size() / 2;
		}
		return length;
	}

	@Override
	public Object getItem(int position) {
		// Here position is a row index, not a goods index: the row's first good.
		return goods.get(position * 2);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = null;
		ViewHolder holder;

		// Goods remaining from this row's start; fewer than two means the last, half-filled row.
		// With 5 goods, row 2 gives index 1, count 1 and subList(4, 5).
		int index = goods.size() - (position * 2);
		int count = 2;

		if (index < 2) {
			count = index;
		}

		List<SIMPLEGOODS> particleList = goods.subList(position * 2, position
				* 2 + count);

		// A new row is inflated on every call and convertView is ignored, so no state carries over
		// from one pair of goods to another.
		holder = new ViewHolder();
		view = inflater.inflate(R.layout.twogoodslist_cell, null);
		holder.twogoods_cell_one = (LinearLayout) view.findViewById(R.id.twogoods_cell_one);
		holder.twogoods_name_one = (TextView) view
				.findViewById(R.id.twogoods_name_ones);
		holder.twogoods_desc_one = (TextView) view
				.findViewById(R.id.twogoods_desc_ones);
		holder.twogoods_photo_one = (ImageView) view
				.findViewById(R.id.twogoods_photo_one);
		if (particleList.size() > 0) {
			final SIMPLEGOODS simone = particleList.get(0);
			holder.twogoods_cell_one.setTag(simone.goods_id);
			holder.twogoods_cell_one.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Integer save_id= (Integer) v.getTag();
					Intent intent = new Intent();
					intent.setClass(context,
							B2_ProductDetailActivity.class);
					// good_id holds the goods_id read back from the clicked cell's tag.
					intent.putExtra("good_id", save_id);
					intent.putExtra("flag", 0);
					context.startActivity(intent);
				}
			});
			holder.twogoods_name_one.setText(simone.name);
			// An empty promote_price falls back to shop_price; a null one would throw
			// NullPointerException here.
			if(!simone.promote_price.equals("")){
				holder.twogoods_desc_one.setText(simone.promote_price);
			}else{
				holder.twogoods_desc_one.setText(simone.shop_price);
			}
			// Preferences are read again for every row, so a changed image setting applies to rows
			// drawn afterwards.
			shared = context.getSharedPreferences("userInfo", Context.MODE_PRIVATE);
			editor = shared.edit();
			// The default "mind" matches neither branch, so an unset preference uses the network
			// check below.
			String imageType = shared.getString("imageType","mind");
			if(imageType.equals("high")){
				imageLoader.displayImage(simone.img.thumb, holder.twogoods_photo_one,MfjshopApp.options);
			}else if(imageType.equals("low")){
				imageLoader.displayImage(simone.img.small, holder.twogoods_photo_one,MfjshopApp.options);
			}else{
				// An unset netType counts as "wifi" and gets the larger thumb image.
				String netType = shared.getString("netType", "wifi");
				if(netType.equals("wifi")){
					imageLoader.displayImage(simone.img.thumb, holder.twogoods_photo_one,MfjshopApp.options);
				}else{
					imageLoader.displayImage(simone.img.small, holder.twogoods_photo_one,MfjshopApp.options);
				}
			}
			
			if (particleList.size() > 1) {
				final SIMPLEGOODS simtwo = particleList.get(1);
				holder.twogoods_cell_two = (LinearLayout) view.findViewById(R.id.twogoods_cell_two);
				// Made visible only when a second good exists; with a single good the cell keeps
				// whatever visibility the layout gives it.
				holder.twogoods_cell_two.setVisibility(View.VISIBLE);
				holder.twogoods_desc_two = (TextView) view
						.findViewById(R.id.twogoods_desc_twos);
				holder.twogoods_name_two = (TextView) view
						.findViewById(R.id.twogoods_name_twos);
				holder.twogoods_photo_two = (ImageView) view
						.findViewById(R.id.twogoods_photo_two);
				holder.twogoods_cell_two.setTag(simtwo.goods_id);
				holder.twogoods_cell_two.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Integer save_id= (Integer) v.getTag();
						Intent intent = new Intent();
						intent.setClass(context,
								B2_ProductDetailActivity.class);
						intent.putExtra("good_id", save_id);
						intent.putExtra("flag", 0);
						context.startActivity(intent);
					}
				});
				holder.twogoods_name_two.setText(simtwo.name);
				if(!simtwo.promote_price.equals("")){
					holder.twogoods_desc_two.setText(simtwo.promote_price);
				}else{
					holder.twogoods_desc_two.setText(simtwo.shop_price);
				}
				// Reuses the imageType read for the first cell, so both cells of a row follow the
				// same size rule.
				if(imageType.equals("high")){
					imageLoader.displayImage(simtwo.img.thumb, holder.twogoods_photo_two,MfjshopApp.options);
				}else if(imageType.equals("low")){
					imageLoader.displayImage(simtwo.img.small, holder.twogoods_photo_two,MfjshopApp.options);
				}else{
					String netType = shared.getString("netType", "wifi");
					if(netType.equals("wifi")){
						imageLoader.displayImage(simtwo.img.thumb, holder.twogoods_photo_two,MfjshopApp.options);
					}else{
						imageLoader.displayImage(simtwo.img.small, holder.twogoods_photo_two,MfjshopApp.options);
					}
				}
			}
		}

		return view;
	}

	class ViewHolder {
		private TextView twogoods_name_one, twogoods_desc_one,
				twogoods_name_two, twogoods_desc_two;
		private ImageView twogoods_photo_one, twogoods_photo_two;
		private LinearLayout twogoods_cell_one,twogoods_cell_two;
	}

}
