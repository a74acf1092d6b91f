/*
 * Asks GoodDetailModel for the HTML description of the goods given by the intent's "id". On the
 * GOODSDESC reply it renders the model's goodsWeb in the WebView.
 */
package com.obbero.cat.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.external.androidquery.callback.AjaxStatus;
import com.obbero.BeeFramework.activity.BaseActivity;
import com.obbero.BeeFramework.model.BusinessResponse;
import com.obbero.cat.R;
import com.obbero.cat.model.GoodDetailModel;
import com.obbero.cat.model.ProtocolConst;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * @类描述：图文详情, the description (HTML) of the goods of extra "id"
 */
public class B6_ProductDescActivity extends BaseActivity implements BusinessResponse {
	private GoodDetailModel dataModel;
	private WebView webView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.b6_product_desc);
		((TextView) findViewById(R.id.top_view_text)).setText(R.string.product_desc);
		findViewById(R.id.top_view_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		webView = (WebView) findViewById(R.id.desc_web);
		dataModel = new GoodDetailModel(this);
		dataModel.addResponseListener(this);
		// The listener is added before the request is sent, so the reply cannot pass unheard.
		dataModel.goodsDesc(getIntent().getIntExtra("id", 0));
	}

	@Override
	public void OnMessageResponse(String url, JSONObject jo, AjaxStatus status) throws JSONException {
		if (url.endsWith(ProtocolConst.GOODSDESC)) {
			// Loading the HTML as data renders the text itself instead of fetching a page; with a
			// null base url, relative links and images in it resolve against about:blank.
			webView.loadDataWithBaseURL(null, dataModel.goodsWeb, "text/html", "utf-8", null);
		}
	}
}
