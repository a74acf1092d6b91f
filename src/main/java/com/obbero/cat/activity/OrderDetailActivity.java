/*
 * Shows the details of one order. onCreate reads the order_id extra, registers as listener on
 * OrderModel and requests the detail. When the reply for the OrderDetail path arrives,
 * OnMessageResponse binds the model's orderdetail_list to the list view through an
 * OrderDetailAdapter.
 */
package com.obbero.cat.activity;

import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.external.androidquery.callback.AjaxStatus;
import com.obbero.BeeFramework.activity.BaseActivity;
import com.obbero.BeeFramework.model.BusinessResponse;
import com.obbero.cat.R;
import com.obbero.cat.adapter.OrderDetailAdapter;
import com.obbero.cat.model.OrderModel;
import com.obbero.cat.model.ProtocolConst;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderDetailActivity extends BaseActivity implements BusinessResponse{
	private TextView title;
	private ImageView back;
	private ListView orderdetail_listview;
	private OrderDetailAdapter mAdapter;
	private String orderid="";
	private OrderModel mModel;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_orderdetail);
		orderid=getIntent().getStringExtra("order_id");
		Resources res = getBaseContext().getResources();
		title = (TextView) findViewById(R.id.top_view_text);
		String titles = res.getString(R.string.ordertitle);
		title.setText(titles);

		back = (ImageView) findViewById(R.id.top_view_back);
		back.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				OrderDetailActivity.this.finish();
				overridePendingTransition(R.anim.push_up_in,
						R.anim.push_up_out);
			}
		});
		
		
		// mModel is null on a newly created activity, so a new model is always built at this
		// point.
		if(mModel==null){
			mModel=new OrderModel(this);
		}	
		// The listener is added before orderDetail sends the request, so the reply has somewhere
		// to go.
		mModel.addResponseListener(this);
		mModel.orderDetail(orderid);
	}

	@Override
	public void OnMessageResponse(String url, JSONObject jo, AjaxStatus status)
			throws JSONException {
		if (url.endsWith(ProtocolConst.OrderDetail)) {
			// The list view is looked up and the adapter built only once the data has arrived; a
			// later detail reply would replace the adapter with a new one.
			orderdetail_listview =(ListView) findViewById(R.id.orderdetail_listview);
			mAdapter=new OrderDetailAdapter(this, mModel.orderdetail_list);
			orderdetail_listview.setAdapter(mAdapter);
		}
	}
}
