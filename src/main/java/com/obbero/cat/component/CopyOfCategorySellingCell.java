/*
 * Binds a BRAND into an already inflated cell. The logo loads through the shared ImageLoader with
 * the app's display options, and the name is shown. A click opens B1_ProductListActivity with a
 * FILTER holding only the brand id, sent as a JSON string under the "filter" extra.
 */
package com.obbero.cat.component;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obbero.cat.MfjshopApp;
import com.obbero.cat.R;
import com.obbero.cat.activity.B1_ProductListActivity;
import com.obbero.cat.protocol.BRAND;
import com.obbero.cat.protocol.FILTER;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.json.JSONException;

/**
 * One brand: its logo and name; a tap lists the brand's goods.
 */
public class CopyOfCategorySellingCell extends LinearLayout {
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	private Context context;

	public CopyOfCategorySellingCell(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}

	/**
	 * Call this only once the cell's children exist, since findViewById looks up the logo and
	 * name. Each call replaces the click listener, so a tap always follows the latest brand.
	 */
	public void bindData(final BRAND brand) {
		imageLoader.displayImage(brand.url, (ImageView) findViewById(R.id.brand_logo), MfjshopApp.options);
		((TextView) findViewById(R.id.brand_name)).setText(brand.brand_name);
		setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, B1_ProductListActivity.class);
				FILTER filter = new FILTER();
				filter.brand_id = String.valueOf(brand.brand_id);
				// If toJson throws, the extra is left out and the list still opens, without the
				// brand filter.
				try {
					intent.putExtra("filter", filter.toJson().toString());
				} catch (JSONException e) {
				}
				context.startActivity(intent);
			}
		});
	}
}
