/*
 * Shows a list of SIMPLEGOODS two per row by inflating recommend_cell. The left cell gets the
 * goods at index 2*position and the right cell gets the next one when it exists. Each cell shows a
 * name, a thumbnail and a price, and a click opens B2_ProductDetailActivity with the goods id
 * under the extra "good_id". Row count, item lookup and view building all rely on this same
 * pairing, so getCount, getItem and getView must stay consistent with each other.
 */
package com.obbero.cat.adapter;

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
import com.obbero.cat.protocol.SIMPLEGOODS;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 推荐商品列表的适配器，每行显示两个商品
 */

public class D0_RecommendAdapter extends BaseAdapter {

	private Context context;
	private LayoutInflater inflater;
	private ArrayList<SIMPLEGOODS> simplegoodsList;
	protected ImageLoader imageLoader = ImageLoader.getInstance();

	/**
	 * 构造器
	 * 
	 * @param context
	 *            上下文
	 * @param data
	 *            传入的数据源，类型为ArrayList<SIMPLEGOODS>
	 */

	public D0_RecommendAdapter(Context context,ArrayList<SIMPLEGOODS> data) {
		this.context = context;
		this.simplegoodsList = data;
		inflater = LayoutInflater.from(this.context);
	}

	@Override
	public int getCount() {
		// Rounds the half upward: 5 goods give 5/2+1 = 3 rows, 4 goods give 2 rows, and an empty
		// list gives 0.
		return simplegoodsList.size() % 2 > 0 ? (simplegoodsList.size() / 2 + 1)
				: simplegoodsList.size() / 2;
	}

	@Override
	public Object getItem(int position) {
		// Returns only the left goods of the row; for example, row 1 maps to index 2.
		return simplegoodsList.get(position * 2);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view;
		// Counts the goods left for this row, capped at 2. With 5 goods, row 2 gets 5-4 = 1, so
		// subList(4, 5) holds only the last goods.
		int ceilCnt = simplegoodsList.size() - position * 2 >= 2 ? 2
				: simplegoodsList.size() - position * 2;
		List<SIMPLEGOODS> tmpList = simplegoodsList.subList(position * 2,
				position * 2 + ceilCnt);
		// Each call builds a new holder and inflates a fresh row. convertView is not reused, and
		// the holder is never stored as a tag.
		ViewHolder holder = new ViewHolder();
		view = inflater.inflate(R.layout.recommend_cell, null);
		holder.re_cell_one = (LinearLayout) view
				.findViewById(R.id.re_cell_one);
		holder.re_desc_one = (TextView) view.findViewById(R.id.re_desc_one);
		holder.re_photo_one = (ImageView) view.findViewById(R.id.re_photo_one);
		holder.re_price_one = (TextView) view.findViewById(R.id.re_price_one);
		if (tmpList.size() > 0) {
			final SIMPLEGOODS goodsOne = tmpList.get(0);
			// The goods id is stored as the cell's tag and read back in the click listener, so the
			// listener only needs the view it is given.
			holder.re_cell_one.setTag(Integer.valueOf(goodsOne.goods_id));
			holder.re_cell_one.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Integer tag = (Integer) v.getTag();
					Intent intent = new Intent();
					intent.setClass(context, B2_ProductDetailActivity.class);
					intent.putExtra("good_id",
							tag);
					context.startActivity(intent);
				}
			});
			holder.re_desc_one.setText(goodsOne.name);

			imageLoader.displayImage(goodsOne.img.thumb,
					holder.re_photo_one);
			// A non-empty promote_price takes priority; an empty one falls back to shop_price.
			if (!goodsOne.promote_price.equals("")) {
				holder.re_price_one.setText(goodsOne.promote_price);
			} else {
				holder.re_price_one.setText(goodsOne.shop_price);
			}
			if (tmpList.size() > 1) {

				final SIMPLEGOODS goodsTwo = tmpList.get(1);
				holder.re_cell_two = (LinearLayout) view
						.findViewById(R.id.re_cell_two);
				// The right cell is made visible only when a second goods exists, so the last row
				// of an odd-length list fills just the left cell.
				holder.re_cell_two.setVisibility(View.VISIBLE);
				holder.re_desc_two = (TextView) view
						.findViewById(R.id.re_desc_two);
				holder.re_photo_two = (ImageView) view
						.findViewById(R.id.re_photo_two);
				holder.re_price_two = (TextView) view
						.findViewById(R.id.re_price_two);

				holder.re_cell_two.setTag(Integer.valueOf(goodsTwo.goods_id));
				holder.re_cell_two.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Integer tag2 = (Integer) v.getTag();
						Intent intent = new Intent();
						intent.setClass(context, B2_ProductDetailActivity.class);
						intent.putExtra("good_id",
								tag2);
						context.startActivity(intent);
					}
				});
				holder.re_desc_two.setText(goodsTwo.name);
				imageLoader.displayImage(goodsTwo.img.thumb,
						holder.re_photo_two);
				if (!goodsTwo.promote_price.equals("")) {
					holder.re_price_two.setText(goodsTwo.promote_price);
				} else {
					holder.re_price_two.setText(goodsTwo.shop_price);
				}
			}
		}
		return view;
	}

	class ViewHolder {
		private TextView re_price_one;
		private TextView re_desc_one;
		private TextView re_desc_two;
		private ImageView re_photo_one;
		private ImageView re_photo_two;
		private LinearLayout re_cell_one;
		private LinearLayout re_cell_two;
		private TextView re_price_two;
	}
}
