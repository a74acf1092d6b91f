/*
 * Fetches an article list for the category id passed in the launching intent and shows it in a
 * ListView. A background thread makes the HTTP GET and reports back to the main-thread Handler
 * through arg1 codes, putting the raw response in obj. On code 18 the handler calls parse to fill
 * list and then initView to build the adapter, so parse must run first. Tapping a row opens
 * HelpWebActivity with that row's id and title.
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
import com.obbero.cat.adapter.CopyOflistadapter;

import enercube.c.app.https.HttpUtils_2;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CopyOfZX extends Activity {
	private ListView listView;
	/**
	 * Filled by parse and read by initView and the row click listener; it stays null until the
	 * first 18 message arrives.
	 */
	List<CopyOfDataDao> list;
	String result;
	Message msg;
	/**
	 * Runs on the main thread. arg1 17 means no or an unreadable response, 18 means data to show,
	 * and 19 means the server answered with succeed 0.
	 */
	Handler handler=new Handler(){
		
		public void handleMessage(Message msg){
			if(msg.arg1==17){
				Toast.makeText(getApplicationContext(), "网络连接错误", Toast.LENGTH_SHORT).show();
			}else if(msg.arg1==18){
				parse((String) msg.obj);
				initView();
			}else if(msg.arg1==19){
				Toast.makeText(getApplicationContext(), "获取数据为空", Toast.LENGTH_SHORT).show();
			}
		}
		
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.zxlayout);
		// The intent must carry extras; if it has no "id" key, Bundle.getInt returns 0 and
		// category 0 is requested.
		final int id=getIntent().getExtras().getInt("id");
		new Thread(new Runnable() {
			
			@Override
			public void run(){
				String result=HttpUtils_2.GetByHttpURLConnection("http://www.shop.example/app/index.php?url=atticlelist&catid="+id);
				try {
					msg=new Message();
					if(result == null){
						msg.arg1=17;
						handler.sendMessage(msg);
					}else{
						JSONObject  jsonObject =new JSONObject(result);
						// A status value of 0 gives code 19 and any other value gives 18; obj
						// carries the raw string, so the main thread parses the JSON a second
						// time.
						int succeed=(Integer) jsonObject.getJSONObject("status").get("succeed");
						if(succeed==0){
							msg.arg1=19;
							msg.obj=result;
							handler.sendMessage(msg);
						}else{
							msg.arg1=18;
							msg.obj=result;
							handler.sendMessage(msg);
						}
					}
				}  catch (JSONException e) {
					e.printStackTrace();
					msg.arg1=17;
					handler.sendMessage(msg);
				}
				
			}
		}).start();
		
		

	}

	private void initView() {
		listView=(ListView) findViewById(R.id.list);
		listView.setAdapter(new CopyOflistadapter(getApplicationContext(), list));
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent =new Intent(CopyOfZX.this,HelpWebActivity.class);
				// The id arrives as a string from the JSON and must be numeric, since
				// HelpWebActivity receives it as an int.
				intent.putExtra("id", Integer.parseInt(list.get(position).getId()));
				intent.putExtra("title", list.get(position).getTitle());
				startActivity(intent);
			}
		});
	}

	private void parse(String result) {
		try {
			// A new list is created before parsing, so a failed or unsuccessful parse leaves an
			// empty list and initView shows no rows.
			list= new ArrayList<CopyOfDataDao>();
			JSONObject jsonObject=new JSONObject(result);
			JSONObject status=(JSONObject) jsonObject.get("status");
			// Only succeed 1 fills the list. For example, succeed 2 is sent as code 18, then lands
			// here, shows the toast and leaves the list empty.
			if(status.getInt("succeed")==1){	
				JSONArray jsonArray=jsonObject.getJSONArray("data");
				for(int i=0;i<jsonArray.length();i++){
					CopyOfDataDao dao=new CopyOfDataDao();
					JSONObject object=jsonArray.getJSONObject(i);
					dao.setId(object.getString("id"));
					dao.setTitle(object.getString("title"));
					list.add(dao);
				}
			}else{
				Toast.makeText(getApplicationContext(), "没有数据", Toast.LENGTH_SHORT).show();
			}
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	

}
