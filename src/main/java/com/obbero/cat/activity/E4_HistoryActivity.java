/*
 * Lists the signed-in user's orders for the one state named by the "flag" extra, through an
 * OrderModel that fetches pages and holds order_list and paginated. onCreate sets the title from
 * the flag, registers this activity for replies, then asks for the first page. OnMessageResponse
 * redraws when a list reply arrives, and a confirmed receipt sends a new first-page request. The
 * inner adapter reads the model's list directly, so it must be notified after each reply.
 * Pull-to-refresh and load-more go back through the same model calls with the same flag.
 */
package com.obbero.cat.activity;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.external.androidquery.callback.AjaxStatus;
import com.external.maxwin.view.XListView;
import com.obbero.BeeFramework.activity.BaseActivity;
import com.obbero.BeeFramework.model.BusinessResponse;
import com.obbero.cat.R;
import com.obbero.cat.model.OrderModel;
import com.obbero.cat.model.ProtocolConst;
import com.obbero.cat.protocol.ORDER;
import com.obbero.cat.protocol.ORDER_GOODS_LIST;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The signed-in user's orders in the state of the "flag" extra (await_pay, await_ship, shipped,
 * finished). An order opens its detail; the goods of a finished order offer return and comment.
 */
public class E4_HistoryActivity extends BaseActivity implements BusinessResponse,
		XListView.IXListViewListener {
	private TextView title;
	private ImageView back;
	private XListView listView;
	private OrderModel orderModel;
	private OrderAdapter adapter;
	/**
	 * The order state from the intent; it picks the title, every request and which buttons the
	 * cells show.
	 */
	private String flag;
	protected ImageLoader imageLoader = ImageLoader.getInstance();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.e4_history);
		flag = getIntent().getStringExtra("flag");
		Resources res = getBaseContext().getResources();
		title = (TextView) findViewById(R.id.top_view_text);
		if ("await_pay".equals(flag)) {
			title.setText(res.getString(R.string.order_await_pay));
		} else if ("await_ship".equals(flag)) {
			title.setText(res.getString(R.string.order_await_ship));
		} else if ("shipped".equals(flag)) {
			title.setText(res.getString(R.string.order_shipped));
		} else {
			// Any flag other than the three above, null included, gets the finished title.
			title.setText(res.getString(R.string.order_finished));
		}
		back = (ImageView) findViewById(R.id.top_view_back);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
				overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			}
		});

		orderModel = new OrderModel(this);
		// Registered before getOrder below, so the reply reaches OnMessageResponse.
		orderModel.addResponseListener(this);
		adapter = new OrderAdapter();
		listView = (XListView) findViewById(R.id.e4_history_list);
		listView.setXListViewListener(this, 0);
		listView.setAdapter(adapter);
		orderModel.getOrder(flag);
	}

	/**
	 * Pull-to-refresh starts again from the first page.
	 */
	public void onRefresh(int id) {
		reload();
	}

	/**
	 * Asks for the next page of the same state; which page comes next is left to the model.
	 */
	public void onLoadMore(int id) {
		orderModel.getOrderMore(flag);
	}

	public void OnMessageResponse(String url, JSONObject jo, AjaxStatus status)
			throws JSONException {
		// Refresh and load-more replies both end here: the spinners stop and the adapter redraws
		// from order_list as the model holds it.
		if (url.endsWith(ProtocolConst.ORDER_LIST)) {
			listView.stopRefresh();
			listView.stopLoadMore();
			listView.setRefreshTime();
			// Load-more stays on only while paginated.more is 1; any other value hides it, so the
			// last page ends paging.
			listView.setPullLoadEnable(orderModel.paginated.more == 1);
			adapter.notifyDataSetChanged();
		} else if (url.endsWith(ProtocolConst.AFFIRMRECEIVED)) {
			reload();
		}
	}

	/** Asks for the first page again; the model refills its list when the reply comes. */
	private void reload() {
		orderModel.getOrder(flag);
	}

	/**
	 * One cell per order: its number, time, goods and total.
	 */
	class OrderAdapter extends BaseAdapter {
		private LayoutInflater inflater = LayoutInflater.from(E4_HistoryActivity.this);

		public int getCount() {
			// Counts straight from the model's list, so the cell count follows whatever the last
			// reply left there.
			return orderModel.order_list.size();
		}

		public Object getItem(int position) {
			return orderModel.order_list.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			final ORDER order = orderModel.order_list.get(position);
			// A new cell is inflated on every call and convertView is not reused, so the goods
			// rows added below always start from an empty goods area.
			View view = inflater.inflate(R.layout.e4_order_cell, null);
			((TextView) view.findViewById(R.id.e4_order_sn)).setText(getString(R.string.order_sn)
					+ order.order_sn);
			((TextView) view.findViewById(R.id.e4_order_time)).setText(order.order_time);
			((TextView) view.findViewById(R.id.e4_order_total)).setText(getString(R.string.order_total)
					+ order.total_fee);
			LinearLayout goodsLayout = (LinearLayout) view.findViewById(R.id.e4_order_goods);
			// One row per goods line of the order; a line with goods_number 2 shows its formatted
			// price followed by " x 2".
			for (int i = 0; i < order.goods_list.size(); i++) {
				final ORDER_GOODS_LIST goods = order.goods_list.get(i);
				View item = inflater.inflate(R.layout.e4_order_goods_item, null);
				((TextView) item.findViewById(R.id.e4_goods_name)).setText(goods.name);
				((TextView) item.findViewById(R.id.e4_goods_price)).setText(goods.formated_shop_price
						+ " x " + goods.goods_number);
				imageLoader.displayImage(goods.img.thumb, (ImageView) item.findViewById(R.id.e4_goods_img));
				// Return and comment buttons appear only on the finished list; in other states a
				// row shows just name, price and picture.
				if ("finished".equals(flag)) {
					Button returnButton = (Button) item.findViewById(R.id.e4_goods_return);
					// A line whose return has been asked for offers no second one.
					if (goods.is_return != 1) {
						returnButton.setVisibility(View.VISIBLE);
					}
					// The listener is attached even when the button stays hidden; it hands the
					// return screen the order id, the order number and the goods line as JSON.
					returnButton.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent intent = new Intent(E4_HistoryActivity.this, ReturnGoodsActivity.class);
							intent.putExtra("orderid", order.order_id);
							intent.putExtra("ordernum", order.order_sn);
							try {
								intent.putExtra("good", goods.toJson().toString());
							} catch (JSONException e) {
								e.printStackTrace();
							}
							startActivity(intent);
						}
					});
					Button commentButton = (Button) item.findViewById(R.id.e4_goods_comment);
					// Comment is offered on every goods line of a finished order, whatever its
					// is_return value.
					commentButton.setVisibility(View.VISIBLE);
					commentButton.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent intent = new Intent(E4_HistoryActivity.this, B5_commit_pinglun.class);
							intent.putExtra("goods_id1", goods.goods_id);
							intent.putExtra("goodname", goods.name);
							// An empty string is passed when the line has no picture.
							intent.putExtra("imgurl", goods.img != null ? goods.img.thumb : "");
							startActivity(intent);
						}
					});
				}
				goodsLayout.addView(item);
			}
			// A shipped order is finished once the user confirms its receipt.
			if ("shipped".equals(flag)) {
				// Confirming receipt sends the order id; the AFFIRMRECEIVED reply then reloads the
				// first page, so the list shows the order's new state.
				Button affirmButton = (Button) view.findViewById(R.id.e4_order_affirm);
				affirmButton.setVisibility(View.VISIBLE);
				affirmButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						orderModel.affirmReceived(order.order_id);
					}
				});
			}
			// A tap anywhere else on the cell opens the order detail by its id.
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(E4_HistoryActivity.this, OrderDetailActivity.class);
					intent.putExtra("order_id", order.order_id);
					startActivity(intent);
				}
			});
			return view;
		}
	}
}
