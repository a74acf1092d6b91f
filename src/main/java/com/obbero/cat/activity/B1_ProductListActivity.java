/*
 * Shows a list of goods in one of two modes chosen by the "goodlist" extra. With that extra the
 * goods are parsed once from its JSON, pull refresh and load-more are turned off and the toolbar
 * is hidden. Without it a FILTER, optionally built from the "filter" extra, drives GoodsListModel
 * searches, whose replies reach OnMessageResponse, which stops the list indicators, passes the
 * model's list to setContent and enables load-more from the paginated "more" flag. onRefresh and
 * onLoadMore set isSetAdapter, which tells setContent whether to bind a new adapter or only
 * refresh the current one. A filter returned under request code 1 is merged in and searched again,
 * and page analytics run in onResume and onPause when a key is available.
 */
package com.obbero.cat.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.speech.RecognizerIntent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.external.androidquery.callback.AjaxStatus;
import com.external.eventbus.util.VoiceToTextResult;
import com.external.maxwin.view.XListView;
import com.iflytek.cloud.RecognizerListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechRecognizer;
import com.iflytek.cloud.SpeechUtility;
import com.obbero.BeeFramework.activity.BaseActivity;
import com.obbero.BeeFramework.adapter.BeeBaseAdapter;
import com.obbero.BeeFramework.model.BusinessResponse;
import com.obbero.BeeFramework.view.ToastView;
import com.obbero.cat.MfjshopManager;
import com.obbero.cat.R;
import com.obbero.cat.adapter.GoodListLargeListActivityAdapter;
import com.obbero.cat.adapter.TwoGoodsAdapter;
import com.obbero.cat.model.GoodsListModel;
import com.obbero.cat.model.ProtocolConst;
import com.obbero.cat.protocol.CATEGORYGOODS;
import com.obbero.cat.protocol.FILTER;
import com.obbero.cat.protocol.PAGINATED;
import com.obbero.cat.protocol.SIMPLEGOODS;
import com.tencent.weibo.sdk.android.api.util.SharePersistent;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * describe:商品列表/分类
 * 
 */
