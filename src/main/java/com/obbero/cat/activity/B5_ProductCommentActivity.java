/*
 * Lists the comments on the goods given by the intent's "id" in a pull list. CommentModel owns
 * comment_list, which the adapter displays directly. Pulling down asks for the first page again,
 * and pulling up asks for the next page. Every COMMENTS reply ends both pull states, and the
 * reply's paginated.more decides whether pulling up stays enabled.
 */
package com.obbero.cat.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.external.androidquery.callback.AjaxStatus;
import com.external.maxwin.view.XListView;
import com.obbero.BeeFramework.activity.BaseActivity;
import com.obbero.BeeFramework.model.BusinessResponse;
import com.obbero.cat.R;
import com.obbero.cat.adapter.B5_ProductCommentAdapter;
import com.obbero.cat.model.CommentModel;
import com.obbero.cat.model.ProtocolConst;
import com.obbero.cat.protocol.PAGINATED;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * @类描述：商品评价, the comments on the goods of extra "id", a page at a time
 */
public class B5_ProductCommentActivity extends BaseActivity implements BusinessResponse, XListView.IXListViewListener {
	private CommentModel dataModel;
	private XListView commentListView;
	private B5_ProductCommentAdapter commentAdapter;
	private int goodId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.b5_product_comment);
		((TextView) findViewById(R.id.top_view_text)).setText(R.string.product_comment);
		findViewById(R.id.top_view_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		goodId = getIntent().getIntExtra("id", 0);
		dataModel = new CommentModel(this);
		dataModel.addResponseListener(this);
		commentListView = (XListView) findViewById(R.id.comment_list);
		// Loading more stays off until the first reply says whether more pages exist.
		commentListView.setPullLoadEnable(false);
		commentListView.setRefreshTime();
		commentListView.setXListViewListener(this, 0);
		// The adapter is given the model's comment_list itself, and after a reply only
		// notifyDataSetChanged is called, which relies on the model filling that same list.
		commentAdapter = new B5_ProductCommentAdapter(this, dataModel.comment_list, 0);
		commentListView.setAdapter(commentAdapter);
		dataModel.getCommentList(goodId);
	}

	@Override
	public void OnMessageResponse(String url, JSONObject jo, AjaxStatus status) throws JSONException {
		if (url.endsWith(ProtocolConst.COMMENTS)) {
			// Both stops are called because the reply may answer either a refresh or a load-more.
			commentListView.stopRefresh();
			commentListView.stopLoadMore();
			commentListView.setRefreshTime();
			PAGINATED paginated = PAGINATED.fromJson(jo.optJSONObject("paginated"));
			// A more of 1 keeps pulling up enabled; 0 turns it off once the last page has arrived.
			commentListView.setPullLoadEnable(paginated.more != 0);
			commentAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onRefresh(int id) {
		dataModel.getCommentList(goodId);
	}

	@Override
	public void onLoadMore(int id) {
		dataModel.getCommentListMore(goodId);
	}
}
