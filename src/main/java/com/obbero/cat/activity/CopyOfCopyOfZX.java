/*
 * Loads a list of articles for a given id and shows their titles; tapping one opens this same
 * activity for that article's id. onCreate posts the request on a background thread and turns the
 * outcome into a code in msg.arg1: 17 for no reply or bad JSON, 19 when succeed is 0, 18
 * otherwise. The handler runs on the main thread; code 18 calls parse to fill list, then initView
 * binds that list to the ListView. parse must run before initView because the adapter is built
 * over list.
 */
package com.obbero.cat.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.Toast;

import com.obbero.cat.R;
import com.obbero.cat.adapter.CopyOflistadapter;

import enercube.c.app.https.CustomHttpClient;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CopyOfCopyOfZX extends Activity {
	private ListView listView;
	List<CopyOfDataDao> list;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.zxlayout);
		// The int "id" extra is required; it becomes the article_id of the request.
		final int id= this.getIntent().getExtras().getInt("id");
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				String result =CustomHttpClient.PostFromWebByHttpClient("http://shop.example/app/index.php?url=article&article_id="+id);
				try {
					msg=new Message();
					// A null or unreadable result is taken as a network failure (code 17).
					if (result==null) {
						msg.arg1=17;
						handler.sendMessage(msg);
					}else {
						JSONObject jsonObject=new JSONObject(result);
						Log.v("xxxx", jsonObject.toString());
						// The cast needs succeed to arrive as a JSON integer; a string value would
						// fail the cast.
						int succeed=(Integer)jsonObject.getJSONObject("status").get("succeed");
						// succeed 0 gives code 19; any other value, such as 1 or 2, gives code 18
						// and passes the raw reply on.
						if (succeed==0) {
							msg.arg1=19;
							msg.obj=result;
							handler.sendMessage(msg);
						}else {
							msg.arg1=18;
							msg.obj=result;
							handler.sendMessage(msg);
						}
						
					}
				} catch (JSONException e) {
					e.printStackTrace();
					msg.arg1=17;
					handler.sendMessage(msg);
				}

			}
		}).start();
	
	}
	
	
	private void initView(){
		listView=(ListView) findViewById(R.id.list);
		listView.setAdapter(new CopyOflistadapter(getApplicationContext(), list));
		listView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Intent intent=new Intent(CopyOfCopyOfZX.this, CopyOfCopyOfZX.class);
				Bundle bundle=new Bundle();
				// The row's id string is parsed to an int and sent as the "id" extra of a new
				// instance of this activity.
				bundle.putInt("id", Integer.parseInt(list.get(position).getId()));
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});
	}
	Message msg;
	String result;

	/**
	 * Built during activity construction on the main thread, so handleMessage runs there, where
	 * toasts and view changes are allowed.
	 */
	Handler handler=new Handler(){
		public void handleMessage(Message msg) {
			if (msg.arg1==17){
				Toast.makeText(getApplicationContext(), "网络连接错误", Toast.LENGTH_SHORT).show();
			}
			else if (msg.arg1==18) {
				parse((String) msg.obj);
				initView();
			}else if (msg.arg1==19) {
				Toast.makeText(getApplicationContext(), "获取数据为空", Toast.LENGTH_SHORT).show();
			}
		};
	};
	private void parse(String result){
		try {
			// A fresh list is made on every parse, so initView always binds the latest result.
			list = new ArrayList<CopyOfDataDao>();
			JSONObject jsonObject=new JSONObject(result);
			JSONObject status=(JSONObject)jsonObject.get("status");
			// parse checks succeed again: a reply with succeed 2 passes the thread's test but
			// shows the no-data toast here and leaves the list empty.
			if (status.getInt("succeed")==1) {
				JSONArray jsonArray=jsonObject.getJSONArray("data");
				for (int i = 0; i < jsonArray.length(); i++) {
					CopyOfDataDao dao=new CopyOfDataDao();
					JSONObject object=jsonArray.getJSONObject(i);
					dao.setId(object.getString("id"));
					dao.setTitle(object.getString("title"));
					list.add(dao);
				}
			}
			else {
				Toast.makeText(getApplicationContext(), "没有数据", Toast.LENGTH_SHORT).show();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
