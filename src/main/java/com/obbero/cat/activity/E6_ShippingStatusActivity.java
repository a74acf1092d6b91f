/*
 * Shows one order's shipping events. onCreate writes the order number from the "order_sn" extra,
 * then asks OrderModel for the express data of the "order_id" extra. When the EXPRESS reply
 * arrives, the carrier name and invoice number are read from the model, and the adapter, which
 * wraps the model's express_list, is told to redraw. Nothing is kept between starts; each start
 * asks again.
 */
package com.obbero.cat.activity;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.external.androidquery.callback.AjaxStatus;
import com.obbero.BeeFramework.activity.BaseActivity;
import com.obbero.BeeFramework.adapter.BeeBaseAdapter;
import com.obbero.BeeFramework.model.BusinessResponse;
import com.obbero.cat.R;
import com.obbero.cat.model.OrderModel;
import com.obbero.cat.model.ProtocolConst;
import com.obbero.cat.protocol.EXPRESS;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The shipping events of the order in the "order_id" extra, under its number ("order_sn").
 */
public class E6_ShippingStatusActivity extends BaseActivity implements BusinessResponse {
	private TextView title;
	private ImageView back;
	private TextView shippingName;
	private TextView invoiceNo;
	private ListView listView;
	private OrderModel orderModel;
	private BeeBaseAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.e6_shipping_status);
		title = (TextView) findViewById(R.id.top_view_text);
		title.setText(getBaseContext().getResources().getString(R.string.shipping_status));
		back = (ImageView) findViewById(R.id.top_view_back);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
				overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			}
		});
		((TextView) findViewById(R.id.e6_order_sn)).setText(getString(R.string.order_sn)
				+ getIntent().getStringExtra("order_sn"));
		shippingName = (TextView) findViewById(R.id.e6_shipping_name);
		invoiceNo = (TextView) findViewById(R.id.e6_invoice_no);

		orderModel = new OrderModel(this);
		orderModel.addResponseListener(this);
		// Bound to orderModel.express_list itself, so the reply handler needs only
		// notifyDataSetChanged.
		adapter = new BeeBaseAdapter(this, orderModel.express_list) {
			public View createCellView() {
				return mInflater.inflate(R.layout.e6_express_cell, null);
			}

			protected BeeCellHolder createCellHolder(View cellView) {
				return null;
			}

			protected View bindData(int position, View cellView, ViewGroup parent, BeeCellHolder h) {
				EXPRESS express = (EXPRESS) dataList.get(position);
				((TextView) cellView.findViewById(R.id.e6_express_context)).setText(express.context);
				((TextView) cellView.findViewById(R.id.e6_express_time)).setText(express.time);
				return cellView;
			}
		};
		listView = (ListView) findViewById(R.id.e6_express_list);
		listView.setAdapter(adapter);
		// The request goes out after the listener and adapter are in place, so its reply can fill
		// both the header texts and the list.
		orderModel.orderExpress(getIntent().getStringExtra("order_id"));
	}

	public void OnMessageResponse(String url, JSONObject jo, AjaxStatus status)
			throws JSONException {
		if (url.endsWith(ProtocolConst.EXPRESS)) {
			// Each label is its string resource followed by the value, e.g. the shipping_name
			// label then the carrier name from the model.
			shippingName.setText(getString(R.string.shipping_name) + orderModel.shipping_name);
			invoiceNo.setText(getString(R.string.invoice_no) + orderModel.invoice_no);
			adapter.notifyDataSetChanged();
		}
	}
}
