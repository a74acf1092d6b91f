package com.obbero.cat.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.external.androidquery.callback.AjaxStatus;
import com.obbero.BeeFramework.activity.BaseActivity;
import com.obbero.BeeFramework.model.BusinessResponse;
import com.obbero.cat.R;
import com.obbero.cat.model.GoodsListModel;
import com.obbero.cat.model.ProtocolConst;
import com.obbero.cat.protocol.SIMPLEGOODS;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The goods the signed-in user collected; a tap opens the goods.
 */
public class E5_CollectionActivity extends BaseActivity implements BusinessResponse {
	private TextView title;
	private ImageView back;
	private ListView listView;
	private GoodsListModel dataModel;
	private BaseAdapter adapter;
	protected ImageLoader imageLoader = ImageLoader.getInstance();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.e5_collection);
		title = (TextView) findViewById(R.id.top_view_text);
		title.setText(getBaseContext().getResources().getString(R.string.collection));
		back = (ImageView) findViewById(R.id.top_view_back);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
				overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			}
		});

		dataModel = new GoodsListModel(this);
		dataModel.addResponseListener(this);
		final LayoutInflater inflater = LayoutInflater.from(this);
		adapter = new BaseAdapter() {
			public int getCount() {
				return dataModel.simplegoodsList.size();
			}

			public Object getItem(int position) {
				return dataModel.simplegoodsList.get(position);
			}

			public long getItemId(int position) {
				return position;
			}

			public View getView(int position, View convertView, ViewGroup parent) {
				if (convertView == null) {
					convertView = inflater.inflate(R.layout.e5_collection_cell, null);
				}
				SIMPLEGOODS goods = dataModel.simplegoodsList.get(position);
				((TextView) convertView.findViewById(R.id.e5_goods_name)).setText(goods.name);
				((TextView) convertView.findViewById(R.id.e5_goods_price)).setText(goods.shop_price);
				imageLoader.displayImage(goods.img.thumb, (ImageView) convertView.findViewById(R.id.e5_goods_img));
				return convertView;
			}
		};
		listView = (ListView) findViewById(R.id.e5_collection_list);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(E5_CollectionActivity.this, B2_ProductDetailActivity.class);
				intent.putExtra("good_id", dataModel.simplegoodsList.get(position).goods_id);
				startActivity(intent);
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Asked again on each return, so goods collected meanwhile show.
		dataModel.fetchCollectList();
	}

	public void OnMessageResponse(String url, JSONObject jo, AjaxStatus status)
			throws JSONException {
		if (url.endsWith(ProtocolConst.COLLECTION_LIST)) {
			adapter.notifyDataSetChanged();
		}
	}
}
