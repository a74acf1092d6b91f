/*
 * Shows a list of recommended goods, with pull-to-refresh and pull-up load-more. onActivityCreated
 * sets up the title bar and the search button, then asks a RecommendModel for the first items.
 * OnMessageResponse handles the model's reply: it stops the list's indicators, decides from the
 * paginated block whether load-more stays on, and builds or refreshes the adapter. onRefresh and
 * onLoadMore send the same request again, and load-more first raises the requested count by 6.
 */
package com.obbero.cat.fragment;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.external.androidquery.callback.AjaxStatus;
import com.external.maxwin.view.XListView;
import com.obbero.BeeFramework.model.BusinessResponse;
import com.obbero.cat.R;
import com.obbero.cat.activity.SearchActivity;
import com.obbero.cat.adapter.D0_RecommendAdapter;
import com.obbero.cat.model.ProtocolConst;
import com.obbero.cat.model.RecommendModel;
import com.obbero.cat.protocol.FILTER;
import com.obbero.cat.protocol.PAGINATED;

import org.json.JSONException;
import org.json.JSONObject;

public class D0_RecommendFragment extends Fragment implements BusinessResponse,XListView.IXListViewListener{
	private View view;
	private TextView top_view_text;
	private ImageView top_view_back;
	private ImageView d0_research;
	private FILTER filter = new FILTER();	//此界面单独用FILTER,目前只需要传申明intro
	private XListView goodlistView;
	private D0_RecommendAdapter adapter;
	/**
	 * Number of items each request asks for. It starts at 6 and grows by 6 on every load-more;
	 * refresh keeps the current value.
	 */
	private int count = 6;
	private RecommendModel dataModel;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.d0_recommend, null);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// d0_research搜索框
		d0_research = (ImageView) view.findViewById(R.id.top_search);
		d0_research.setVisibility(View.VISIBLE);
		d0_research.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent(getActivity(),SearchActivity.class);
						startActivity(intent);
					}

				});
		top_view_back = ((ImageView) view.findViewById(R.id.top_view_back));
		top_view_back.setVisibility(View.GONE);
		Resources r = getActivity().getBaseContext().getResources();
		String title = r.getString(R.string.recommendation);
		top_view_text = (TextView) view.findViewById(R.id.top_view_text);
		top_view_text.setText(title);
		// The model is created only once per fragment instance, so a recreated view reuses it and
		// the goods it already holds.
		if(dataModel == null){
			dataModel = new RecommendModel(getActivity());
		}
		// Registers this fragment so the model's replies arrive in OnMessageResponse.
		dataModel.addResponseListener(this);
		// Set before the first request; every later request reuses this same filter object.
		filter.intro = "best"; 
		goodlistView = (XListView)view.findViewById(R.id.recommend_listview);
		goodlistView.setPullLoadEnable(true);	//上拉
		goodlistView.setRefreshTime();
		// The id 1 is passed back to onRefresh and onLoadMore, and both ignore it.
		goodlistView.setXListViewListener(this, 1);
		// A recreated view gets the adapter kept from the earlier one.
		if(adapter != null){
			goodlistView.setAdapter(adapter);
		}
		// The first request; its reply is handled asynchronously in OnMessageResponse.
		dataModel.getRecommendList(filter,count);
	}
	
	


	@Override
	public void OnMessageResponse(String url, JSONObject jo, AjaxStatus status)
			throws JSONException {
		// Only replies whose url ends with ProtocolConst.SEARCH are handled; any other reply is
		// ignored.
		if(url.endsWith(ProtocolConst.SEARCH)){
			// Both indicators are stopped because this one handler serves refresh and load-more
			// alike.
			goodlistView.stopRefresh();
			goodlistView.stopLoadMore();
			goodlistView.setRefreshTime();
			PAGINATED paginated = PAGINATED.fromJson(jo.optJSONObject("paginated"));
			// A more value of 0 hides the load-more footer; any other value turns it back on.
			if(paginated.more==0){
				goodlistView.setPullLoadEnable(false);
			}else{
				goodlistView.setPullLoadEnable(true);
			}
			// The first reply builds the adapter around dataModel.simplegoodsList. Later replies
			// only call notifyDataSetChanged, which shows new rows only if the model filled that
			// same list object.
			if(adapter == null){
				adapter = new D0_RecommendAdapter(getActivity(), dataModel.simplegoodsList);
				goodlistView.setAdapter(adapter);
			}else{
			    	adapter.notifyDataSetChanged();
			}
		}
		
	}

	@Override
	public void onRefresh(int id) {
		// Re-requests with the current count, as raised by earlier load-mores.
		dataModel.getRecommendList(filter,count);
	}


	@Override
	public void onLoadMore(int id) {	
		// count is raised before the call, so starting from 6 the first load-more asks for 12 and
		// the next for 18.
		dataModel.getRecommendList(filter,count+=6);
	}
}
