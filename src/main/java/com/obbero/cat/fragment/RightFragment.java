/*
 * Shows a two-level list of categories and their brands in an ExpandableListView. It fills the
 * list from a cached JSON file when one exists; otherwise it fetches from the network on a worker
 * thread. The worker posts its result to a handler, which parses the reply into the parallel
 * categories and brandLists lists and sets a fresh adapter; a succeeded reply is also written to
 * the cache file that later loads read. rootpath and pkName are set in onCreateView, which must
 * run before onActivityCreated builds any cache path. Tapping a brand opens the product list,
 * filtered by that brand and its category.
 */
package com.obbero.cat.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ExpandableListView.OnChildClickListener;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obbero.cat.R;
import com.obbero.cat.activity.B1_ProductListActivity;
import com.obbero.cat.protocol.FILTER;
import com.obbero.cat.protocol.STATUS;

import enercube.c.app.https.HttpUtils_2;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint({ "CutPasteId", "HandlerLeak" })
public class RightFragment extends Fragment implements OnChildClickListener{
	
	// Set by casting the host activity in onActivityCreated, then used for toasts, inflating rows
	// and starting the product list.
	public Main1Activity activity; 
	ExpandableListView expandableListView;
	// Scratch list for the category being parsed; it is replaced for each category and set to null
	// once that category is stored.
	List<PPa> brands;
	// Group data: entry i is the category whose brands are at brandLists index i.
	List<PPa> categories = new ArrayList<PPa>();
	List<List<PPa>> brandLists = new ArrayList<List<PPa>>();
	public String rootpath;
	String pkName;
	// Written by the worker thread each time it builds a reply for the handler.
	Message msg;
	// Holds the root from getView(), which is what onCreateView returned, not its local of the
	// same name.
	private View view;
	String result;
	PPa brand;
	PPa category;
	private SharedPreferences shared;
	private String TAG = "text";
	

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.right, null);
		pkName = getActivity().getPackageName();
		// Cache files live under rootpath/pkName/, for example rootpath/pkName/rightData.dat for
		// this list.
		rootpath = getActivity().getCacheDir() + "/cat/cache";
		return view;
	}
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		/*
		 * 分类目录
		 */
		view = getView();
		// Throws ClassCastException if the fragment is hosted by any other activity type.
		activity = (Main1Activity) getActivity();
		//标签列表
		expandableListView = (ExpandableListView) view.findViewById(R.id.fucklistview);
		expandableListView.setGroupIndicator(null);
		expandableListView.setOnChildClickListener(this);
		//隐藏滚动条
		expandableListView.setVerticalScrollBarEnabled(false);
		
		// The cache file, when present, takes priority: a network fetch runs only when no cached
		// line exists and nothing is loaded yet. A non-empty category list with no cache file still
		// calls readDataCache, which then adds nothing.
		if(GetDataCache() != null || categories.size() != 0){
			// This reads the cache file a second time, because GetDataCache only returned its
			// first line.
			readDataCache();
			ExpandInfoAdapter adapter =new ExpandInfoAdapter();
			expandableListView.setAdapter(adapter);
			
		}else{
			MyThread myThread = new MyThread();
	        // MyThread is wrapped in a plain Thread, so only its run method is used.
	        new Thread(myThread).start(); 
		}
		
		
		super.onActivityCreated(savedInstanceState);
	}
	//解析json数据，并且展现
	@SuppressLint("HandlerLeak")
	Handler handler  = new Handler(){
		// The Handler is built with no looper while the fragment is constructed, so messages
		// arrive on that thread, normally the main thread, where touching views is allowed.
		public void handleMessage(Message msg) {
			if(msg.arg1 == 17){
				Toast.makeText(activity.getApplicationContext(), "网络连接错误", Toast.LENGTH_SHORT).show();
			}else if(msg.arg1 == 18){
				// parse refills the lists first, so the new adapter sees the complete data.
				parse((JSONObject) msg.obj);
				ExpandInfoAdapter adapter =new ExpandInfoAdapter();
				expandableListView.setAdapter(adapter);
			}else if(msg.arg1 == 19){
				Toast.makeText(activity.getApplicationContext(), "获取数据为空", Toast.LENGTH_SHORT).show();
			}
		}
	};
		// Runs the request off the main thread and reports back to the handler through msg.arg1:
		// 17 for no response or a body that is not valid JSON, 18 with the parsed JSONObject.
		class MyThread extends Thread{
			@Override
			public void run() {
				String result = HttpUtils_2.GetByHttpURLConnection("http://shop.example/app/index.php?url=category_brands");
				try {
					// A fresh Message per run, since a Message already sent must not be reused.
					msg = new Message();
					if(result == null){
						msg.arg1 = 17;
						handler.sendMessage(msg);		
					}else{
						// A body that is not valid JSON throws here and is reported as code 17 by
						// the catch below.
						JSONObject jsonObject = new JSONObject(result);
						msg.arg1 = 18;
						msg.obj = jsonObject;
						handler.sendMessage(msg);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					msg.arg1 = 17;
					handler.sendMessage(msg);
				}
			}
		};
//解析json数据,有数据的情况
	
	protected void parse(JSONObject obj) {
		try {
			// Only a succeeded reply is cached, since readDataCache shows nothing from any other.
			if (STATUS.fromJson(obj.optJSONObject("status")).succeed == 1) {
				// The name "rightData" gives the same rightData.dat path that readDataCache and
				// GetDataCache open.
				fileSave(obj.toString(),"rightData");
			}
			// Clearing first keeps a repeated fetch from appending duplicate groups.
			categories.clear();
			brandLists.clear();
			// If "data" is missing this throws after the clear, leaving the list empty.
			JSONArray jsonArray = obj.getJSONArray("data");
			// Each category in "data" becomes one group; its "brands" array becomes the child list
			// at the same index, so categories and brandLists must always grow together and stay
			// the same length. A JSONException partway leaves the groups added so far.
			for(int i = 0 ; i < jsonArray.length() ; i++){
				brands = new ArrayList<PPa>();
				category = new PPa();
				JSONObject jsonObject = jsonArray.getJSONObject(i);
				JSONArray brandArray = jsonObject.getJSONArray("brands");
				category.setId(jsonObject.getString("id"));
				category.setName(jsonObject.getString("name"));
				for(int j = 0; j< brandArray.length() ; j++){
					brand = new PPa();
					JSONObject brandObject = brandArray.getJSONObject(j);
					brand.setId(brandObject.getString("brand_id"));
					brand.setName(brandObject.getString("brand_name"));
					brands.add(brand);
				}
				categories.add(category);
				brandLists.add(brands);
				// Clearing the field keeps the stored list from being reached through brands
				// afterwards.
				brands = null;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	/*
	 * 离线数据缓存地址
	 * 
	 */
	public void readDataCache() {
		String filePath = rootpath + "/" + pkName + "/rightData.dat";
		File cacheFile = new File(filePath);
		if(cacheFile.exists()){
			InputStream inputStream;
			try {
				inputStream = new FileInputStream(cacheFile);
				InputStreamReader reader = new InputStreamReader(inputStream,"UTF-8");
				BufferedReader breader = new BufferedReader(reader);
				// Only the first line is parsed; fileSave writes JSONObject.toString(), which puts
				// the whole object on one line.
				BrandDataCache(breader.readLine());
				breader.close();
				reader.close();
				inputStream.close();
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
	/*
	 * 离线数据
	 * 解析缓存的分类数据
	 */
	public void BrandDataCache(String result) {
		try {
			if (result != null) {
				// A corrupt or non-JSON cache line throws here and is swallowed by the catch
				// below, leaving the lists unchanged.
				JSONObject obj = new JSONObject(result);
				// 解析status
				STATUS responseStatus = STATUS.fromJson(obj
						.optJSONObject("status"));
				if (responseStatus.succeed == 1) {
					// Replaces, not adds to, the groups an earlier view of this fragment filled.
					categories.clear();
					brandLists.clear();
					// optJSONArray returns null when "data" is absent; the length() call then
					// throws and the lists stay cleared.
					JSONArray dataArray = obj.optJSONArray("data");
					for(int i = 0 ; i < dataArray.length() ; i++){
						brands = new ArrayList<PPa>();
						category = new PPa();
						JSONObject jsonObject = dataArray.getJSONObject(i);
						JSONArray brandArray = jsonObject.getJSONArray("brands");
						category.setId(jsonObject.getString("id"));
						category.setName(jsonObject.getString("name"));
						for(int j = 0; j< brandArray.length() ; j++){
							brand = new PPa();
							JSONObject brandObject = brandArray.getJSONObject(j);
							brand.setId(brandObject.getString("brand_id"));
							brand.setName(brandObject.getString("brand_name"));
							brands.add(brand);
						}
					categories.add(category);
					brandLists.add(brands);
					brands = null;
					}
				}
			}
		} catch (Exception e) {
				e.printStackTrace();
		}
	}

	/*
	 * 得到缓存数据
	 */
	public String GetDataCache() {
		String filePath = rootpath + "/" + pkName + "/rightData.dat";
		File cacheFile = new File(filePath);
		// Stays null when the file is missing or a read fails, and readLine also yields null for
		// an empty file, so onActivityCreated then fetches from the network.
		String content = null;
		if(cacheFile.exists()){
			InputStream inputStream;
			try {
				inputStream = new FileInputStream(cacheFile);
				InputStreamReader reader = new InputStreamReader(inputStream,"UTF-8");
				BufferedReader breader = new BufferedReader(reader);
				content = breader.readLine();
				breader.close();
				reader.close();
				inputStream.close();
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return content;
	}

	// 保存数据在缓存目录下
	private PrintStream printStream = null;
	// Overwrites any earlier file of the same name, because FileOutputStream truncates it on
	// opening.
	public void fileSave(String result ,String name) {
		String filePath = rootpath + "/" + pkName;
		File path = new File(filePath);
		if (!path.exists()) {
			// Creates rootpath and the package folder together on the first save.
			path.mkdirs();
		}
		File file = new File(path + "/" + name + ".dat");
		try {
			FileOutputStream fileOutputStream = new FileOutputStream(file);
			printStream = new PrintStream(fileOutputStream);
			printStream.print(result);
			printStream.close();
			fileOutputStream.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	   // Groups come from categories and children from brandLists at the same group index; ids are
	   // plain positions, which is why hasStableIds reports false.
	   public class ExpandInfoAdapter extends BaseExpandableListAdapter {
		LinearLayout mGroupLayout;
	       public Object getChild(int groupPosition, int childPosition) {
			// Relies on brandLists having an entry for every category index.
			return brandLists.get(groupPosition).get(childPosition);
	       }
	       public long getChildId(int groupPosition, int childPosition) {
	           return childPosition;
	       }
	       public int getChildrenCount(int groupPosition) {
			// Group positions come from categories.size(), so a shorter brandLists would throw
			// here.
			return brandLists.get(groupPosition).size();
	       }
	       public View getChildView(int groupPosition, int childPosition,boolean isLastChild, View convertView, ViewGroup parent) {
	           // A recycled row is reused as is; only its text is reset below.
	           if(convertView == null){
	        	   convertView = LayoutInflater.from(activity.getApplicationContext()).inflate(R.layout.child_item, null);  
	           }
	           TextView txt_child = (TextView) convertView.findViewById(R.id.id_child_txt);  
				txt_child.setText(brandLists.get(groupPosition).get(childPosition).getName()); 
	           return convertView;
	       }
	       public Object getGroup(int groupPosition) {
			return categories.get(groupPosition);
	       }
	       public int getGroupCount() {
	           return categories.size();
	       }
	       public long getGroupId(int groupPosition) {
	           return groupPosition;
	       }
	       public View getGroupView(int groupPosition, boolean isExpanded,View convertView, ViewGroup parent) {
	           if(convertView == null){
	        	  convertView = LayoutInflater.from(activity.getApplicationContext()).inflate(R.layout.group_item, null);
	           }
	           TextView txt_group = (TextView) convertView.findViewById(R.id.id_group_txt); 
	           txt_group.setText(categories.get(groupPosition).getName());
	           return convertView;
	       }
	       public boolean hasStableIds() {
	           return false;
	       }
		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return true;
		}
	   }
		@Override
		public boolean onChildClick(ExpandableListView parent, View v,int groupPosition, int childPosition, long id) {
			Intent intent = new Intent(activity,B1_ProductListActivity.class);
			FILTER filter = new FILTER();
			// The brand and its category are looked up by the same group index, matching what the
			// adapter displayed.
			filter.brand_id = String.valueOf(brandLists.get(groupPosition).get(childPosition).getId());
			filter.category_id = categories.get(groupPosition).getId();
			try {
				// If serialising fails, the activity is still started, but with no "filter" extra.
				intent.putExtra("filter", filter.toJson().toString());
			} catch (JSONException e) {
				e.printStackTrace();
			}
			startActivity(intent);
			// Must follow startActivity for the slide animation to apply to this transition.
			activity.overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
		    // Returning false reports the click as not consumed.
		    return false;
		}
		public boolean onGroupClick(ExpandableListView parent, View v,
				int groupPosition, long id) {
			return false;
		}	        
	
	
}
