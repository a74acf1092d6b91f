/*
 * Shows a sample store home list with pull-to-refresh. onCreate builds a HomeModel, requests
 * brands when the model holds none, and creates a ConfigModel and requests config only if no
 * instance exists yet. homeSetAdapter fills the list at once from cached home data.
 * OnMessageResponse attaches the same CopyOfB0_IndexAdapter after HOMEDATA or BRAND replies and
 * ends the refresh animation. Pulling down calls onRefresh, which fetches brands again, while
 * loading more is disabled.
 */
package com.obbero.cat.activity;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.external.androidquery.callback.AjaxStatus;
import com.external.maxwin.view.XListView;
import com.obbero.BeeFramework.model.BusinessResponse;
import com.obbero.BeeFramework.view.MyListView;
import com.obbero.cat.MfjshopManager;
import com.obbero.cat.R;
import com.obbero.cat.adapter.CopyOfB0_IndexAdapter;
import com.obbero.cat.model.ConfigModel;
import com.obbero.cat.model.HomeModel;
import com.obbero.cat.model.ProtocolConst;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.json.JSONObject;

public class PP extends Activity implements BusinessResponse,
		XListView.IXListViewListener,MfjshopManager.RegisterApp {

	protected ImageLoader imageLoader = ImageLoader.getInstance();
	private CopyOfB0_IndexAdapter listAdapter;
	private MyListView mListView;
	private HomeModel dataModel;
	private SharedPreferences shared;
	private SharedPreferences.Editor editor;
	String uid;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		View mainView = getLayoutInflater().inflate(R.layout.copyofb0_index,
				null);
		setContentView(mainView);

		// dataModel is null on a new activity, so this block runs in onCreate; fetchBrands is
		// skipped only if the new model already reports brands.
		if (dataModel == null) {
			dataModel = new HomeModel(this);// HomeModel 获取数据
			if (dataModel.brand.size() == 0) {
				dataModel.fetchBrands();
			}
		}

		// The matching removeResponseListener in onDestroy stops the model from calling back into
		// a destroyed activity.
		dataModel.addResponseListener(this);
		ConfigModel configModel;
		// A config request is sent from this screen only when ConfigModel.getInstance() returns
		// null.
		if (ConfigModel.getInstance() == null) {
			configModel = new ConfigModel(this);
			configModel.getConfig();
		}
		ImageView back=(ImageView) findViewById(R.id.top_view_back);
		back.setOnClickListener(new android.view.View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				PP.this.finish();
			}
		});
		((TextView)findViewById(R.id.top_view_text)).setText("示例店铺");
		mListView = (MyListView) mainView.findViewById(R.id.home_listview);
		mListView.setPullLoadEnable(false);
		mListView.setPullRefreshEnable(true);
		mListView.setXListViewListener(this, 0);
		mListView.setRefreshTime();
		homeSetAdapter();
	}

	/**
	 * Nothing is attached when there is no cached home data, or when the cache exists but the
	 * brand list is empty; the list then waits for a HOMEDATA or BRAND reply.
	 */
	public void homeSetAdapter() {
		if (dataModel.readHomeDataAllCache() == null) {

		} else {
			if (dataModel.brand.size() != 0) {
				// The adapter is created once and reads from dataModel, so later replies only
				// reattach the same instance.
				if (listAdapter == null) {
					listAdapter = new CopyOfB0_IndexAdapter(this,
							dataModel);
				}
				mListView.setAdapter(listAdapter);
			}

		}
	}

	@Override
	public void OnMessageResponse(String url, JSONObject jo, AjaxStatus status) {
		Log.v("xxxx", "onMessageResponse" + url);
		if (url.endsWith(ProtocolConst.HOMEDATA)) {
			mListView.stopRefresh();
			mListView.setRefreshTime();
			if (listAdapter == null) {
				listAdapter = new CopyOfB0_IndexAdapter(this, dataModel);
			}
			// Setting the adapter again after a reply makes the list redraw from the model's
			// updated data.
			mListView.setAdapter(listAdapter);
		} else if (url.endsWith(ProtocolConst.BRAND)) {
			Log.v("xxxx", "???????");
			mListView.stopRefresh();
			mListView.setRefreshTime();
			if (listAdapter == null) {
				Log.i("text","dataModel.brand.size() = "+dataModel.brand.size());
				listAdapter = new CopyOfB0_IndexAdapter(this, dataModel);
			}
			mListView.setAdapter(listAdapter);
		} else if (url.endsWith(ProtocolConst.CARTLIST)) {
			
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		dataModel.removeResponseListener(this);
		
	}

	@Override
	public void onRefresh(int id) {
		
		// A pull reloads only the brands; the reply ends the refresh through the BRAND branch of
		// OnMessageResponse.
		dataModel.fetchBrands();

	}

	@Override
	public void onLoadMore(int id) {

	}

	@Override
	public void onRegisterResponse(boolean success) {
		
	}

}
