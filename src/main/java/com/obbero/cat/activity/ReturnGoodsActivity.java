/*
 * Lets the user return goods from an order. onCreate parses the "good" extra as JSON into an
 * ORDER_GOODS_LIST, starts the quantity at the ordered number and shows the total price. The + and
 * - buttons step the count between 1 and that number and add or subtract one unit price. Submit
 * sends the order id, goods id, quantity and description through OrderModel. When the ReturnGoods
 * reply arrives, the screen closes and opens E4_HistoryActivity with flag "finished", the same
 * route the back arrow takes.
 */
package com.obbero.cat.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.external.androidquery.callback.AjaxStatus;
import com.obbero.BeeFramework.activity.BaseActivity;
import com.obbero.BeeFramework.model.BusinessResponse;
import com.obbero.BeeFramework.view.ToastView;
import com.obbero.cat.R;
import com.obbero.cat.model.OrderModel;
import com.obbero.cat.model.ProtocolConst;
import com.obbero.cat.protocol.ORDER_GOODS_LIST;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.math.BigDecimal;
import java.math.RoundingMode;

import org.json.JSONException;
import org.json.JSONObject;

public class ReturnGoodsActivity extends BaseActivity implements
		BusinessResponse {

	public Handler parentHandler;
	private Button returngood_manage_add;
	private ImageView back;
	private TextView top_view_text;
	private String orderid;
	private String ordernum;
	private String good;
	private TextView returnprice;
	private ImageView returngood_item_image;
	private EditText returngood_item_editNum;
	private EditText returngood_pinglun;
	private TextView returngood_item_text;
	private Button sum;
	private Button min;
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	private ORDER_GOODS_LIST mordergoods;
	private int count = 1;
	private double goodprice = 0;
	private OrderModel orderModel;
	private TextView ordernumber;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.return_goods);
		String titles = getBaseContext().getResources().getString(R.string.returngoods);
		returngood_item_text = (TextView) findViewById(R.id.returngood_item_text);
		top_view_text = (TextView) findViewById(R.id.top_view_text);
		top_view_text.setText(titles);
		Intent intent = getIntent();
		orderid = intent.getStringExtra("orderid");
		ordernum = intent.getStringExtra("ordernum");
		good = intent.getStringExtra("good");
		try {
			JSONObject jsonObject = new JSONObject(good);
			mordergoods = ORDER_GOODS_LIST.fromJson(jsonObject);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		// 初始化数据
		count = Integer.parseInt(mordergoods.goods_number);
		returngood_item_editNum = (EditText) findViewById(R.id.returngood_item_editNum);
		returngood_item_editNum.setText(mordergoods.goods_number);
		returnprice = (TextView) findViewById(R.id.returnprice);
		ordernumber=(TextView) findViewById(R.id.ordernumber);
		
		returngood_item_image = (ImageView) findViewById(R.id.returngood_item_image);
		imageLoader.displayImage(mordergoods.img.thumb, returngood_item_image);
		back = (ImageView) findViewById(R.id.top_view_back);
		back.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ReturnGoodsActivity.this.finish();
				overridePendingTransition(R.anim.push_left_in,
						R.anim.push_left_out);

				Intent intent = new Intent(ReturnGoodsActivity.this,
						E4_HistoryActivity.class);
				intent.putExtra("flag", "finished");
				startActivity(intent);
			}
		});
		returngood_pinglun = (EditText) findViewById(R.id.returngood_pinglun);

		// orderModel is null on a new activity, so a model is always made here, and this activity
		// is registered for its replies.
		if (orderModel == null) {
			orderModel = new OrderModel(this);
		}
		orderModel.addResponseListener(this);
		returngood_manage_add = (Button) findViewById(R.id.returngood_manage_add);
		returngood_manage_add
				.setOnClickListener(new android.view.View.OnClickListener() {
					@Override
					public void onClick(View v) {

						// Only an empty description is rejected; the quantity field only shows the
						// count stepped by + and -, so it stays between 1 and the ordered number.
						if (!returngood_pinglun.getText().toString()
								.equals("")) {
							orderModel.ReturnGoods(
									orderid,
									mordergoods.goods_id,
									returngood_item_editNum.getText()
											.toString(), returngood_pinglun
											.getText().toString());
						} else {
							ToastView toastView = new ToastView(
									ReturnGoodsActivity.this, "描述不能为空");
							toastView.setGravity(Gravity.CENTER, 0, 0);
							toastView.show();
						}
					}

				});
		// 数量自增
		sum = (Button) findViewById(R.id.returngood_item_sum);
		sum.setOnClickListener(new android.view.View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// This is the upper bound: count may not go above goods_number, which is parsed
				// from its string again on every tap.
				if ((count + 1 > Integer.parseInt(mordergoods.goods_number))) {
				} else {
					count++;
					returngood_item_editNum.setText(count + "");
					// The unit price is the formatted price with the ￥ sign removed; for "￥12.50"
					// it is 12.5, so stepping from 2 to 3 items moves the total from 25.0 to 37.5.
					goodprice = round(
							add(goodprice,
									Double.parseDouble(mordergoods.formated_shop_price
											.replace("￥", ""))), 2);
					returnprice.setText(goodprice + "元");
				}
			}
		});
		// 数量自减
		min = (Button) findViewById(R.id.returngood_item_min);
		min.setOnClickListener(new android.view.View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// This is the lower bound: count never drops below 1, so the shown total never
				// goes under one unit price.
				if ((count - 1 < 1)) {
				} else {
					count--;
					returngood_item_editNum.setText(count + "");
					goodprice = round(
							sub(goodprice,
									Double.parseDouble(mordergoods.formated_shop_price
											.replace("￥", ""))), 2);
					returnprice.setText(goodprice + "元");
				}
			}
		});
		// 初始化数据
		returngood_item_text.setText(mordergoods.name);
		ordernumber.setText(ordernum);
		// The total is set last, after all listeners are attached but before any tap can reach
		// them.
		goodprice = Double.parseDouble(mordergoods.formated_shop_price.replace(
				"￥", ""));
		// The starting total is unit price times the full quantity, e.g. 12.5 × 3 = 37.5, rounded
		// to two places like the stepped totals (3.9 × 3 is 11.700000000000001 as a double).
		goodprice = round(goodprice * Integer.parseInt(mordergoods.goods_number), 2);
		returnprice.setText(goodprice + "元");
	}

	// 保留几位小数
	public double round(double value, int scale) {
		return (new BigDecimal(value).divide(new BigDecimal(1), scale,
				RoundingMode.HALF_UP).doubleValue());
	}

	// 加法
	public double add(double value1, double value2) {
		// Both doubles become exact BigDecimals, so the sum itself is exact and only the final
		// doubleValue conversion can round.
		BigDecimal b1 = new BigDecimal(value1);
		BigDecimal b2 = new BigDecimal(value2);
		return b1.add(b2).doubleValue();
	}

	// 减法
	public double sub(double value1, double value2) {
		BigDecimal b1 = new BigDecimal(value1);
		BigDecimal b2 = new BigDecimal(value2);
		return b1.subtract(b2).doubleValue();
	}

	@Override
	public void OnMessageResponse(String url, JSONObject jo, AjaxStatus status)
			throws JSONException {
		// Any reply for the ReturnGoods path is treated as done; its status is not read before
		// closing.
		if (url.endsWith(ProtocolConst.ReturnGoods)) {
			finish();
			overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			// After closing, the order history opens with flag "finished", matching what the back
			// arrow does.
			Intent intent = new Intent(this, E4_HistoryActivity.class);
			intent.putExtra("flag", "finished");
			startActivity(intent);
		}

	}
}
