/*
 * Adapter that shows one picture per row, drawn from the list the caller passes in. It keeps that
 * list itself, not a copy, so items the caller adds are counted once notifyDataSetChanged is
 * called.
 */
package com.obbero.cat.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.obbero.cat.MfjshopApp;
import com.obbero.cat.R;
import com.obbero.cat.protocol.PHOTO;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * The goods' pictures, one per row; reads the caller's list, which it fills in place.
 */
public class B3_ProductPhotoAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<PHOTO> pictures;
	protected ImageLoader imageLoader = ImageLoader.getInstance();

	public B3_ProductPhotoAdapter(Context context, ArrayList<PHOTO> pictures) {
		this.context = context;
		// Kept as given, so getCount and getView read the caller's current contents.
		this.pictures = pictures;
	}

	@Override
	public int getCount() {
		return pictures.size();
	}

	@Override
	public Object getItem(int position) {
		return pictures.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row is reused as is; only a null convertView inflates a new ImageView from
		// the banner cell layout.
		ImageView view = (ImageView) convertView;
		if (view == null) {
			view = (ImageView) LayoutInflater.from(context).inflate(R.layout.b0_index_banner_cell, null);
		}
		// Each row loads the photo's thumb with the app-wide display options.
		imageLoader.displayImage(pictures.get(position).thumb, view, MfjshopApp.options);
		return view;
	}
}
