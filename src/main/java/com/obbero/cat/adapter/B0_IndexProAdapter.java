/*
 * Shows at most six promoted goods, each with an image, the promotional price and a discount
 * figure derived from the promotional and market prices. Rows are recycled through a HoldView kept
 * in the view tag. The image size follows the same userInfo preferences used for banner images: an
 * explicit high or low setting, otherwise the network type.
 */
package com.obbero.cat.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obbero.cat.MfjshopApp;
import com.obbero.cat.R;
import com.obbero.cat.protocol.SIMPLEGOODS;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;
import java.util.regex.Pattern;

public class B0_IndexProAdapter extends BaseAdapter {
	private Context context;
	ArrayList<SIMPLEGOODS> simplegoodsList = new ArrayList<SIMPLEGOODS>();
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	private SharedPreferences shared;
	private SharedPreferences.Editor editor;

	public B0_IndexProAdapter(Context context,ArrayList<SIMPLEGOODS> simplegoodsList) {
		this.context = context;
		this.simplegoodsList = simplegoodsList;
		imageLoader.init(ImageLoaderConfiguration.createDefault(context));
	}

	@Override
	public int getCount() {
		// The count is capped at six, so 10 goods show 6 rows and 4 goods show 4.
		return simplegoodsList.size() < 6 ? simplegoodsList.size() : 6;
	}

	@Override
	public Object getItem(int position) {
		return simplegoodsList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		HoldView holdView;
		// A holder is created only when a view is inflated, and recycled views reuse the one
		// stored in their tag.
		if (convertView == null) {
			holdView = new HoldView();
			convertView = LayoutInflater.from(context).inflate(R.layout.pro_gooditem, null);
			holdView.pro_good_cell_photo = (ImageView) convertView.findViewById(R.id.pro_good_cell_photo);
			holdView.pro_good_cell_price = (TextView) convertView.findViewById(R.id.pro_good_cell_price);
			holdView.pro_good_cell_Discount = (TextView) convertView.findViewById(R.id.pro_good_cell_Discount);
			convertView.setTag(holdView);

		} else {
			holdView = (HoldView) convertView.getTag();
		}
		SIMPLEGOODS good = simplegoodsList.get(position);
		shared = context.getSharedPreferences("userInfo", Context.MODE_PRIVATE);
		editor = shared.edit();
		
		String imageType = shared.getString("imageType","mind");
		if(imageType.equals("high")){
			imageLoader.displayImage(good.img.thumb, holdView.pro_good_cell_photo, MfjshopApp.options);
		}else if(imageType.equals("low")){
			imageLoader.displayImage(good.img.small, holdView.pro_good_cell_photo, MfjshopApp.options);
		}else{
			// Default mode: larger image on wifi, smaller otherwise
			String netType =	shared.getString("netType", "wifi");
			if (netType.equals("wifi")) {
				imageLoader.displayImage(good.img.thumb, holdView.pro_good_cell_photo, MfjshopApp.options);
			}else{
				imageLoader.displayImage(good.img.small, holdView.pro_good_cell_photo, MfjshopApp.options);
				}
		}
		
		holdView.pro_good_cell_price.setText(good.promote_price);
		// 如果两个价格都相同，默认折扣为10
		Double discount = (Double.valueOf(getNum(good.promote_price))/Double.valueOf(getNum(good.market_price)))*10;
		// Rounds to one decimal place: 7.456 becomes 74.56, rounds to 75, and gives 7.5.
		discount = (double) Math.round(discount * 10) / 10;
		holdView.pro_good_cell_Discount.setText(discount+"折");
		return convertView;
	}

	class HoldView {
		ImageView pro_good_cell_photo;
		TextView pro_good_cell_price;
		TextView pro_good_cell_Discount;
	}

	public String getNum(String str) {
		// Matches any single character outside 0–9, so every such character is removed, not only a
		// currency sign.
		Pattern p = Pattern.compile("[^0-9]");
		return p.matcher(str).replaceAll("").trim();
	}

}
