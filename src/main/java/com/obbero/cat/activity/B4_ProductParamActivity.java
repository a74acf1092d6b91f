/*
 * Fetches the goods detail for the intent's "id" (0 when the extra is missing) through
 * GoodDetailModel. When the GOODSDETAIL reply arrives, each entry of goodDetail.properties becomes
 * a 15sp TextView in param_list. Other replies the model may send are ignored.
 */
package com.obbero.cat.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.external.androidquery.callback.AjaxStatus;
import com.obbero.BeeFramework.activity.BaseActivity;
import com.obbero.BeeFramework.model.BusinessResponse;
import com.obbero.cat.R;
import com.obbero.cat.model.GoodDetailModel;
import com.obbero.cat.model.ProtocolConst;
import com.obbero.cat.protocol.PROPERTY;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * @类描述：商品参数, the properties of the goods of extra "id", one "name: value" line each
 */
public class B4_ProductParamActivity extends BaseActivity implements BusinessResponse {
	private GoodDetailModel dataModel;
	private LinearLayout param_list;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.b4_product_param);
		((TextView) findViewById(R.id.top_view_text)).setText(R.string.product_param);
		findViewById(R.id.top_view_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		param_list = (LinearLayout) findViewById(R.id.param_list);
		dataModel = new GoodDetailModel(this);
		// The listener is added before the request is sent, so the reply always finds this screen
		// listening.
		dataModel.addResponseListener(this);
		dataModel.fetchGoodDetail(getIntent().getIntExtra("id", 0));
	}

	@Override
	public void OnMessageResponse(String url, JSONObject jo, AjaxStatus status) throws JSONException {
		if (url.endsWith(ProtocolConst.GOODSDETAIL)) {
			// Clearing first stops a repeated reply from adding the properties twice; goods with
			// no properties leave the list empty.
			param_list.removeAllViews();
			for (int i = 0; i < dataModel.goodDetail.properties.size(); i++) {
				PROPERTY property = dataModel.goodDetail.properties.get(i);
				TextView line = new TextView(this);
				line.setTextSize(15);
				line.setPadding(0, 8, 0, 8);
				// A property with name "颜色" and value "红" shows as "颜色: 红".
				line.setText(property.name + ": " + property.value);
				param_list.addView(line);
			}
		}
	}
}
