/*
 * A home-screen block that shows up to six promoted goods and a countdown for a timed sale.
 * Callers hand the goods list and the sale-time record to bindData, which copies them into fields
 * and schedules bindDataDelay 30 ms later on mHandler. bindDataDelay first looks up the child
 * views through init, then fills one cell per item in list order and hides the rest. When the sale
 * record's show_time is "1", a self-reposting runnable on timehandler sends message 5 to handler
 * each second, and handler calls countDownPromote to redraw hours, minutes and seconds. Attaching
 * and detaching the view restart and stop this chain, and tapping a cell or the more text opens
 * another activity.
 */
package com.obbero.cat.component;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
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
import java.util.Timer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Only the two-argument constructor is declared, the one layout inflation uses, so init expects
 * the ids it looks up to exist among this view's children.
 */
public class HomeSixOneKillGoods extends LinearLayout {
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	Context mContext;
	/**
	 * Delays binding: its callback ignores the message's what and always runs bindDataDelay, and
	 * bindData and onAttachedToWindow post message 0 to it.
	 */
	Handler mHandler;
	private int cellNum = 0;  
	private LinearLayout good_cell_one, good_cell_two, good_cell_three,
			good_cell_four, good_cell_five, good_cell_six;
	private TextView good_cell_Discount_one, good_cell_Discount_two,
			good_cell_Discount_three, good_cell_Discount_four,
			good_cell_Discount_five, good_cell_Discount_six, good_cell_price_one,good_cell_name_one,good_cell_name_two,good_cell_name_three,good_cell_name_four,good_cell_name_five,good_cell_name_six,
			good_cell_price_two, good_cell_price_three, good_cell_price_four,
			good_cell_price_five, good_cell_price_six,moretext,home_pro_hour,home_pro_min,home_pro_second;
	private ImageView good_cell_photo_one, good_cell_photo_two,
			good_cell_photo_three, good_cell_photo_four, good_cell_photo_five,
			good_cell_photo_six;
	/**
	 * Owned list that bindData clears and refills. Index i feeds cell i+1, and the click listeners
	 * read it at click time, so after a rebind they open the current item.
	 */
	private ArrayList<SIMPLEGOODS> cellData = new ArrayList<SIMPLEGOODS>();
	private TextView onekill_text,onekill_starttext;
	private LinearLayout home_pro_layout;
	/**
	 * Set only by bindData, so a non-null value tells onAttachedToWindow that there is something
	 * to rebind.
	 */
	private Kill_Time one_kill_time;
	private TimeModel timeModel = new TimeModel();
	/**
	 * Created on the first bind whose show_time is "1" and kept afterwards. removeCallbacks needs
	 * the exact runnable instance, so the old timerunnable must be removed before the field is
	 * replaced.
	 */
	private Handler timehandler;
	private Runnable timerunnable;
	/**
	 * Read again on every bind, so a changed imageType or netType takes effect at the next bind.
	 */
	private SharedPreferences shared;
	private SharedPreferences.Editor editor;

	public HomeSixOneKillGoods(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		// A Handler built without a Looper uses the constructing thread's looper. Returning false
		// lets Handler's own handleMessage run too, which does nothing by default.
		mHandler = new Handler(new Handler.Callback() {

			@Override
			public boolean handleMessage(Message msg) {
				bindDataDelay();
				return false;
			}
		});
	}

