package com.obbero.cat.component;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obbero.cat.R;
import com.obbero.cat.activity.TwoGoodsActivity;
import com.obbero.cat.protocol.SIMPLEGOODS;

import java.util.ArrayList;
import java.util.List;

/**
 * 新品上市: the new goods in a scrolling row of goods cells, plus a "more" link to the goods list
 * of its intro.
 */
public class NewGoodsCell extends LinearLayout {
	/** The intro the "more" list is searched by, and that list's title. */
	protected String intro = "new";
	protected String titlename = "新品上市";
	private List<SIMPLEGOODS> goods = new ArrayList<SIMPLEGOODS>();
	private Context context;
	private Handler mHandler;

	public NewGoodsCell(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		// The deferred build runs on the thread that made this view.
		mHandler = new Handler() {
			public void handleMessage(android.os.Message msg) {
				bindDataDelay();
			};
		};
	}

	/**
	 * Keeps a copy of the list and defers the build by 30 ms; only the last of quick calls builds.
	 */
	public void bindData(List<SIMPLEGOODS> goods) {
		// The list is copied, so the caller may change its own list before the deferred build
		// runs.
		this.goods.clear();
		this.goods.addAll(goods);
		// Dropping the pending message first means only the latest data gets built.
		mHandler.removeMessages(0);
		mHandler.sendEmptyMessageDelayed(0, 30);
	}

	private void bindDataDelay() {
		((TextView) findViewById(R.id.goods_block_title)).setText(titlename);
		findViewById(R.id.goods_block_more).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, TwoGoodsActivity.class);
				intent.putExtra("intro", intro);
				intent.putExtra("titlename", titlename);
				intent.putExtra("activityflag", "1");
				context.startActivity(intent);
			}
		});
		LinearLayout goods_layout = (LinearLayout) findViewById(R.id.goods_block_layout);
		// The old cells are removed first, so a rebuild doesn't add a second set.
		goods_layout.removeAllViews();
		for (int i = 0; i < goods.size(); i++) {
			// The root of b2_product_detail_cell must be a GoodItemLargeCell, or this cast fails.
			GoodItemLargeCell cell = (GoodItemLargeCell) LayoutInflater.from(context).inflate(
					R.layout.b2_product_detail_cell, null);
			cell.bindData(goods.get(i));
			goods_layout.addView(cell);
		}
	}
}