public class B1_ProductListActivity extends BaseActivity  implements
		BusinessResponse, XListView.IXListViewListener,View.OnClickListener{

	public static final int PRICE_DESC_INT = 1;
	public static final int PRICE_ASC_INT = 2;
	public static final int IS_HOT = 0;
	public static final String CATEGORY_ID = "category_id";
	public static final String KEYWORD = "keyword";
	public static final String TITLE = "title";
	/**
	 * Intent extra key holding a FILTER as a JSON string, read in onCreate and in results for
	 * request code 1.
	 */
	public static final String FILTER_2 = "filter";
	private ImageView backImageButton,search,top_view_back;
	private GoodsListModel dataModel;
	private TwoGoodsAdapter listAdapter;
	public String predefine_category_id;
	private View bottom_line;
	private BeeBaseAdapter currentAdapter;
	/**
	 * True after a refresh so the next setContent binds a fresh adapter; false after a load-more
	 * so it only calls notifyDataSetChanged.
	 */
	private boolean isSetAdapter = true;
	private XListView goodlistView;
	private ImageView bg;
	private View null_pager;
	private ToastView showDialog;
	private SharedPreferences shared;
	private SharedPreferences.Editor editor;
	private LinearLayout good_list_shopping_cart_num_bg,b1_headlayout;
	private TextView xlistview_footer_hint_textview;
	private GoodListLargeListActivityAdapter largeListActivityAdapter;
	private String goodlist;
	private SpeechRecognizer mIat;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.b1_product_list);
		// A non-null value switches the screen into the static mode, where no search is ever
		// fetched.
		goodlist = getIntent().getStringExtra("goodlist");
		if (dataModel == null) {
			dataModel = new GoodsListModel(this);
		}
		search = (ImageView) findViewById(R.id.top_search);
		top_view_back = (ImageView) findViewById(R.id.top_view_back);
		
		search.setVisibility(View.VISIBLE);
		b1_headlayout = (LinearLayout) findViewById(R.id.goodslist_toolbar);
		bottom_line = findViewById(R.id.bottom_line);
		String appId = "YOUR_XUNFEI_KEY";// 开发者在讯飞开发平台申请的应用appid
		// The speech app id is stored under "xunfeikey" and the speech utility is initialized
		// before any recognizer could be used.
		SharePersistent.getInstance().put(this, "xunfeikey",appId);// 在程序中动态添加key
		SpeechUtility.createUtility(this, "appid=YOUR_IFLYTEK_APP_ID");
		search.setOnClickListener(this);
		top_view_back.setOnClickListener(this);
		shared = getSharedPreferences("userInfo", MODE_PRIVATE);
		editor = shared.edit();
		bg = (ImageView) findViewById(R.id.goodslist_bg);
		null_pager = findViewById(R.id.null_pager);
		goodlistView = (XListView) findViewById(R.id.goods_listview);
		String filter_string = getIntent().getStringExtra(FILTER_2);
		// The filter field is already a default FILTER here, so a missing extra or a JSON error
		// leaves an empty filter; predefine_category_id is only set when the parsed filter carries
		// a category.
		if (filter_string != null) {
			try {
				filter = FILTER.fromJson(new JSONObject(filter_string));
				if (filter.category_id != null)
					predefine_category_id = filter.category_id;
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}
		
		// The listener is registered before the first fetch so its reply reaches
		// OnMessageResponse.
		dataModel.addResponseListener(this);
		if(goodlist == null)
		dataModel.fetchPreSearch (filter);
		if(goodlist!=null){
			try {
				goodlistView.setPullRefreshEnable(false);
				goodlistView.setPullLoadEnable(false);
				b1_headlayout.setVisibility(View.GONE);
				JSONObject jsonObject = new JSONObject(goodlist);
				CATEGORYGOODS categorygoods = CATEGORYGOODS.fromJson(jsonObject);
				// listAdapter is still null at this point, so setContent takes its first branch
				// and shows either the empty page or the list; the lines after it bind the adapter
				// and hide the footer hint.
				setContent(categorygoods.goods);
				listAdapter = new TwoGoodsAdapter(this, categorygoods.goods);
				goodlistView.setAdapter(listAdapter);
				xlistview_footer_hint_textview = (TextView) findViewById(R.id.xlistview_footer_hint_textview);
				xlistview_footer_hint_textview.setVisibility(View.GONE);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}else{
		goodlistView.setPullLoadEnable(true);
		goodlistView.setRefreshTime();
		// Registers this activity for pull refresh and load-more with list id 1.
		goodlistView.setXListViewListener(this,1);
		largeListActivityAdapter = new GoodListLargeListActivityAdapter(this, dataModel.simplegoodsList);
		}
	}

	/**
	 * Initialized when the object is constructed, which happens before onCreate reads or replaces
	 * it.
	 */
	FILTER filter = new FILTER();

	public void setContent(ArrayList<SIMPLEGOODS> simplegoods){
		if (listAdapter == null) {
			
			
			// An empty first result shows null_pager and turns the bottom line white; otherwise a
			// two-column adapter is bound.
			if (simplegoods.size() == 0) {
				bg.setVisibility(View.GONE);
				null_pager.setVisibility(View.VISIBLE);
						bottom_line.setBackgroundColor(Color.parseColor("#FFFFFF"));
					} else {
						bg.setVisibility(View.GONE);
						null_pager.setVisibility(View.GONE);
						listAdapter = new TwoGoodsAdapter(this, simplegoods);
						goodlistView.setAdapter(listAdapter);
					}

			
		} else {
			
			if (isSetAdapter) {
				if (currentAdapter == largeListActivityAdapter) {
					goodlistView.setAdapter(largeListActivityAdapter);
				} else {
					listAdapter = new TwoGoodsAdapter(this, simplegoods);
					goodlistView.setAdapter(listAdapter);
				}

			} else {
				// Only the adapter already bound is redrawn; no new list is attached on this path.
				listAdapter.notifyDataSetChanged();
			}
		}
	}

	@Override
	public void OnMessageResponse(String url, JSONObject jo,AjaxStatus status) throws JSONException {
		if (url.endsWith(ProtocolConst.SEARCH)) {
			// Both indicators are stopped because the reply may answer either a refresh or a
			// load-more.
			goodlistView.stopRefresh();
			goodlistView.stopLoadMore();
			goodlistView.setRefreshTime();
			setContent(dataModel.simplegoodsList);
			PAGINATED paginated = PAGINATED.fromJson(jo.optJSONObject("paginated"));
			// more 0 means no further page, so pulling up is disabled; any other value, for
			// example 1, keeps it enabled.
			if (paginated.more == 0) {
				goodlistView.setPullLoadEnable(false);
			} else {
				goodlistView.setPullLoadEnable(true);
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()){
		case R.id.top_search:
			startActivity(new Intent(this,SearchActivity.class));
			break;
		case R.id.top_view_back:
			finish();
			overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ret = true;

		// After back finishes the screen, false is returned; every other key returns true and
		// never reaches the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			ret = false;
		}

		return ret;
	}

	@Override
	public void onRefresh(int id) {
		isSetAdapter = true;
		// In static mode the refresh gesture fetches nothing.
		if(goodlist == null)
		dataModel.fetchPreSearch(filter);
	}

	@Override
	public void onLoadMore(int id) {
		isSetAdapter = false;
		if(goodlist == null){
		dataModel.fetchPreSearchMore(filter);
		}
	}
	

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case 0:
			ArrayList<String> results = data
					.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
			String result = results.get(0);
			break;
		case 1:
			if (data != null) {
				String filter_string = data.getStringExtra("filter");
				if (filter_string != null) {
					try {
						FILTER filter = FILTER.fromJson(new JSONObject(filter_string));
						// Only category, price range and brand are copied into the existing
						// filter, so its other fields survive before the search is repeated.
						this.filter.category_id = filter.category_id;
						this.filter.price_range = filter.price_range;
						this.filter.brand_id = filter.brand_id;
						dataModel.fetchPreSearch(this.filter);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
			break;
		default:
			break;
		}
	}

	private RecognizerListener mRecoListener = new RecognizerListener() {
		// 听写结果回调接口
		@Override
		public void onResult(RecognizerResult results, boolean isLast) {
			String result = VoiceToTextResult.getResult(results);
			if (!result.equals("")) {
				// A non-empty recognizer result loses its last character, for example "shoes."
				// becomes "shoes".
				result = result.substring(0, result.length() - 1);
			}
		}
		@Override
		public void onVolumeChanged(int v) {
		}

		@Override
		public void onBeginOfSpeech() {

		}

		@Override
		public void onEndOfSpeech() {

		}

		// 会话发生错误回调接口
		@Override
		public void onError(SpeechError error) {
		}

		@Override
		public void onEvent(int eventType, int arg1, int arg2, String obj) {

		}
	};
	@Override
	protected void onResume() {
		super.onResume();
		// The key is checked the same way here and in onPause so page start and end calls stay
		// paired.
		if(MfjshopManager.getUmengKey(B1_ProductListActivity.this)!=null){
			MobclickAgent.onResume(B1_ProductListActivity.this,MfjshopManager.getUmengKey(B1_ProductListActivity.this),"");
			MobclickAgent.onPageStart("FilterPage");
		}
	}
	@Override
	protected void onPause() {
		super.onPause();		
		if(MfjshopManager.getUmengKey(B1_ProductListActivity.this)!=null){
			MobclickAgent.onPageEnd("FilterPage");
			MobclickAgent.onPause(B1_ProductListActivity.this);
		}
	}
}
