package com.obbero.cat.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.obbero.cat.MfjshopApp;
import com.obbero.cat.R;
import com.obbero.cat.protocol.PHOTO;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * The goods detail's picture pager: one picture per page.
 */
public class TestAdapter extends PagerAdapter {
	/**
	 * Starts empty, so the pager shows no page until change is called.
	 */
	private ArrayList<PHOTO> pictures = new ArrayList<PHOTO>();
	private Context mContext;
	protected ImageLoader imageLoader = ImageLoader.getInstance();

	public TestAdapter(Context context) {
		mContext = context;
	}

	/**
	 * The pictures to show; flag is the goods' mode (0 goods, 1 exchange goods), whose pictures
	 * show alike.
	 */
	public void change(ArrayList<PHOTO> pictures, int flag) {
		// The given list is kept as it is, not copied. flag changes nothing that shows.
		this.pictures = pictures;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return pictures.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// The banner cell layout's root must stay an ImageView, or this cast fails.
		ImageView view = (ImageView) LayoutInflater.from(mContext).inflate(R.layout.b0_index_banner_cell, null);
		PHOTO photo = pictures.get(position);
		// "high" loads thumb and "low" small; any other mode picks thumb on wifi only.
		SharedPreferences shared = mContext.getSharedPreferences("userInfo", Context.MODE_PRIVATE);
		String imageType = shared.getString("imageType", "mind");
		// Worked example: with no imageType stored ("mind") and netType "wifi", thumb loads. With
		// the same mode and any other netType, small loads.
		if (imageType.equals("high")
				|| (!imageType.equals("low") && shared.getString("netType", "wifi").equals("wifi"))) {
			imageLoader.displayImage(photo.thumb, view, MfjshopApp.options);
		} else {
			imageLoader.displayImage(photo.small, view, MfjshopApp.options);
		}
		container.addView(view, 0);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
