/*
 * Lists the goods of one discount, identified by the discount_id read from the JSON in the
 * intent's "filter" extra. onCreate and pull-to-refresh each start a background POST that turns
 * data.goods into DISCOUNT items and posts a Message to the main-thread Handler. Code 17 means no
 * response or bad JSON, 18 carries the list, and 19 means it came back empty. For every code the
 * handler ends the refresh indicator, and on 18 it replaces the title, the list and the adapter.
 */
package com.obbero.cat.activity;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.external.androidquery.callback.AjaxStatus;
import com.external.maxwin.view.XListView;
import com.obbero.BeeFramework.model.BusinessResponse;
import com.obbero.BeeFramework.view.MyListView;
import com.obbero.cat.MfjshopManager;
import com.obbero.cat.R;
import com.obbero.cat.adapter.discount_IndexAdapter;
import com.obbero.cat.model.ConfigModel;
import com.obbero.cat.model.HomeModel;
import com.obbero.cat.protocol.DISCOUNT;
import com.obbero.cat.protocol.FILTER;
import com.nostra13.universalimageloader.core.ImageLoader;

import enercube.c.app.https.CustomHttpClient;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DIS_ProductListActivity extends Activity implements BusinessResponse, XListView.IXListViewListener,
		MfjshopManager.RegisterApp {
	private HomeModel dataModel;
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	private MyListView mListView;
	FILTER filter = new FILTER(); 
	private discount_IndexAdapter listAdapter;
	private SharedPreferences shared;
	private SharedPreferences.Editor editor;
	/**
	 * Replaced as a whole on each 18 message, never added to in place.
	 */
	public ArrayList<DISCOUNT> discountList=new ArrayList<DISCOUNT>(); 
	/**
	 * Written by the background thread in onCreate's request and shown by the handler on code 18;
	 * a refresh does not change it.
	 */
	String title;
	TextView text;
	String uid;
	/**
	 * Stays null when the filter JSON cannot be parsed or has no discount_id; the requests then
	 * send that null value as the parameter.
	 */
	String id=null;
	Handler handler=new Handler(){
		
		// The title, list and adapter are set only on the main thread; 18 carries the new list.
		public void handleMessage(Message msg){
			// Ending the refresh before checking the code means the pull indicator stops whatever
			// the outcome, including errors and empty results.
			mListView.stopRefresh();
			mListView.setRefreshTime();
			if(msg.arg1==17){
				Toast.makeText(getApplicationContext(), "网络连接错误", Toast.LENGTH_SHORT).show();
			}else if(msg.arg1==18){
				text.setText(title);
				// The list built on the background thread is handed over whole, so the main thread
				// works only with a list no other thread still writes.
				discountList=(ArrayList<DISCOUNT>) msg.obj;
				listAdapter=new discount_IndexAdapter(DIS_ProductListActivity.this,discountList);
				mListView.setAdapter(listAdapter);
			}else if(msg.arg1==19){
				Toast.makeText(getApplicationContext(), "获取数据为空", Toast.LENGTH_SHORT).show();
			}
		}
		
	};
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		View mainView = getLayoutInflater().inflate(R.layout.copyofb0_index, null);
		setContentView(mainView);
		String filter_string=getIntent().getStringExtra("filter");
		
		try {
			JSONObject jo=new JSONObject(filter_string);
			id=jo.getString("discount_id");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// A config load starts only when no ConfigModel instance exists yet.
		if (ConfigModel.getInstance() == null)
		{
			ConfigModel config = new ConfigModel(this);

			config.getConfig();
		}
		
		ImageView back=(ImageView) findViewById(R.id.top_view_back);
		back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
				
			}
		});
		 text=(TextView) findViewById(R.id.top_view_text);
		text.setText("促销");
		mListView = (MyListView) mainView.findViewById(R.id.home_listview);
		// Only pull-to-refresh is enabled, and onLoadMore does nothing.
		mListView.setPullLoadEnable(false);
		 mListView.setPullRefreshEnable(true);
		mListView.setXListViewListener(this, 0);
		mListView.setRefreshTime();
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				// The discount id is sent as a single form pair in the POST body.
				NameValuePair pair =new BasicNameValuePair("discount_id", id);
				String result=CustomHttpClient.PostFromWebByHttpClient("http://www.shop.example/app/index.php?url=discount", pair);
				if(result == null){
					Message msg=new Message();
					msg.arg1=17;
					handler.sendMessage(msg);
					return;
				}
				try {
					
					
					// A reply without "data" goes to the catch below; one without "name" keeps the title.
					JSONObject jo=new JSONObject(result).getJSONObject("data");
					 JSONArray simpleGoodsJsonArray=jo.optJSONArray("goods");
					 // Without "name" the title falls back to the text already set in the top bar.
					 title=jo.optString("name", "促销");
					ArrayList<DISCOUNT> list=new ArrayList<DISCOUNT>();
					// A missing or empty goods array leaves the list empty, so the message becomes
					// 19. For example, "goods": [] gives size 0, a toast, and the current adapter
					// is kept.
					if(simpleGoodsJsonArray!=null && simpleGoodsJsonArray.length() >0){
					for(int i=0;i<simpleGoodsJsonArray.length();i++){
						JSONObject simpleGoodsJsonObject=simpleGoodsJsonArray.getJSONObject(i);
						DISCOUNT simplegoods=DISCOUNT.fromJson(simpleGoodsJsonObject);
						list.add(simplegoods);
						} 
					}
					Message msg=new Message();
					// obj is set before the branch, so a 19 message also carries the empty list,
					// which the handler does not read.
					msg.obj=list;
					if(list.size() ==0){
						msg.arg1=19;
						handler.sendMessage(msg);
					}else{
						msg.arg1=18;
						handler.sendMessage(msg);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					Message msg=new Message();
					msg.arg1=17;
					handler.sendMessage(msg);
				}
			}
		}).start();

		
		

	}



	@Override
	public void OnMessageResponse(String url, JSONObject jo, AjaxStatus status) {
		mListView.stopRefresh();
		mListView.setRefreshTime();
		for (int i = 0; i < dataModel.simplegoodsList.size(); i++)
		{
			Log.v("xxxx", dataModel.simplegoodsList.get(i).toString());
		}

	}

	

	@Override
	public void onDestroy()
	{
		super.onDestroy();

		// dataModel is never assigned in this screen
		if (dataModel != null) {
			dataModel.removeResponseListener(this);
		}
	}



	@Override
	public void onRefresh(int id)
	{
		// A refresh fills a new list, which the handler takes and hands to a new adapter.
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				// The outer field is named explicitly because the onRefresh parameter id hides it
				// inside this method.
				NameValuePair pair =new BasicNameValuePair("discount_id", DIS_ProductListActivity.this.id);
				String result=CustomHttpClient.PostFromWebByHttpClient("http://www.shop.example/app/index.php?url=discount", pair);
				if(result == null){
					Message msg=new Message();
					msg.arg1=17;
					handler.sendMessage(msg);
					return;
				}
				try {
					
					
					JSONObject jo=new JSONObject(result).getJSONObject("data");
					Log.v("xxxx", jo.toString());
					 // Unlike the request in onCreate, this one does not read "name", so the title
					 // keeps its earlier value.
					 JSONArray simpleGoodsJsonArray=jo.optJSONArray("goods");
					ArrayList<DISCOUNT> list=new ArrayList<DISCOUNT>();
					if(simpleGoodsJsonArray!=null && simpleGoodsJsonArray.length() >0){
					for(int i=0;i<simpleGoodsJsonArray.length();i++){
						JSONObject simpleGoodsJsonObject=simpleGoodsJsonArray.getJSONObject(i);
						DISCOUNT simplegoods=DISCOUNT.fromJson(simpleGoodsJsonObject);
						list.add(simplegoods);
						} 
					}
					Message msg=new Message();
					msg.obj=list;
					if(list.size() ==0){
						msg.arg1=19;
						handler.sendMessage(msg);
					}else{
						msg.arg1=18;
						handler.sendMessage(msg);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					Message msg=new Message();
					msg.arg1=17;
					handler.sendMessage(msg);
				}
			}
		}).start();

	}



	@Override
	public void onLoadMore(int id)
	{
		
	}



	@Override
	public void onRegisterResponse(boolean success)
	{
		
	}
}
