/*
 * Supplies banner pages to a ViewPager, one ImageView per PLAYER in playersList. Each image's size
 * is chosen from saved preferences. A tap opens a web page, a product detail screen or a filtered
 * product list. The PLAYER is stored in the view tag as a JSON string and parsed again in the
 * click handler. change only swaps the list reference, so the pager sees the new count after
 * notifyDataSetChanged is called on it.
 */
package com.obbero.cat.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.obbero.cat.MfjshopApp;
import com.obbero.cat.R;
import com.obbero.cat.activity.B1_ProductListActivity;
import com.obbero.cat.activity.B2_ProductDetailActivity;
import com.obbero.cat.activity.BannerWebActivity;
import com.obbero.cat.protocol.FILTER;
import com.obbero.cat.protocol.PLAYER;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class B0_IndexFragmentAdapter extends PagerAdapter{
	public ArrayList<PLAYER> playersList = new ArrayList<PLAYER>();
	private Context mContext;
	private SharedPreferences shared;
	private SharedPreferences.Editor editor;
	protected ImageLoader imageLoader = ImageLoader.getInstance();

	public B0_IndexFragmentAdapter (Context context){
		mContext = context;
		// Every construction calls init on the shared ImageLoader instance with a default
		// configuration.
		imageLoader.init(ImageLoaderConfiguration.createDefault(mContext));
	}
	
	public void change(ArrayList<PLAYER> mplayersList){
		playersList = mplayersList;
	}

	@Override
	public int getCount() {
		return playersList.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// Each page object is the view itself, because instantiateItem returns the ImageView it
		// adds.
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		PLAYER player =playersList.get(position);
		ImageView viewOne = (ImageView) LayoutInflater.from(mContext).inflate(R.layout.b0_index_banner_cell, null);
		
		// Preferences are read again for each page, so a changed image setting applies to pages
		// created afterwards.
		shared = mContext.getSharedPreferences("userInfo", Context.MODE_PRIVATE);
		editor = shared.edit();
		
		// A value of "high" picks thumb and "low" picks small. Any other value, including the
		// default "mind", falls through to the network check, where a missing netType counts as
		// wifi.
		String imageType = shared.getString("imageType","mind");
		if(imageType.equals("high")){
			imageLoader.displayImage(player.photo.thumb, viewOne, MfjshopApp.options);
		}else if(imageType.equals("low")){
			imageLoader.displayImage(player.photo.small, viewOne, MfjshopApp.options);
		}else{
			// Default mode: larger image on wifi, smaller otherwise
			String netType =	shared.getString("netType", "wifi");
			if (netType.equals("wifi")) {
				imageLoader.displayImage(player.photo.thumb, viewOne, MfjshopApp.options);
			}else{
				imageLoader.displayImage(player.photo.small, viewOne, MfjshopApp.options);
				}
		}
		
		try {
			// If serialization fails, the tag is left unset and the click handler has no JSON to
			// parse.
			viewOne.setTag(player.toJson().toString());
		} catch (JSONException e) {
		}
		viewOne.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String playerJSONString = (String)v.getTag();
				try {
					JSONObject jsonObject = new JSONObject(playerJSONString);
					PLAYER player = PLAYER.fromJson(jsonObject);
					// With no action, a url opens the web page, and a missing url makes the tap do
					// nothing.
					if (player.action == null) {
						if (player.url != null) {
							Intent intent = new Intent(mContext, BannerWebActivity.class);
							intent.putExtra("url", player.url);
							mContext.startActivity(intent);
							((Activity) mContext).overridePendingTransition(R.anim.push_right_in,R.anim.push_right_out);	
						} else {

						}
					}else if (player.action.equals("goods")){
						Intent intent = new Intent(mContext,B2_ProductDetailActivity.class);
						intent.putExtra("good_id", player.action_id);
						mContext.startActivity(intent);
						((Activity) mContext).overridePendingTransition(R.anim.push_right_in,R.anim.push_right_out);	
					} else if (player.action.equals("category")) {
						Intent intent = new Intent(mContext, B1_ProductListActivity.class);
						FILTER filter = new FILTER();
						// The action id is stored as a string category id in a FILTER and passed
						// as a JSON extra.
						filter.category_id = String.valueOf(player.action_id);
						intent.putExtra("filter", filter.toJson().toString());
						mContext.startActivity(intent);
						((Activity) mContext).overridePendingTransition(R.anim.push_right_in,R.anim.push_right_out);	
						
					}else{
						@SuppressWarnings("unused")
						String url =player.url;
					}
				} catch (JSONException e) {
				}
			}
		});
		 // The page is added to the container, and the same view is returned so isViewFromObject
		 // can match it.
		 container.addView(viewOne, 0);
	        return viewOne;
	}
	
	
	 @Override
	    public void destroyItem(ViewGroup container, int position, Object object) {
	        // Removes exactly the view that instantiateItem returned for this page.
	        container.removeView((View) object);
	    }

}
