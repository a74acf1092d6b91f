/*
 * Shows a home-screen block of up to six seasonal goods images plus a "more" link. A caller passes
 * a goods list to bindData, which only stores it and schedules a message. The handler then runs
 * bindDataDelay, which finds the child views, tags the more link with the matching id from
 * HomeModel.morelist and loads each image. setImg picks the image size from the imageType
 * preference or, when that is neither high nor low, from the netType preference. Tapping an image
 * opens the product detail screen for that good's id.
 */
package com.obbero.cat.component;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obbero.cat.MfjshopApp;
import com.obbero.cat.R;
import com.obbero.cat.activity.B2_ProductDetailActivity;
import com.obbero.cat.activity.TwoGoodsActivity;
import com.obbero.cat.model.HomeModel;
import com.obbero.cat.protocol.SIMPLEGOODS;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class HomeSeasonSixGoods extends LinearLayout {

	private List<SIMPLEGOODS> season_goods = new ArrayList<SIMPLEGOODS>();
	private ImageView seasongoods_one;
	private ImageView seasongoods_two;
	private ImageView seasongoods_three;
	private ImageView seasongoods_four;
	private ImageView seasongoods_five;
	private ImageView seasongoods_six;
	private TextView season_moretext;
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	private Context context;
	private SharedPreferences shared;
	private SharedPreferences.Editor editor;
	/**
	 * Read once in the constructor, so a later preference change does not affect this view; the
	 * default mind falls through to the network check in setImg.
	 */
	private String imageType;
	
	private Handler mHandler;

	public HomeSeasonSixGoods(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		shared = context.getSharedPreferences("userInfo",
				Context.MODE_PRIVATE);
		editor = shared.edit();
		imageType = shared.getString("imageType", "mind");
		
		// Created without a Looper argument, so it is bound to the thread that ran the
		// constructor, and bindDataDelay runs on that thread.
		mHandler = new Handler() {
            public void handleMessage(android.os.Message msg) {
            	bindDataDelay();
            };
        };
	}

	public void bindData(List<SIMPLEGOODS> season_goods) {
		this.season_goods.clear();
		this.season_goods = season_goods;
		// Dropping any pending message before posting a new one means several calls within 30 ms
		// lead to a single bind of the latest list.
		mHandler.removeMessages(0);
        mHandler.sendEmptyMessageDelayed(0, 30);
	}
	
	private void bindDataDelay() {
		// Views are looked up at bind time rather than in the constructor; findViewById needs the
		// children to be attached to this layout when the message runs.
		this.init();
		// With an empty list nothing is bound, and the more link gets no click listener.
		if (season_goods.size() > 0) {
			// If several entries are named season_goods, the last one's id is kept; if none
			// matches, the tag keeps its previous value.
			for (int i = 0; i < HomeModel.morelist.size(); i++) {
				if ("season_goods".equals(HomeModel.morelist.get(i).name)) {
					season_moretext.setTag(HomeModel.morelist.get(i).id);
				}
			}
			season_moretext.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					String id = (String) v.getTag();
					Intent intent = new Intent();
					intent.setClass(context, TwoGoodsActivity.class);
					intent.putExtra("categoryid", id);
					intent.putExtra("titlename", "应季特供");
					intent.putExtra("activityflag", "1");
					context.startActivity(intent);
				}
			});
			// The index picks the slot: index 0 fills the first image, 1 the second, and so on.
			// Items from index 6 onward hit default and are ignored, and with fewer than six goods
			// the remaining slots are not updated.
			for (int i = 0; i < season_goods.size(); i++) {
				SIMPLEGOODS good = season_goods.get(i);
				switch (i) {
				case 0:
					setImg(good, seasongoods_one);
					seasongoods_one.setOnClickListener(new OnClick(good.goods_id));
					break;
				case 1:
					setImg(good, seasongoods_two);
					seasongoods_two.setOnClickListener(new OnClick(good.goods_id));
					break;
				case 2:
					setImg(good, seasongoods_three);
					seasongoods_three.setOnClickListener(new OnClick(good.goods_id));
					break;
				case 3:
					setImg(good, seasongoods_four);
					seasongoods_four.setOnClickListener(new OnClick(good.goods_id));
					break;
				case 4:
					setImg(good, seasongoods_five);
					seasongoods_five.setOnClickListener(new OnClick(good.goods_id));
					break;
				case 5:
					setImg(good, seasongoods_six);
					seasongoods_six.setOnClickListener(new OnClick(good.goods_id));
					break;
				default:
					break;
				}
			}

		}
	}
	/**
	 * For example, imageType high loads the thumb URL and low loads small; any other value reads
	 * netType at call time, where wifi or unset gives thumb and anything else gives small.
	 */
	private void setImg(SIMPLEGOODS good, ImageView img) {
		if (imageType.equals("high")) {
			imageLoader.displayImage(good.img.thumb, img,
					MfjshopApp.options);
		} else if (imageType.equals("low")) {
			imageLoader.displayImage(good.img.small, img,
					MfjshopApp.options);
		} else {
			String netType = shared.getString("netType", "wifi");
			if (netType.equals("wifi")) {
				imageLoader.displayImage(good.img.thumb, img,
						MfjshopApp.options);
			} else {
				imageLoader.displayImage(good.img.small, img,
						MfjshopApp.options);
			}
		}
	}
	
	void init() {
		if(seasongoods_one==null){
			seasongoods_one = (ImageView) findViewById(R.id.season_sixgoods_one);
		}
		if(seasongoods_two==null){
			seasongoods_two = (ImageView) findViewById(R.id.season_sixgoods_two);
		}
		if(seasongoods_three==null){
			seasongoods_three = (ImageView) findViewById(R.id.season_sixgoods_three);
		}
		if(seasongoods_four==null){
			seasongoods_four = (ImageView) findViewById(R.id.season_sixgoods_four);
		}
		if(seasongoods_five==null){
			seasongoods_five = (ImageView) findViewById(R.id.season_sixgoods_five);
		}
		if(seasongoods_six==null){
			seasongoods_six = (ImageView) findViewById(R.id.season_sixgoods_six);
		}
		if(season_moretext==null){
			season_moretext = (TextView)findViewById(R.id.season_moretext);
		}
	}

	/**
	 * Captures the good id when the listener is made, so each slot opens the good that was bound
	 * to it at that time.
	 */
	class OnClick implements OnClickListener {
		private int id;

		public OnClick(int id) {
			this.id = id;
		}

		@Override
		public void onClick(View v) {
			Intent it = new Intent(context, B2_ProductDetailActivity.class);
			it.putExtra("good_id", id);
			context.startActivity(it);
		}
	}
}
