/*
 * Fills a home-screen row with one inflated cell per best-selling good and wires a "more" link.
 * bindData copies the list and posts a delayed message, and the handler then runs bindDataDelay.
 * That method looks up the row and link, rebuilds the row from scratch and tags the link with the
 * id of the top_10 entry in HomeModel.morelist. It also loads each cell's image at a size chosen
 * from the imageType and netType preferences. Tapping a cell opens product detail for the good id
 * stored in the image's tag.
 */
package com.obbero.cat.component;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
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

public class HomeSellingGoods extends LinearLayout {

	private List<SIMPLEGOODS> selling_goods = new ArrayList<SIMPLEGOODS>();
	private LinearLayout selling_scrollViewitem;
	private TextView selling_moretext;
	private LayoutInflater inflater;
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	private Context context;
	private SharedPreferences shared;
	private SharedPreferences.Editor editor;
	/**
	 * Read once in the constructor, so a later preference change is not seen by this view.
	 */
	private String imageType;
	
	private Handler mHandler;

	public HomeSellingGoods(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		shared = context.getSharedPreferences("userInfo",
				Context.MODE_PRIVATE);
		editor = shared.edit();
		imageType = shared.getString("imageType", "mind");
		inflater = LayoutInflater.from(context);
		
		// Bound to the constructing thread's Looper, so the delayed bind runs on that thread.
		mHandler = new Handler() {
            public void handleMessage(android.os.Message msg) {
            	bindDataDelay();
            };
        };
	}

	/**
	 * Debounced in the same way as the seasonal block: the last list passed within 30 ms wins. The
	 * goods are copied, so the caller's list is never cleared.
	 */
	public void bindData(List<SIMPLEGOODS> selling_goods) {
		this.selling_goods.clear();
		this.selling_goods.addAll(selling_goods);
		mHandler.removeMessages(0);
        mHandler.sendEmptyMessageDelayed(0, 30);
	}

	private void bindDataDelay() {
		this.init();
		// Clearing before the size check means an empty list leaves the row empty, and a rebind
		// never stacks cells on top of an earlier list.
		selling_scrollViewitem.removeAllViews();
		if (selling_goods.size() != 0) {
			// The last entry named top_10 wins; if none matches, the tag keeps its previous value.
			for (int i = 0; i < HomeModel.morelist.size(); i++) {
				if ("top_10".equals(HomeModel.morelist.get(i).name)) {
					selling_moretext.setTag(HomeModel.morelist.get(i).id);
				}
			}
			selling_moretext.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// The link's tag is sent under the intro key here, whereas the seasonal block
					// sends it as categoryid.
					String intro = (String) v.getTag();
					Intent intent = new Intent();
					intent.setClass(context, TwoGoodsActivity.class);
					intent.putExtra("intro", intro);
					intent.putExtra("titlename", "热销商品");
					intent.putExtra("activityflag", "1");
					context.startActivity(intent);
				}
			});
			for (int i = 0; i < selling_goods.size(); i++) {
				// Inflated with a null parent, so the cell root's XML layout params are not
				// applied; addView below gives it the row's default params.
				View view = LayoutInflater.from(context).inflate(R.layout.b0_index_selling_cell_item, null);
				ImageView imageView = (ImageView) view.findViewById(R.id.sell_cell_itemimg);
				// Same size rule as the seasonal block: high gives thumb and low gives small.
				// Otherwise netType wifi, which is the default, gives thumb and any other value
				// gives small.
				if (imageType.equals("high")) {
					imageLoader.displayImage(selling_goods.get(i).img.thumb,imageView,
							MfjshopApp.options);  
				} else if (imageType.equals("low")) {
					imageLoader.displayImage(selling_goods.get(i).img.small,
							imageView, MfjshopApp.options);
				} else {
					String netType = shared.getString("netType", "wifi");
					if (netType.equals("wifi")) {
						imageLoader.displayImage(selling_goods.get(i).img.thumb,imageView, MfjshopApp.options);
					} else {
						imageLoader.displayImage(selling_goods.get(i).img.small,imageView, MfjshopApp.options);
					}
				}
				// The int id is boxed into an Integer tag and unboxed in the shared listener, so
				// each image carries its own good id.
				imageView.setTag(selling_goods.get(i).goods_id);
				imageView.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						int id = (Integer) v.getTag();
						Intent it = new Intent(context, B2_ProductDetailActivity.class);
						it.putExtra("good_id", id);
						context.startActivity(it);
					}
				});
				selling_scrollViewitem.addView(view);
			}
			
		}
	}

	/**
	 * Lazy lookup that runs on each bind, so the children must be attached by the time the first
	 * delayed message fires.
	 */
	void init() {
		if(selling_scrollViewitem==null){
			 selling_scrollViewitem = (LinearLayout) findViewById(R.id.selling_scrollViewitem);
		 }
		if(selling_moretext==null){
			selling_moretext = (TextView)findViewById(R.id.selling_moretext);
		}
		 
	}

}
