/*
 * Shows the user's collected goods from a GoodsListModel whose simplegoodsList backs a
 * BeeBaseAdapter. The list is fetched on every onResume, the first start included, and the
 * COLLECTION_LIST reply only tells the adapter to redraw, because the adapter holds the model's
 * own list. A tap looks up that same list by position and opens the goods detail with its
 * goods_id.
 */
package com.obbero.cat.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.external.androidquery.callback.AjaxStatus;
import com.obbero.BeeFramework.activity.BaseActivity;
import com.obbero.BeeFramework.adapter.BeeBaseAdapter;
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
	private BeeBaseAdapter adapter;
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
		// The adapter is handed the model's list itself, which is why the reply handler below only
		// calls notifyDataSetChanged.
		adapter = new BeeBaseAdapter(this, dataModel.simplegoodsList) {
			public View createCellView() {
				return mInflater.inflate(R.layout.e5_collection_cell, null);
			}

			protected BeeCellHolder createCellHolder(View cellView) {
				// No holder is made; bindData finds each view by id on every bind.
				return null;
			}

			protected View bindData(int position, View cellView, ViewGroup parent, BeeCellHolder h) {
				SIMPLEGOODS goods = (SIMPLEGOODS) dataList.get(position);
				((TextView) cellView.findViewById(R.id.e5_goods_name)).setText(goods.name);
				((TextView) cellView.findViewById(R.id.e5_goods_price)).setText(goods.shop_price);
				// Loads the goods' thumb picture into the cell's image view.
				imageLoader.displayImage(goods.img.thumb, (ImageView) cellView.findViewById(R.id.e5_goods_img));
				return cellView;
			}
		};
		listView = (ListView) findViewById(R.id.e5_collection_list);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(E5_CollectionActivity.this, B2_ProductDetailActivity.class);
				// A plain ListView has no header row, so position indexes the list directly:
				// position 0 is the first collected goods.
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
