/*
 * Shows one category's goods in a pull-to-refresh list. newInstance stores the category id in the
 * arguments, onCreateView copies it into the filter and asks a GoodsListModel for the first page,
 * and the model's search reply comes back through OnMessageResponse to redraw the list. Pulling
 * down starts again at page one and pulling up asks for the next page, both with the same filter.
 * The adapter is given the model's own list object, so a redraw only has to tell it the data
 * changed.
 */
package com.obbero.cat.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.external.androidquery.callback.AjaxStatus;
import com.external.maxwin.view.XListView;
import com.obbero.BeeFramework.model.BusinessResponse;
import com.obbero.cat.R;
import com.obbero.cat.adapter.TwoGoodsAdapter;
import com.obbero.cat.model.GoodsListModel;
import com.obbero.cat.model.ProtocolConst;
import com.obbero.cat.protocol.FILTER;
import com.obbero.cat.protocol.PAGINATED;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One page of the home pager: the goods of one category, two per row.
 */
public class PictureSlideFragment extends Fragment implements BusinessResponse, XListView.IXListViewListener {
	/**
	 * Set up in onCreateView, and used again when a reply or a pull arrives.
	 */
	private XListView goodlistView;
	private GoodsListModel dataModel;
	private TwoGoodsAdapter adapter;
	private FILTER filter = new FILTER();

	public static PictureSlideFragment newInstance(int id) {
		PictureSlideFragment fragment = new PictureSlideFragment();
		Bundle args = new Bundle();
		args.putInt("id", id);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.picture_slide, null);
		goodlistView = (XListView) view.findViewById(R.id.slide_goods_list);
		// Load-more stays off until a reply says there are further pages.
		goodlistView.setPullLoadEnable(false);
		goodlistView.setRefreshTime();
		goodlistView.setXListViewListener(this, 0);
		// Needs the arguments set by newInstance; the int id is sent as a string category_id.
		filter.category_id = String.valueOf(getArguments().getInt("id"));
		dataModel = new GoodsListModel(getActivity());
		dataModel.addResponseListener(this);
		// The adapter gets simplegoodsList itself, which the model's replies clear or append to.
		adapter = new TwoGoodsAdapter(getActivity(), dataModel.simplegoodsList);
		goodlistView.setAdapter(adapter);
		dataModel.fetchPreSearch(filter);
		return view;
	}

	@Override
	public void OnMessageResponse(String url, JSONObject jo, AjaxStatus status) throws JSONException {
		// Only search replies concern this page, and the model hands them on only when succeed is
		// 1.
		if (url.endsWith(ProtocolConst.SEARCH)) {
			goodlistView.stopRefresh();
			goodlistView.stopLoadMore();
			goodlistView.setRefreshTime();
			// more is 0 on the last page, which turns pull-up off; any other value keeps it on.
			goodlistView.setPullLoadEnable(PAGINATED.fromJson(jo.optJSONObject("paginated")).more != 0);
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onRefresh(int id) {
		dataModel.fetchPreSearch(filter);
	}

	@Override
	public void onLoadMore(int id) {
		dataModel.fetchPreSearchMore(filter);
	}

	@Override
	public void onDestroyView() {
		// Unregisters first, so a reply that arrives after the view is gone does not reach
		// goodlistView or adapter.
		dataModel.removeResponseListener(this);
		super.onDestroyView();
	}
}
