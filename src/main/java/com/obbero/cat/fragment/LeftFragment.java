/*
 * Drives a side menu with three rows and a list of titles. onActivityCreated wires the rows to one
 * MenuClickListener and fills the list from GoodsListModel.titles. A list click moves
 * HomeFragment's static pager to the same position. The collection row opens sign-in or the
 * collection, depending on a stored uid. The settings row opens settings, and the users row sends
 * a broadcast asking for page 3.
 */
package com.obbero.cat.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.obbero.cat.R;
import com.obbero.cat.activity.A0_SigninActivity;
import com.obbero.cat.activity.E5_CollectionActivity;
import com.obbero.cat.activity.G0_SettingActivity;
import com.obbero.cat.adapter.Copy_2_of_listadapter;
import com.obbero.cat.model.GoodsListModel;

public class LeftFragment extends Fragment{
	private RelativeLayout left_sc;
	private RelativeLayout left_sz;
	private RelativeLayout left_user;
	private View view;
	/**
	 * Filled by a cast in onActivityCreated, so a host that is not a Main1Activity throws
	 * ClassCastException there.
	 */
	private Main1Activity activity;
	private ListView list;
	private SharedPreferences shared;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated without a parent; onActivityCreated gets it back through getView.
		View view = inflater.inflate(R.layout.left, null);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		view = getView();
		activity = (Main1Activity) getActivity();
		MenuClickListener listener = new MenuClickListener();
		left_sc = (RelativeLayout) view.findViewById(R.id.left_sc);
		left_sz = (RelativeLayout) view.findViewById(R.id.left_sz);
		left_user = (RelativeLayout) view.findViewById(R.id.left_users);
		left_sc.setOnClickListener(listener);
		left_sz.setOnClickListener(listener);
		left_user.setOnClickListener(listener);
		list = (ListView) view.findViewById(R.id.list);
		// List positions map one-to-one onto pager items, so the order of titles must match the
		// order of pages.
		list.setAdapter(new Copy_2_of_listadapter(activity.getApplicationContext(),GoodsListModel.titles));
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Uses the static pager; row 2, for example, selects pager item 2.
				HomeFragment.mPager.setCurrentItem(position);
			}
		});
		super.onActivityCreated(savedInstanceState);
	}
	
	private class MenuClickListener implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.left_sc:
				// An absent or empty uid means nobody is signed in, so the sign-in screen opens
				// instead of the collection.
				shared = getActivity().getSharedPreferences("userInfo", Context.MODE_PRIVATE);
				String uid = shared.getString("uid", ""); 
				if(uid.equals("")){
					Intent intent = new Intent(getActivity(), A0_SigninActivity.class);
					startActivity(intent);
					getActivity().overridePendingTransition(R.anim.push_buttom_in, R.anim.push_buttom_out);
				}else{
					Intent intent = new Intent(getActivity(), E5_CollectionActivity.class );
					// Request code 2 sends the collection screen's result back to this fragment's
					// onActivityResult.
					startActivityForResult(intent, 2);
					//动画效果
					getActivity().overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
				}
				break;
			case R.id.left_sz:
				Intent intent = new Intent(activity,G0_SettingActivity.class);
				startActivity(intent);
				break;
			case R.id.left_users:
				Intent data = new Intent();
				// Carries no target class. A receiver registered for this action reads the page
				// extra of 3.
				data.setAction("com.llkzcat.SeleteReceiver");
				data.putExtra("page", 3);
				activity.sendBroadcast(data);
				break;
				

			default:
				break;
			}	
		}

	}
}
