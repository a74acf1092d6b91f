package com.obbero.cat.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

/**
 * Pager over ready-made page views. The list is the caller's: it fills it in place and then calls
 * notifyDataSetChanged.
 */
public class Bee_PageAdapter extends PagerAdapter {
	private ArrayList<View> pageViews;

	public Bee_PageAdapter(ArrayList<View> pageViews) {
		this.pageViews = pageViews;
	}

	@Override
	public int getCount() {
		return pageViews.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// instantiateItem returns the page view itself, so that view is the page's key.
		return view == object;
	}

	@Override
	public int getItemPosition(Object object) {
		// Pages are rebuilt on every change, since the caller may refill the list with new views.
		return POSITION_NONE;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View view = pageViews.get(position);
		// The caller's view is added as it is, so it must not sit in another parent when its page
		// is made.
		container.addView(view, 0);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
