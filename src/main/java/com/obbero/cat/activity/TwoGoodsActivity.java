/*
 * Shows a searchable list of goods filtered by the extras the starting Intent carries. onCreate
 * builds one FILTER, using a source city when activityflag is "0" and otherwise a category and
 * intro, then asks HomeCategoryModel.TwoGoodsSearch for count items. Results come back
 * asynchronously through OnMessageResponse, because the activity registers itself as the model's
 * response listener. Pull-to-refresh repeats the same query, and load-more raises count before
 * querying again. The list view shows the model's simplegoodsList through one adapter.
 */
package com.obbero.cat.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.external.androidquery.callback.AjaxStatus;
import com.external.maxwin.view.XListView;
import com.obbero.BeeFramework.activity.BaseActivity;
import com.obbero.BeeFramework.model.BusinessResponse;
import com.obbero.cat.R;
import com.obbero.cat.adapter.TwoGoodsAdapter;
import com.obbero.cat.model.HomeCategoryModel;
import com.obbero.cat.model.ProtocolConst;
import com.obbero.cat.protocol.FILTER;
import com.obbero.cat.protocol.PAGINATED;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * @类描述：二手商品列表
 */
public class TwoGoodsActivity extends BaseActivity implements BusinessResponse,XListView.IXListViewListener{
	private XListView goodlistView;
	/**
	 * How many goods TwoGoodsSearch asks for. It starts at 6 and grows by 6 on each load-more, so
	 * it goes 6, 12, 18.
	 */
	private int count = 6;
	private HomeCategoryModel dataModel;
	private ImageView top_search,back;
	private String  categoryid,activityflag,intro;
	private TextView title;
	private TwoGoodsAdapter  twoGoodsAdapter;
	/**
	 * Built once in onCreate and reused by refresh and load-more, so every request keeps the same
	 * criteria.
	 */
	private FILTER filter=new FILTER();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_two_goods);
		goodlistView = (XListView) findViewById(R.id.twogoods_listview);
		// Load-more starts enabled; OnMessageResponse turns it off when the server reports no more
		// items.
		goodlistView.setPullLoadEnable(true);
		goodlistView.setRefreshTime();
		goodlistView.setXListViewListener(this, 1);
		// The starting Intent must supply activityflag, because equals is called on it below.
		activityflag = getIntent().getStringExtra("activityflag");//0按城市，1按类型
		categoryid= getIntent().getStringExtra("categoryid");//类型
		intro=getIntent().getStringExtra("intro");//商品类型
		String titlename= getIntent().getStringExtra("titlename");
		title = (TextView) findViewById(R.id.top_view_text);
		title.setText(titlename);
		back = (ImageView) findViewById(R.id.top_view_back);
		
		if (this.dataModel == null) {
			this.dataModel = new HomeCategoryModel(this);
		}
		this.dataModel.addResponseListener(this);
		back.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				TwoGoodsActivity.this.finish();
			}
		});
		top_search = (ImageView) findViewById(R.id.top_search);
		top_search.setVisibility(View.VISIBLE);
		top_search.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				TwoGoodsActivity.this.startActivity(new Intent(TwoGoodsActivity.this, SearchActivity.class));
			}
		});
		// Only "0" selects the city filter; any other value filters by category and intro instead.
		if(activityflag.equals("0")){//按城市
			if (categoryid != null) {
				filter.source_city=categoryid ;
			}
			this.dataModel.TwoGoodsSearch(filter, count);
		}else{
			if (categoryid != null) {
				filter.category_id=categoryid ;
			}
			if (intro != null) {
				filter.intro=intro ;
			}
			this.dataModel.TwoGoodsSearch(filter, count);
		}
	}

	@Override
	public void onRefresh(int id) {
		this.dataModel.TwoGoodsSearch(filter, count);
	}

	@Override
	public void onLoadMore(int id) {
		// Asks for a longer list rather than a page index; a second load-more sends 18.
		count = count + 6;
		this.dataModel.TwoGoodsSearch(filter, count);
	}
	/**
	 * Reacts only to URLs ending in the SEARCH path; other responses from the model are ignored.
	 */
	public void OnMessageResponse(String url, JSONObject jo, AjaxStatus status) throws JSONException {
		if (url.endsWith(ProtocolConst.SEARCH)) {
			// Both indicators are stopped because the response may end either a refresh or a
			// load-more.
			goodlistView.stopRefresh();
			goodlistView.stopLoadMore();
			goodlistView.setRefreshTime();
			PAGINATED paginated = PAGINATED.fromJson(jo.optJSONObject("paginated"));
			if (paginated.more == 0) {
				goodlistView.setPullLoadEnable(false);
			} else {
				goodlistView.setPullLoadEnable(true);
			}
			// The adapter is built on the first response over the model's simplegoodsList; later
			// responses only call notifyDataSetChanged and pass no new list.
			if (null == twoGoodsAdapter) {
				twoGoodsAdapter = new TwoGoodsAdapter(TwoGoodsActivity.this,dataModel.simplegoodsList);
				goodlistView.setAdapter(twoGoodsAdapter);
			} else {
				twoGoodsAdapter.notifyDataSetChanged();
			}
		}
	}
}