	private Timer timer;
	/**
	 * Acts only on what == 5, the tick the countdown runnable sends; any other message is ignored.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if(msg.what == 5){
				countDownPromote();
			}
		}
	}; 

	/**
	 * 限时活动倒计时
	 */
	public void countDownPromote() {
		// The result drives four cases: null stops the timer and shows zeros; isstart 1 shows the
		// "started" label; isstart 2 shows the "ended" label, stops the timer and shows zeros. Any
		// other isstart only updates the digits and leaves the label as it was.
		timeModel = TimeUtil.timeLeft2(one_kill_time.promote_start_time, one_kill_time.promote_end_time);
		if (timeModel != null ) {
			if(timeModel.isstart == 1){
				onekill_starttext.setText("已开始");
				onekill_starttext.setVisibility(View.VISIBLE);
			}else if(timeModel.isstart == 2){
				onekill_starttext.setText("已结束");
				onekill_starttext.setVisibility(View.VISIBLE);
				if(timehandler != null){
					timehandler.removeCallbacks(timerunnable);
				}
			}
			if(timeModel.isstart != 2){
				// Pads single digits to two places, for example 7 hours gives "07" and 23 gives
				// "23". A value of 100 or more is shown in full, for example "120".
				if(timeModel.hours < 10){
					home_pro_hour.setText("0" + timeModel.hours);
				}else{
					home_pro_hour.setText(timeModel.hours + "");
				}
				if(timeModel.minutes < 10){
					home_pro_min.setText("0" + timeModel.minutes);
				}else{
					home_pro_min.setText(timeModel.minutes + "");
				}
				if(timeModel.seconds < 10){
					home_pro_second.setText("0" + timeModel.seconds);
				}else{
					home_pro_second.setText(timeModel.seconds + "");
				}
			}else{
				// Once the sale has ended, the digits are forced to zero whatever fields the
				// result carries.
				home_pro_hour.setText("00");
				home_pro_min.setText("00");
				home_pro_second.setText("00");
			}
		}else{
			// With no result there is nothing to count, so the chain is stopped here as well; the
			// start label keeps its last text.
			if(timehandler != null){
				timehandler.removeCallbacks(timerunnable);
			}
			home_pro_hour.setText("00");
			home_pro_min.setText("00");
			home_pro_second.setText("00");
		}
	}
	
