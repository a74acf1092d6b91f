package com.obbero.cat.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.external.androidquery.callback.AjaxStatus;
import com.external.maxwin.view.XListView;
import com.obbero.BeeFramework.model.BusinessResponse;
import com.obbero.cat.R;
import com.obbero.cat.adapter.B0_IndexAdapter;
import com.obbero.cat.adapter.B0_IndexFragmentAdapter;
import com.obbero.cat.model.HomeModel;
import com.obbero.cat.model.ProtocolConst;

import org.json.JSONObject;

/**
 * 首页: the home data's blocks in a pull list under the banner of players; pulling down asks the
 * server again. The last home data cached shows until the server answers.
 */
public class B0_IndexFragment extends Fragment implements BusinessResponse, XListView.IXListViewListener {
	private XListView mListView;
	private ViewPager bannerViewPager;
	private B0_IndexAdapter listAdapter;
	private B0_IndexFragmentAdapter bannerPageAdapter;
	private HomeModel dataModel;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.b0_index, null);
		mListView = (XListView) view.findViewById(R.id.index_listview);
		// Passing the list as parent, without attaching, gives the banner list layout params.
		// addHeaderView then adds it.
		bannerViewPager = (ViewPager) inflater.inflate(R.layout.b0_index_banner, mListView, false);
		mListView.addHeaderView(bannerViewPager);
		bannerPageAdapter = new B0_IndexFragmentAdapter(getActivity());
		bannerViewPager.setAdapter(bannerPageAdapter);
		// Pull-up is off, so onLoadMore is never used. Only pull-down refresh works.
		mListView.setPullLoadEnable(false);
		mListView.setPullRefreshEnable(true);
		mListView.setXListViewListener(this, 0);
		mListView.setRefreshTime();

		// The fragment keeps the model across view rebuilds, and each new view adds itself as a
		// listener again.
		if (dataModel == null) {
			dataModel = new HomeModel(getActivity());
		}
		dataModel.addResponseListener(this);
		// Cached home data shows at once. The fetch below then replaces it when the reply comes.
		if (dataModel.readHomeDataAllCache() != null) {
			setHomeData();
		}
		// Sent even when the cache showed, so the list always ends on server data.
		dataModel.fetchHomeData();
		return view;
	}

	private void setHomeData() {
		bannerPageAdapter.change(dataModel.playersList);
		bannerPageAdapter.notifyDataSetChanged();
		if (listAdapter == null) {
			listAdapter = new B0_IndexAdapter(getActivity(), dataModel);
		}
		// Setting the adapter again drops the old cells: a cell binds its data only when made.
		mListView.setAdapter(listAdapter);
	}

	@Override
	public void OnMessageResponse(String url, JSONObject jo, AjaxStatus status) {
		// Only the home data reply redraws. Other replies this model sends are ignored.
		if (url.endsWith(ProtocolConst.HOMEDATA)) {
			// Ends the pull-down spinner. This is also called after the first fetch, which no pull
			// started.
			mListView.stopRefresh();
			mListView.setRefreshTime();
			setHomeData();
		}
	}

	@Override
	public void onRefresh(int id) {
		dataModel.fetchHomeData();
	}

	@Override
	public void onLoadMore(int id) {
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// A reply that comes after the tab is gone has no view to fill.
		dataModel.removeResponseListener(this);
	}
}
