/*
 * Fills a promotion section with one cell per product and runs a countdown to the promotion's end
 * time. bindData copies the goods and end time, and a message 30 ms later calls bindDataDelay.
 * That method shows the section, starts a one-second Timer, wires the more link and inflates the
 * cells. Timer ticks run on a background thread, so each posts message 5 to handler, and
 * countDownPromote updates the hour, minute and second fields on the main thread. Attaching to a
 * window binds again, and detaching cancels the pending bind and the timer.
 */
package com.obbero.cat.component;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obbero.BeeFramework.Utils.TimeUtil;
import com.obbero.cat.MfjshopApp;
import com.obbero.cat.R;
import com.obbero.cat.activity.B2_ProductDetailActivity;
import com.obbero.cat.activity.TwoGoodsActivity;
import com.obbero.cat.fragment.Main1Activity;
import com.obbero.cat.model.HomeModel;
import com.obbero.cat.model.TimeModel;
import com.obbero.cat.protocol.Kill_Time;
import com.obbero.cat.protocol.SIMPLEGOODS;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class HomeOneKillGoods extends LinearLayout {
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	private int cellNum = 0;
	ArrayList<SIMPLEGOODS> cellData = new ArrayList<SIMPLEGOODS>();
	Context mContext;
	private LayoutInflater inflater;
	private LinearLayout index_scro;
	Handler mHandler;

	private TextView home_pro_hour;
	private TextView home_pro_min;
	private TextView home_pro_second;
	private String endtime;
	private TextView moretext;
	private SharedPreferences shared;
	private SharedPreferences.Editor editor;
	private LinearLayout home_pro_layout;
	private TimeModel timeModel = new TimeModel();
	/**
	 * At most one Timer runs: bindDataDelay cancels the old one before creating another, and
	 * detaching cancels it.
	 */
	private Timer timer;
	/**
	 * Receives Timer ticks on the thread that created this view; only what == 5 updates the
	 * countdown.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			if (msg.what == 5) {
				countDownPromote();
			}
		};
	};
	private boolean open = false;

	public HomeOneKillGoods(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.mContext = context;
		inflater = LayoutInflater.from(mContext);

		// Returning false lets the Handler also run its own handleMessage, which does nothing by
		// default.
		mHandler = new Handler(new Handler.Callback() {

			@Override
			public boolean handleMessage(Message msg) {
				bindDataDelay();
				return false;
			}
		});
	}

	/**
	 * 更新特抢购倒计时
	 */
	public void countDownPromote() {
		// Views are looked up on the first tick and kept for later ticks.
		if (home_pro_hour == null) {
			home_pro_hour = (TextView) findViewById(R.id.home_pro_hour);
		}
		if (home_pro_min == null) {
			home_pro_min = (TextView) findViewById(R.id.home_pro_min);
		}
		if (home_pro_second == null) {
			home_pro_second = (TextView) findViewById(R.id.home_pro_second);
		}

		// When timeLeft2 returns null the else branch shows 00 in every field.
		timeModel = TimeUtil.timeLeft2("", endtime);
		if (timeModel != null) {

			// Single digits get a leading zero: 7 hours shows "07", while 12 shows "12".
			if (timeModel.hours < 10) {
				home_pro_hour.setText("0" + timeModel.hours);
			} else {
				home_pro_hour.setText(timeModel.hours + "");
			}
			if (timeModel.minutes < 10) {
				home_pro_min.setText("0" + timeModel.minutes);
			} else {
				home_pro_min.setText(timeModel.minutes + "");
			}
			if (timeModel.seconds < 10) {
				home_pro_second.setText("0" + timeModel.seconds);
			} else {
				home_pro_second.setText(timeModel.seconds + "");
			}
			open = true;
		} else {
			home_pro_hour.setText("00");
			home_pro_min.setText("00");
			home_pro_second.setText("00");
			open = false;
		}
	}

	/**
	 * 延迟加载
	 */
	public void bindDataDelay() {
		// With no goods, nothing is shown and no timer starts, so an empty list leaves the section
		// as it was.
		if (cellData.size() > 0) {
			// cellNum is never assigned in this class, so this runs on every bind that has goods.
			if (cellNum == 0) {
				home_pro_layout = (LinearLayout) findViewById(R.id.home_pro_layout);
				home_pro_layout.setVisibility(View.VISIBLE);

				if (timer != null) {
					timer.cancel();
					timer = null;
				}
				timer = new Timer();
				// Using the current Date as first time fires a tick at once, then again 1000 ms
				// after each previous run.
				timer.schedule(new TimerTask() {
					@Override
					public void run() {
						Message msg = handler.obtainMessage();
						msg.what = 5;
						handler.sendMessage(msg);
					}
				}, new Date(), 1000);
			}

			// 更多按钮
			moretext = (TextView) findViewById(R.id.moretext);
			// If several entries are named one_kill, the last one's id becomes the tag; if none
			// is, the tag is left as it was.
			for (int i = 0; i < HomeModel.morelist.size(); i++) {
				if ("one_kill".equals(HomeModel.morelist.get(i).name)) {
					moretext.setTag(HomeModel.morelist.get(i).id);
				}
			}

			moretext.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					String tag = (String) v.getTag();
					Intent intent = new Intent();
					intent.setClass(mContext, TwoGoodsActivity.class);
					intent.putExtra("categoryid", tag);
					intent.putExtra("titlename", "特抢购");
					intent.putExtra("activityflag", "1");
					mContext.startActivity(intent);
				}
			});

			index_scro = (LinearLayout) findViewById(R.id.index_scro);
			// Old cells are removed first so rebinding does not append duplicates.
			index_scro.removeAllViews();
			// 特抢购显示
			for (int j = 0; j < cellData.size(); j++) {
				View index_scro_one = inflater
						.inflate(R.layout.b0_index_onekill_cell_item, null);
				
				SIMPLEGOODS goodOne = cellData.get(j);
				
				// Image size follows the saved mode: high uses thumb, low uses small, and any
				// other mode, including the default mind, uses thumb on wifi and small otherwise,
				// with netType defaulting to wifi.
				shared = mContext.getSharedPreferences("userInfo", Context.MODE_PRIVATE);
				editor = shared.edit();
				String imageType = shared.getString("imageType", "mind");// 图片质量模式

				ImageView good_cell_photo_one = (ImageView) index_scro_one
						.findViewById(R.id.good_cell_photo_one1);
				if (imageType.equals("high")) {
					imageLoader.displayImage(goodOne.img.thumb,
							good_cell_photo_one, MfjshopApp.options);
				}else if(imageType.equals("low")){
					imageLoader.displayImage(goodOne.img.small,
							good_cell_photo_one, MfjshopApp.options);
				}else {
					String netType = shared.getString("netType", "wifi");
					if(netType.equals("wifi")){
						imageLoader.displayImage(goodOne.img.thumb,
								good_cell_photo_one, MfjshopApp.options);
					}else {
						imageLoader.displayImage(goodOne.img.small,
								good_cell_photo_one, MfjshopApp.options);
					}
				}
				TextView good_cell_price_one = (TextView) index_scro_one
						.findViewById(R.id.good_cell_price_one1);
				good_cell_price_one.setText(goodOne.promote_price);

				TextView good_cell_name_one = (TextView) index_scro_one.findViewById(R.id.goodname1);
				good_cell_name_one.setText(goodOne.name);

				TextView good_cell_Discount_one = (TextView) index_scro_one
						.findViewById(R.id.good_cell_Discount_one1);
				// The shop price is struck through next to the promote price.
				good_cell_Discount_one.setPaintFlags(Paint.STRIKE_THRU_TEXT_FLAG
						| Paint.ANTI_ALIAS_FLAG);
				good_cell_Discount_one.setText(goodOne.shop_price);

				LinearLayout good_cell_one1 = (LinearLayout) index_scro_one
						.findViewById(R.id.good_cell_one1);
				// The goods id travels as the view tag and is read back as an Integer in the
				// click.
				good_cell_one1.setTag(goodOne.goods_id);
				good_cell_one1.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {

						Integer goodsId = (Integer) v.getTag();
						Intent it = new Intent(mContext,
								B2_ProductDetailActivity.class);
						it.putExtra("good_id", goodsId);
						// The product screen starts first; the following cast needs mContext to be
						// a Main1Activity, or the tap throws ClassCastException after starting it.
						mContext.startActivity(it);
						((Main1Activity) mContext).overridePendingTransition(
								R.anim.push_right_in, R.anim.push_right_out);
					}
				});
				
				index_scro.addView(index_scro_one);
			}
		}
	}

	public void bindData(ArrayList<SIMPLEGOODS> listData,
			Kill_Time one_kill_time) {
		cellData.clear();
		cellData.addAll(listData);
		// Precondition: one_kill_time must be non-null; its end time feeds every countdown tick.
		endtime = one_kill_time.promote_end_time;
		// Removing the pending message first means repeated calls within 30 ms bind only once,
		// with the latest data.
		mHandler.removeMessages(0);
		mHandler.sendEmptyMessageDelayed(0, 30);

	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Binding again starts the countdown that onDetachedFromWindow stopped.
		mHandler.removeMessages(0);
		mHandler.sendEmptyMessageDelayed(0, 30);
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		mHandler.removeMessages(0);
		// Cancelling here stops the ticks while detached; the next attach restarts them through
		// bindDataDelay.
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
	}

	// 去掉非数字字符
	public String getNum(String str) {
		// Every non-digit is removed, so "12:05 left" becomes "1205".
		Pattern pattern = Pattern.compile("[^0-9]");
		Matcher matcher = pattern.matcher(str);
		return matcher.replaceAll("").trim();
	}
}