	/**
	 * Each lookup is guarded by a null check, so repeated binds reuse the views already found and
	 * attach each cell's click listener only once. bindDataDelay calls this before touching any
	 * view field.
	 */
	void init() {
		if (good_cell_one == null) {
			good_cell_one = (LinearLayout) findViewById(R.id.good_cell_one1);
			good_cell_one.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// The item is taken at click time, not at bind time, and its goods_id is sent
					// under the extra key "good_id". The transition call casts the context to
					// Main1Activity.
					SIMPLEGOODS good = cellData.get(0);
					Intent it = new Intent(mContext,
							B2_ProductDetailActivity.class);
					it.putExtra("good_id", good.goods_id);
					mContext.startActivity(it);
					((Main1Activity)mContext).overridePendingTransition(R.anim.push_right_in,R.anim.push_right_out);
				}
			});
		}

		// Cells two to six repeat the same pattern, each tied to a fixed index 1 to 5 of cellData.
		if (good_cell_two == null) {
			good_cell_two = (LinearLayout) findViewById(R.id.good_cell_two1);
			good_cell_two.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					SIMPLEGOODS good = cellData.get(1);
					Intent it = new Intent(mContext,
							B2_ProductDetailActivity.class);
					it.putExtra("good_id", good.goods_id);
					mContext.startActivity(it);
					((Main1Activity)mContext).overridePendingTransition(R.anim.push_right_in,R.anim.push_right_out);
				}
			});
		}

		if (good_cell_three == null) {
			good_cell_three = (LinearLayout) findViewById(R.id.good_cell_three1);
			good_cell_three.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					SIMPLEGOODS good = cellData.get(2);
					Intent it = new Intent(mContext,
							B2_ProductDetailActivity.class);
					it.putExtra("good_id", good.goods_id);
					mContext.startActivity(it);
					((Main1Activity)mContext).overridePendingTransition(R.anim.push_right_in,R.anim.push_right_out);
				}
			});
		}
		if (good_cell_four == null) {
			good_cell_four = (LinearLayout) findViewById(R.id.good_cell_four1);

			good_cell_four.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					SIMPLEGOODS good = cellData.get(3);
					Intent it = new Intent(mContext,
							B2_ProductDetailActivity.class);
					it.putExtra("good_id", good.goods_id);
					mContext.startActivity(it);
					((Main1Activity)mContext).overridePendingTransition(R.anim.push_right_in,R.anim.push_right_out);
				}
			});
		}
		if (good_cell_five == null) {
			good_cell_five = (LinearLayout) findViewById(R.id.good_cell_five1);

			good_cell_five.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					SIMPLEGOODS good = cellData.get(4);
					Intent it = new Intent(mContext,
							B2_ProductDetailActivity.class);
					it.putExtra("good_id", good.goods_id);
					mContext.startActivity(it);
					((Main1Activity)mContext).overridePendingTransition(R.anim.push_right_in,R.anim.push_right_out);
				}
			});
		}
		if (good_cell_six == null) {
			good_cell_six = (LinearLayout) findViewById(R.id.good_cell_six1);

			good_cell_six.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					SIMPLEGOODS good = cellData.get(5);
					Intent it = new Intent(mContext,
							B2_ProductDetailActivity.class);
					it.putExtra("good_id", good.goods_id);
					mContext.startActivity(it);
					((Main1Activity)mContext).overridePendingTransition(R.anim.push_right_in,R.anim.push_right_out);
				}
			});
		}
		// The remaining views only get looked up here; moretext receives its listener in
		// bindDataDelay.
		if(onekill_text==null){
			onekill_text = (TextView) findViewById(R.id.onekill_text);
		}
		if(onekill_starttext == null){
			onekill_starttext = (TextView) findViewById(R.id.onekill_starttext);
		}
		if(home_pro_hour == null){
			home_pro_hour = (TextView) findViewById(R.id.home_pro_hour);
		}
		if(home_pro_min == null){
			home_pro_min = (TextView) findViewById(R.id.home_pro_min);
		}
		if(home_pro_second == null){
			home_pro_second = (TextView) findViewById(R.id.home_pro_second);
		}
		if(home_pro_layout == null){
			home_pro_layout = (LinearLayout) findViewById(R.id.home_pro_layout);
		}
		if(good_cell_photo_one == null){
			good_cell_photo_one = (ImageView) findViewById(R.id.good_cell_photo_one1);
		}
		if(good_cell_photo_two == null){
			good_cell_photo_two = (ImageView) findViewById(R.id.good_cell_photo_two1);
		}
		if(good_cell_photo_three == null){
			good_cell_photo_three = (ImageView) findViewById(R.id.good_cell_photo_three1);
		}
		if(good_cell_photo_four == null){
			good_cell_photo_four = (ImageView) findViewById(R.id.good_cell_photo_four1);
		}
		if(good_cell_photo_five == null){
			good_cell_photo_five = (ImageView) findViewById(R.id.good_cell_photo_five1);
		}
		if(good_cell_photo_six == null){
			good_cell_photo_six = (ImageView) findViewById(R.id.good_cell_photo_six1);
		}
		if(good_cell_price_one == null){
			good_cell_price_one = (TextView) findViewById(R.id.good_cell_price_one1);
		}
		if(good_cell_price_two == null){
			good_cell_price_two = (TextView) findViewById(R.id.good_cell_price_two1);
		}
		if(good_cell_price_three == null){
			good_cell_price_three = (TextView) findViewById(R.id.good_cell_price_three1);
		}
		if(good_cell_price_four == null){
			good_cell_price_four = (TextView) findViewById(R.id.good_cell_price_four1);
		}
		if(good_cell_price_five == null){
			good_cell_price_five = (TextView) findViewById(R.id.good_cell_price_five1);
		}
		if(good_cell_price_six == null){
			good_cell_price_six = (TextView) findViewById(R.id.good_cell_price_six1);
		}
		if(good_cell_Discount_one == null){
			good_cell_Discount_one = (TextView) findViewById(R.id.good_cell_Discount_one1);
		}
		if(good_cell_Discount_two == null){
			good_cell_Discount_two = (TextView) findViewById(R.id.good_cell_Discount_two1);
		}
		if(good_cell_Discount_three == null){
			good_cell_Discount_three = (TextView) findViewById(R.id.good_cell_Discount_three1);
		}
		if(good_cell_Discount_four == null){
			good_cell_Discount_four = (TextView) findViewById(R.id.good_cell_Discount_four1);
		}
		if(good_cell_Discount_five == null){
			good_cell_Discount_five = (TextView) findViewById(R.id.good_cell_Discount_five1);
		}
		if(good_cell_Discount_six == null){
			good_cell_Discount_six = (TextView) findViewById(R.id.good_cell_Discount_six1);
		}
		if(good_cell_name_one == null){
			good_cell_name_one = (TextView) findViewById(R.id.goodname1);
		}
		if(good_cell_name_two == null){
			good_cell_name_two = (TextView) findViewById(R.id.goodname2);
		}
		if(good_cell_name_three == null){
			good_cell_name_three = (TextView) findViewById(R.id.goodname3);
		}
		if(good_cell_name_four == null){
			good_cell_name_four = (TextView) findViewById(R.id.goodname4);
		}
		if(good_cell_name_five == null){
			good_cell_name_five = (TextView) findViewById(R.id.goodname5);
		}
		if(good_cell_name_six == null){
			good_cell_name_six = (TextView) findViewById(R.id.goodname6);
		}
		if(moretext == null){
			moretext = (TextView) findViewById(R.id.moretext);
		}
	}

	/**
	 * The first step after init dereferences one_kill_time, so bindData must have supplied the
	 * sale record before this runs.
	 */
	public void bindDataDelay() {
		init();
		onekill_text.setText(one_kill_time.tittle);
		// The size checks nest, so cells appear strictly in order. For example, with three items
		// cells one to three become VISIBLE and the branch at the size > 3 check hides four to
		// six.
		if(cellData.size()>0){
			good_cell_one.setVisibility(View.VISIBLE);
			final SIMPLEGOODS goodOne = cellData.get(0);
			// show_time is compared as the string "1". Any other value makes the countdown
			// INVISIBLE, so it keeps its space, and cancels any running chain.
			if(one_kill_time.show_time.equals("1")){
				home_pro_layout.setVisibility(View.VISIBLE);
				if(timehandler == null){
					timehandler = new Handler();
				}else{
					// Removing the pending runnable before assigning a new one keeps a rebind from
					// leaving two chains that each tick once a second.
					timehandler.removeCallbacks(timerunnable);
				}
				// The runnable re-posts itself every 1000 ms and hands each tick to handler, which
				// refreshes the countdown. The chain stops through removeCallbacks in
				// countDownPromote, on the next rebind or when the view is detached.
				timerunnable = new Runnable() {
					@Override
					public void run() {
						Message msg= handler.obtainMessage();
						msg.what = 5;
						handler.sendMessage(msg);
						timehandler.postDelayed(timerunnable, 1000);
					}
				};
				// The first tick comes one second after binding; until then the digits keep
				// whatever text they held before.
				timehandler.postDelayed(timerunnable, 1000);
			}else{
				home_pro_layout.setVisibility(View.INVISIBLE);
				if(timehandler != null){
					timehandler.removeCallbacks(timerunnable);
				}
			}
			shared = mContext.getSharedPreferences("userInfo", Context.MODE_PRIVATE);
			editor = shared.edit();
			// The default "mind" matches neither "high" nor "low", so it falls through to the
			// network check. Here "high" loads img.thumb and "low" loads img.small. Otherwise
			// netType "wifi", also the default, loads thumb and any other value loads small. Every
			// cell below repeats this rule.
			final String imageType = shared.getString("imageType", "mind");
				if(imageType.equals("high")){
					imageLoader.displayImage(goodOne.img.thumb, good_cell_photo_one, MfjshopApp.options);
				}else if(imageType.equals("low")){
					imageLoader.displayImage(goodOne.img.small, good_cell_photo_one, MfjshopApp.options);
				}else{
					String netType = shared.getString("netType", "wifi");
					if(netType.equals("wifi")){
						imageLoader.displayImage(goodOne.img.thumb, good_cell_photo_one, MfjshopApp.options);
					}else{
						imageLoader.displayImage(goodOne.img.small, good_cell_photo_one, MfjshopApp.options);
					}
				}
			good_cell_price_one.setText(goodOne.promote_price);
			good_cell_name_one.setText(goodOne.name);
			// Scans the static HomeModel.morelist for entries named "one_kill". If several match,
			// the last one wins because later setTag calls overwrite. If none matches, the tags
			// keep their earlier values.
			for (int i = 0; i < HomeModel.morelist.size(); i++) {
				if ("one_kill".equals(HomeModel.morelist.get(i).name)) {
					moretext.setTag(HomeModel.morelist.get(i).id);
					// The title is stored under the R.id.tittle key so that it sits beside the
					// plain tag, which holds the id.
					moretext.setTag(R.id.tittle, HomeModel.morelist.get(i).tittle);
				}
			}
			// A new listener replaces the previous one on each bind. It reads both tags at click
			// time and passes them as "categoryid" and "titlename", with "activityflag" fixed at
			// "1".
			moretext.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					String id = (String) v.getTag();
					String title = (String) v.getTag(R.id.tittle);
					Intent intent = new Intent();
					intent.setClass(HomeSixOneKillGoods.this.mContext,
							TwoGoodsActivity.class);
					intent.putExtra("categoryid", id);
					intent.putExtra("titlename", title);
					intent.putExtra("activityflag", "1");
					HomeSixOneKillGoods.this.mContext.startActivity(intent);
				}
			});   
			// The original shop price is shown struck through, next to the promote price set on
			// the price view.
			good_cell_Discount_one.getPaint().setAntiAlias(true);
			good_cell_Discount_one.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
			good_cell_Discount_one.setText(goodOne.shop_price);

			// Each deeper level fills the next cell only when the list holds at least that many
			// items; the else branches hide every cell after the last filled one.
			if (cellData.size() > 1) {
				good_cell_two.setVisibility(View.VISIBLE);
				final SIMPLEGOODS goodTwo = cellData.get(1);
				if(imageType.equals("high")){
					imageLoader.displayImage(goodTwo.img.thumb, good_cell_photo_two, MfjshopApp.options);
				}else if(imageType.equals("low")){
					imageLoader.displayImage(goodTwo.img.small, good_cell_photo_two, MfjshopApp.options);
				}else{
					String netType = shared.getString("netType", "wifi");
					if(netType.equals("wifi")){
						imageLoader.displayImage(goodTwo.img.thumb, good_cell_photo_two, MfjshopApp.options);
					}else{
						imageLoader.displayImage(goodTwo.img.small, good_cell_photo_two, MfjshopApp.options);
					}
				}
				good_cell_price_two.setText(goodTwo.promote_price);
				good_cell_name_two.setText(goodTwo.name);
				good_cell_Discount_two.getPaint().setAntiAlias(true);
				good_cell_Discount_two.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
				good_cell_Discount_two.setText(goodTwo.shop_price);
				if (cellData.size() > 2) {
					good_cell_three.setVisibility(View.VISIBLE);
					final SIMPLEGOODS goodThree = cellData.get(2);
					if(imageType.equals("high")){
						imageLoader.displayImage(goodThree.img.thumb, good_cell_photo_three, MfjshopApp.options);
					}else if(imageType.equals("low")){
						imageLoader.displayImage(goodThree.img.small, good_cell_photo_three, MfjshopApp.options);
					}else{
						String netType = shared.getString("netType", "wifi");
						if(netType.equals("wifi")){
							imageLoader.displayImage(goodThree.img.thumb, good_cell_photo_three, MfjshopApp.options);
						}else{
							imageLoader.displayImage(goodThree.img.small, good_cell_photo_three, MfjshopApp.options);
						}
					}
					good_cell_price_three.setText(goodThree.promote_price);
					good_cell_name_three.setText(goodThree.name);
					good_cell_Discount_three.getPaint().setAntiAlias(true);
					good_cell_Discount_three.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
					good_cell_Discount_three.setText(goodThree.shop_price);

					if (cellData.size() > 3) {
						good_cell_four.setVisibility(View.VISIBLE);
						final SIMPLEGOODS goodfour = cellData.get(3);
						if(imageType.equals("high")){
							imageLoader.displayImage(goodfour.img.thumb, good_cell_photo_four, MfjshopApp.options);
						}else if(imageType.equals("low")){
							imageLoader.displayImage(goodfour.img.small, good_cell_photo_four, MfjshopApp.options);
						}else{
							String netType = shared.getString("netType", "wifi");
							if(netType.equals("wifi")){
								imageLoader.displayImage(goodfour.img.thumb, good_cell_photo_four, MfjshopApp.options);
							}else{
								imageLoader.displayImage(goodfour.img.small, good_cell_photo_four, MfjshopApp.options);
							}
						}
						good_cell_price_four.setText(goodfour.promote_price);
						good_cell_name_four.setText(goodfour.name);
						good_cell_Discount_four.getPaint().setAntiAlias(true);
						good_cell_Discount_four.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
						good_cell_Discount_four.setText(goodfour.shop_price);

						if (cellData.size() > 4) {
							good_cell_five.setVisibility(View.VISIBLE);
							final SIMPLEGOODS goodfive = cellData.get(4);
							if(imageType.equals("high")){
								imageLoader.displayImage(goodfive.img.thumb, good_cell_photo_five, MfjshopApp.options);
							}else if(imageType.equals("low")){
								imageLoader.displayImage(goodfive.img.small, good_cell_photo_five, MfjshopApp.options);
							}else{
								String netType = shared.getString("netType", "wifi");
								if(netType.equals("wifi")){
									imageLoader.displayImage(goodfive.img.thumb, good_cell_photo_five, MfjshopApp.options);
								}else{
									imageLoader.displayImage(goodfive.img.small, good_cell_photo_five, MfjshopApp.options);
								}
							}
							good_cell_price_five.setText(goodfive.promote_price);
							good_cell_name_five.setText(goodfive.name);
							good_cell_Discount_five.getPaint().setAntiAlias(true);
							good_cell_Discount_five.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
							good_cell_Discount_five.setText(goodfive.shop_price);

							if (cellData.size() > 5) {
								good_cell_six.setVisibility(View.VISIBLE);
								final SIMPLEGOODS goodsix = cellData.get(5);
								if(imageType.equals("high")){
									imageLoader.displayImage(goodsix.img.thumb, good_cell_photo_six, MfjshopApp.options);
								}else if(imageType.equals("low")){
									imageLoader.displayImage(goodsix.img.small, good_cell_photo_six, MfjshopApp.options);
								}else{
									String netType = shared.getString("netType", "wifi");
									if(netType.equals("wifi")){
										imageLoader.displayImage(goodsix.img.thumb, good_cell_photo_six, MfjshopApp.options);
									}else{
										imageLoader.displayImage(goodsix.img.small, good_cell_photo_six, MfjshopApp.options);
									}
								}
								good_cell_price_six.setText(goodsix.promote_price);
								good_cell_name_six.setText(goodsix.name);
								good_cell_Discount_six.getPaint().setAntiAlias(true);
								good_cell_Discount_six.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
								good_cell_Discount_six.setText(goodsix.shop_price);
							} else {
								// Exactly five items: only the sixth cell is hidden.
								good_cell_six.setVisibility(View.GONE);
							}
						} else {
							good_cell_five.setVisibility(View.GONE);
							good_cell_six.setVisibility(View.GONE);
						}
					} else {
						good_cell_four.setVisibility(View.GONE);
						good_cell_five.setVisibility(View.GONE);
						good_cell_six.setVisibility(View.GONE);
					}
				} else {
					good_cell_three.setVisibility(View.GONE);
					good_cell_four.setVisibility(View.GONE);
					good_cell_five.setVisibility(View.GONE);
					good_cell_six.setVisibility(View.GONE);
				}
			} else {
				// Exactly one item: only the first cell stays visible.
				good_cell_two.setVisibility(View.GONE);
				good_cell_three.setVisibility(View.GONE);
				good_cell_four.setVisibility(View.GONE);
				good_cell_five.setVisibility(View.GONE);
				good_cell_six.setVisibility(View.GONE);
			}
		} else {
			// 如果没有数据的话  所有控件都隐藏
			good_cell_one.setVisibility(View.GONE);
			good_cell_two.setVisibility(View.GONE);
			good_cell_three.setVisibility(View.GONE);
			good_cell_four.setVisibility(View.GONE);
			good_cell_five.setVisibility(View.GONE);
			good_cell_six.setVisibility(View.GONE);
		}
	}

	/**
	 * The items are copied into cellData, so later additions to or removals from the caller's list
	 * do not change the cells, although the SIMPLEGOODS objects themselves are shared.
	 */
	public void bindData(ArrayList<SIMPLEGOODS> listData,Kill_Time one_kill_time) {
		cellData.clear();
		cellData.addAll(listData);
		this.one_kill_time = one_kill_time;
		// Removing any pending message 0 before posting merges quick repeated calls into one bind,
		// 30 ms after the last call. For example, calls at 0 ms and 10 ms produce a single
		// bindDataDelay at about 40 ms.
		mHandler.removeMessages(0);
		mHandler.sendEmptyMessageDelayed(0, 30);

	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Binding again restarts the countdown that onDetachedFromWindow stopped.
		if (one_kill_time != null) {
			// The same remove-then-post step as bindData, so an attach that comes right after a
			// bind still yields a single bindDataDelay.
			mHandler.removeMessages(0);
			mHandler.sendEmptyMessageDelayed(0, 30);
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// Cancels a bind that has not run yet as well as the countdown chain, so neither reaches
		// views that are off screen.
		mHandler.removeMessages(0);
		if (timehandler != null) {
			timehandler.removeCallbacks(timerunnable);
		}
	}

	/**
	 * 提取字符串中的数字
	 * 
	 * @param str
	 *            被提取的字符串
	 * @return 返回该字符串中的数字
	 */
	public String getNum(String str) {
		// Every character that is not an ASCII digit is deleted, so "A12B3" gives "123" and
		// "12.50" gives "1250", because the decimal point goes too. A string with no digits gives
		// "". Passing null makes Pattern.matcher throw a NullPointerException.
		String regEx = "[^0-9]"; // 非数字
		Pattern p = Pattern.compile(regEx);
		Matcher m = p.matcher(str);
		return m.replaceAll("").trim();
	}
}
