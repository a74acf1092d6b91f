/*
 * Shows one goods item, with its picture, name and price, from either a SIMPLEGOODS or a DISCOUNT.
 * Both bindData overloads pass the same fields into show. show looks up the child views once and
 * picks the picture size from the "imageType" and "netType" values in the "userInfo" preferences.
 * It then sets a click listener that opens B2_ProductDetailActivity with the goods id under
 * "good_id".
 */
package com.obbero.cat.component;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obbero.cat.MfjshopApp;
import com.obbero.cat.R;
import com.obbero.cat.activity.B2_ProductDetailActivity;
import com.obbero.cat.protocol.DISCOUNT;
import com.obbero.cat.protocol.PHOTO;
import com.obbero.cat.protocol.SIMPLEGOODS;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * One goods (or discount goods): its picture, name and price; a tap opens its detail.
 */
public class GoodItemLargeCell extends LinearLayout {
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	private Context context;
	/**
	 * The preferences object is fetched once in the constructor. Its values are read on each bind,
	 * so a changed setting applies from the next bind.
	 */
	private SharedPreferences shared;
	private ImageView goods_item_img;
	private TextView goods_item_name;
	private TextView goods_item_price;

	public GoodItemLargeCell(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		shared = context.getSharedPreferences("userInfo", Context.MODE_PRIVATE);
	}

	/**
	 * The lookups are deferred and then cached because, during XML inflation, the children are
	 * added only after the constructor returns.
	 */
	void init() {
		if (goods_item_img == null) {
			goods_item_img = (ImageView) findViewById(R.id.goods_item_img);
			goods_item_name = (TextView) findViewById(R.id.goods_item_name);
			goods_item_price = (TextView) findViewById(R.id.goods_item_price);
		}
	}

	public void bindData(SIMPLEGOODS good) {
		show(good.goods_id, good.name, good.img, good.shop_price, good.promote_price);
	}

	public void bindData(DISCOUNT good) {
		show(good.goods_id, good.name, good.img, good.shop_price, good.promote_price);
	}

	private void show(final int goods_id, String name, PHOTO img, String shop_price, String promote_price) {
		init();
		// "high" loads thumb and "low" small; any other mode picks thumb on wifi only.
		String imageType = shared.getString("imageType", "mind");
		// Example: the default "mind" with any netType other than "wifi" fails both tests and
		// loads img.small. "mind" with no netType stored defaults to "wifi" and loads img.thumb.
		if (imageType.equals("high")
				|| (!imageType.equals("low") && shared.getString("netType", "wifi").equals("wifi"))) {
			imageLoader.displayImage(img.thumb, goods_item_img, MfjshopApp.options);
		} else {
			imageLoader.displayImage(img.small, goods_item_img, MfjshopApp.options);
		}
		goods_item_name.setText(name);
		// The promote price when there is one, else the shop price.
		if (promote_price == null || promote_price.equals("")) {
			goods_item_price.setText(shop_price);
		} else {
			goods_item_price.setText(promote_price);
		}
		// goods_id is captured as final, so the listener opens the item from this bind. A later
		// bind replaces the listener.
		setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent it = new Intent(context, B2_ProductDetailActivity.class);
				it.putExtra("good_id", goods_id);
				context.startActivity(it);
			}
		});
	}
}
