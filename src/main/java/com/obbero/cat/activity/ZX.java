/*
 * Loads a list of article categories over HTTP on a worker thread. The worker passes the outcome
 * to a main-thread Handler as a Message whose arg1 holds the code. The handler either shows a
 * toast or parses the JSON into DataDao items and binds them to a ListView. Tapping a row opens
 * CopyOfZX with that row's category id.
 */
package com.obbero.cat.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.obbero.cat.R;
import com.obbero.cat.adapter.listadapter;

import enercube.c.app.https.HttpUtils_2;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * @类描述：资讯分类列表
 */
public class ZX extends Activity {
	/**
	 * Replaced by parse on every call; the adapter and the row click listener read it by the same
	 * position.
	 */
	List<DataDao> list;
	private ListView listView;
	String result;
	Message msg;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.zxlayout);

		new Thread(new Runnable() {

			@Override
			public void run() {
				
				// This local result hides the result field, and that field is never set.
				String result = HttpUtils_2.GetByHttpURLConnection("http://www.catshop.example/app/index.php?url=atticlelist");
				try {
					msg = new Message();
					// arg1 codes are 17 for no or an unreadable response, 19 for succeed == 0, and 18
					// for any other succeed value.
					if(result==null){
						msg.arg1=17;
						handler.sendMessage(msg);
					}else{
					JSONObject jsonObject = new JSONObject(result);
					JSONObject status = jsonObject.getJSONObject("status");
					int succeed = (Integer) status.get("succeed");
					if(succeed==0){
						msg.arg1=19;
						msg.obj=result;
						handler.sendMessage(msg);
					}else{
						msg.arg1=18;
						msg.obj=result;
						handler.sendMessage(msg);
					}}
				} catch (JSONException e) {
					e.printStackTrace();
					msg.arg1=17;
					handler.sendMessage(msg);
				}

			}
		}).start();

		findViewById(R.id.top_view_back).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						ZX.this.finish();
					}
				});
	}

	/**
	 * Created on the main thread with the activity, so handleMessage runs on the UI thread, where
	 * views and toasts may be touched.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if(msg.arg1==17){
				Toast.makeText(getApplicationContext(), "网络连接错误", Toast.LENGTH_SHORT).show();
			}else if(msg.arg1==18){
				// parse must fill list before initView hands it to the adapter.
				parse((String) msg.obj);
				initView();
			}else if(msg.arg1==19){
				Toast.makeText(getApplicationContext(), "获取数据为空", Toast.LENGTH_SHORT).show();
			}
		}
	};
	/**
	 * Called after each parse, this binds a new adapter over the current list and sets the row
	 * click listener.
	 */
	private void initView() {
		listView = (ListView) findViewById(R.id.list);
		listView.setAdapter(new listadapter(getApplicationContext(), list));
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent=new Intent(ZX.this,CopyOfZX.class);
				Bundle bundle=new Bundle();
				// cat_id is stored as a string and is parsed to an int for the "id" extra.
				bundle.putInt("id", Integer.parseInt(list.get(position).getCat_id()));
				intent.putExtras(bundle);
				ZX.this.startActivity(intent);
			}
		});
	}

	/**
	 * Builds a fresh list and fills it only when succeed is 1, reading cat_id and cat_name from
	 * each entry in the "data" array. For example, a response whose succeed is 2 reaches this
	 * method through code 18, shows "没有数据", and initView then binds an empty list. A JSONException
	 * keeps the entries read before the error.
	 */
	private void parse(String s) {
		try {
			list = new ArrayList<DataDao>();
			JSONObject jsonObject = new JSONObject(s);
			JSONObject status = (JSONObject) jsonObject.get("status");
			int succeed = status.getInt("succeed");
			if (succeed == 1) {
				JSONArray jsonArray = jsonObject.getJSONArray("data");
				for (int i = 0; i < jsonArray.length(); i++) {
					DataDao dataDao = new DataDao();
					JSONObject object = jsonArray.getJSONObject(i);
					dataDao.setCat_id(object.getString("cat_id"));
					dataDao.setCat_name(object.getString("cat_name"));
					list.add(dataDao);
				}
			} else {
				Toast.makeText(getApplicationContext(), "没有数据", Toast.LENGTH_SHORT).show();
			}
		} catch (JSONException e) {

			e.printStackTrace();
		}

	}
}
