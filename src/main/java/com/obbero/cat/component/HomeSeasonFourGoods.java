/*
 * Shows up to four seasonal goods in fixed image slots, plus a more link to the seasonal list.
 * bindData copies the goods, treating null as empty. A message 30 ms later runs bindDataDelay on
 * the main thread, which looks up the slots once, tags the more link and loads each image at the
 * quality the saved preferences choose. A tap on a slot opens that product's detail screen.
 */
package com.obbero.cat.component;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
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

// 应季特供LinearLayout
public class HomeSeasonFourGoods extends LinearLayout {
	private Context context;
	private List<SIMPLEGOODS> season_goods = new ArrayList<>();
	private ImageView seasongoods_one;
	private ImageView seasongoods_two;
	private ImageView seasongoods_three;
	private ImageView seasongoods_four;
	private TextView season_moretext;
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	private SharedPreferences shared;
	private SharedPreferences.Editor editor;
	private Handler mHandler;
	/**
	 * Image mode is read once in the constructor, so a later change takes effect only in a new
	 * instance; netType is read again on each image load.
	 */
	private String imageType;
	
	public HomeSeasonFourGoods(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		
		shared = context.getSharedPreferences("userInfo", Context.MODE_PRIVATE);
		editor = shared.edit();
		imageType = shared.getString("imageType", "mind");// 图片质量模式

		mHandler = new Handler() {
			@Override
			public void handleMessage(android.os.Message msg) {
				bindDataDelay();
			};
		};
	}

	// 延迟加载
	private void bindDataDelay() {
		init();
		// With no goods only the lookups run, and the slots keep whatever they showed before.
		if (season_goods.size() > 0) {
			// 更多按钮
			for (int j = 0; j < HomeModel.morelist.size(); j++) {
				if ("season_goods".equals(HomeModel.morelist.get(j).name)) {
					// If several entries are named season_goods, the last one's id becomes the
					// tag.
					season_moretext.setTag(HomeModel.morelist.get(j).id);
				}

			}
			season_moretext.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					String tag = (String) v.getTag();
					Intent intent = new Intent();
					intent.setClass(context, TwoGoodsActivity.class);
					intent.putExtra("categoryid", tag);
					intent.putExtra("titlename", "应季特供");
					intent.putExtra("activityflag", "1");
					context.startActivity(intent);
				}
			});
			for (int k = 0; k < season_goods.size(); k++) {
				SIMPLEGOODS good = season_goods.get(k);
				// Goods map to slots by position: goods after the fourth are ignored, and with
				// fewer than four the remaining slots keep their earlier image and listener.
				switch (k) {
				case 0:
					setImg(good,seasongoods_one);
					seasongoods_one.setOnClickListener(new OnClick(good.goods_id));

					break;
				case 1:
					setImg(good,seasongoods_two);
					seasongoods_two.setOnClickListener(new OnClick(good.goods_id));
					break;
				case 2:
					setImg(good,seasongoods_three);
					seasongoods_three.setOnClickListener(new OnClick(good.goods_id));
					break;
				case 3:
					setImg(good,seasongoods_four);
					seasongoods_four.setOnClickListener(new OnClick(good.goods_id));
					break;
				default:
					break;
				}
			}
		}
	}
	
	private void setImg(SIMPLEGOODS good,ImageView img){
		// high loads thumb, low loads small, and any other mode, including the default mind, picks
		// thumb on wifi and small otherwise, with netType defaulting to wifi.
		if (imageType.equals("high")) {
			imageLoader.displayImage(good.img.thumb, img,MfjshopApp.options);
		}else if(imageType.equals("low")){
			imageLoader.displayImage(good.img.small, img,MfjshopApp.options);
		}else {
			String netType = shared.getString("netType", "wifi");
			if(netType.equals("wifi")){
				imageLoader.displayImage(good.img.thumb, img,MfjshopApp.options);
			}else {
				imageLoader.displayImage(good.img.small, img,MfjshopApp.options);
			}
		}
	}

	/**
	 * 判空
	 */
	void init() {
		// 应季特供
		if (seasongoods_one == null) {
			// Each view is looked up only while its field is null, so repeated binds reuse the
			// first lookup.
			seasongoods_one = (ImageView) findViewById(R.id.seasongood_one);
		}
		if (seasongoods_two == null) {
			seasongoods_two = (ImageView) findViewById(R.id.seasongood_two);
		}
		if (seasongoods_three == null) {
			seasongoods_three = (ImageView) findViewById(R.id.seasongood_three);
		}
		if (seasongoods_four == null) {
			seasongoods_four = (ImageView) findViewById(R.id.seasongood_four);
		}
		// 更多按钮
		if (season_moretext == null) {
			season_moretext = (TextView) findViewById(R.id.season_moretext);
		}
	
	}

	/**
	 * 赋值
	 */
	public void bindData( List<SIMPLEGOODS> season_goods) {
		this.season_goods.clear();
		if (season_goods != null) {
			this.season_goods.addAll(season_goods);
		}

		mHandler.removeMessages(0);
		// Repeated calls within 30 ms collapse into one bind with the latest goods.
		mHandler.sendEmptyMessageDelayed(0, 30);

	}

	class OnClick implements OnClickListener {
		/**
		 * The goods id is captured when the listener is built, so each slot opens the product
		 * bound at that time.
		 */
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
