/*
 * Supplies pages to a FragmentPagerAdapter: page 0 is a new B0_IndexFragment and each later page
 * is a PictureSlideFragment for one id from GoodsListModel.ids.
 */
package com.obbero.cat.fragment;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.obbero.cat.model.GoodsListModel;

import java.util.ArrayList;
import java.util.List;

public class MyFragmentPagerAdapter extends FragmentPagerAdapter {
	private List<String> list;
	private List<String> ids;
	private ArrayList<Fragment> fragmentsList;

	public MyFragmentPagerAdapter(FragmentManager fm) {
		super(fm);
	}

	public MyFragmentPagerAdapter(FragmentManager fm,
			ArrayList<Fragment> fragments) {
		super(fm);
		fragmentsList = fragments;
		// The adapter holds the same list objects as GoodsListModel's static fields.
		list = GoodsListModel.titles;
		ids = GoodsListModel.ids;
		for (int i = 0; i < GoodsListModel.ids.size(); i++) {
		}
	}

	@Override
	public int getCount() {
		// The extra page is the index page; for example, three ids give four pages.
		return ids.size() + 1;
	}

	// Page 0 is the index page; the rest follow the ids list.
	@Override
	public Fragment getItem(int position) {
		// Example: position 2 uses ids.get(1). An id that is not an integer makes Integer.parseInt
		// throw NumberFormatException.
		if (position == 0)
			return new B0_IndexFragment();
		else
			return PictureSlideFragment.newInstance(Integer.parseInt(ids
					.get(position - 1)));
	}

	@Override
	public int getItemPosition(Object object) {

		return super.getItemPosition(object);
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return list.get(position);
	}
}
