/*
 * Runs a banner of ad pictures for one AD group, picked by index from a list. bindData stores the
 * data and posts a delayed message. The build then sets up the HomeAdViewPager2 once with a
 * Bee_PageAdapter over bannerListView. It refills that list and the parallel viewPagerArrayList of
 * ADINFO, rebuilds the dots and schedules a turn. Turning loops: the runnable posts the next page
 * to viewHandler, each page selection restarts the 5-second wait, detaching clears viewHandler and
 * attaching posts again.
 */
package com.obbero.cat.component;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.obbero.cat.MfjshopApp;
import com.obbero.cat.R;
import com.obbero.cat.activity.B2_ProductDetailActivity;
import com.obbero.cat.activity.BannerWebActivity;
import com.obbero.cat.activity.TwoGoodsActivity;
import com.obbero.cat.adapter.Bee_PageAdapter;
import com.obbero.cat.mytools.HomeAdViewPager2;
import com.obbero.cat.protocol.AD;
import com.obbero.cat.protocol.ADINFO;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

import org.json.JSONException;

/**
 * The first ad block of the home screen: one ad group's pictures in a pager that turns every 5
 * seconds, with dots; a tap opens the current ad by its action.
 */
public class HomeADFrameLayout extends FrameLayout {

	private HomeAdViewPager2 viewpager;
	private ArrayList<AD> adsList = new ArrayList<AD>();
	private ArrayList<View> bannerListView = new ArrayList<View>();
	private ArrayList<ADINFO> viewPagerArrayList = new ArrayList<ADINFO>();
	private ImageLoader imageLoader = ImageLoader.getInstance();
	private ImageView[] dots;
	private Activity context;
	private int index;
	private Bee_PageAdapter bannerPageAdapter;
	private Handler mHandler;
	private Runnable runnable;

	public HomeADFrameLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The cast needs an Activity context, since openAd calls overridePendingTransition; any
		// other context makes it throw.
		this.context = (Activity) context;

		mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				bindDataDelay();
			}
		};
	}

	/**
	 * 广告翻页: what is the page to show.
	 */
	@SuppressLint("HandlerLeak")
	private final Handler viewHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// msg.what carries the page number the runnable chose.
			viewpager.setCurrentItem(msg.what);
		}
	};

	/**
	 * 延迟加载
	 */
	private void bindDataDelay() {
		init();
		// Both lists are cleared and filled in one loop, so page i's view and its ADINFO share
		// position i. The tap handler relies on this pairing.
		bannerListView.clear();
		viewPagerArrayList.clear();
		// index must lie within adsList, or get throws.
		AD ad = adsList.get(index);
		for (int i = 0; i < ad.ads.size(); i++) {
			// If getADINFO throws JSONException, that picture is added to neither list, so the
			// pairing holds.
			try {
				ImageView viewOne = new ImageView(context);
				viewOne.setScaleType(ImageView.ScaleType.FIT_XY);
				imageLoader.displayImage(ad.ads.get(i).img, viewOne, MfjshopApp.options);
				viewPagerArrayList.add(ad.getADINFO(i));
				bannerListView.add(viewOne);
			} catch (JSONException e) {
			}
		}
		// Bee_PageAdapter answers POSITION_NONE, so this rebuilds every page from the refilled
		// list.
		bannerPageAdapter.notifyDataSetChanged();
		initDot();
		/* 5秒后切换到下一页 */
		viewHandler.removeCallbacks(runnable);
		// The removal just before this keeps a single pending turn when bindData runs again.
		viewHandler.postDelayed(runnable, 5000);
	}

	private void init() {
		// Setup happens once; later builds reuse the pager, the adapter and the runnable.
		if (viewpager != null) {
			return;
		}
		viewpager = (HomeAdViewPager2) findViewById(R.id.detail_top_viewpager);
		// The adapter holds the same list object that bindDataDelay refills in place.
		bannerPageAdapter = new Bee_PageAdapter(bannerListView);
		viewpager.setAdapter(bannerPageAdapter);
		viewpager.setOnPageChangeListener(myOnPageChangeListener);
		viewpager.setOnSingleTouchListener(new HomeAdViewPager2.OnSingleTouchListener() {
			@Override
			public void onSingleTouch() {
				openAd(viewPagerArrayList.get(viewpager.getCurrentItem()));
			}
		});
		// Each turn is rescheduled by onPageSelected, so the pager keeps turning.
		runnable = new Runnable() {
			@Override
			public void run() {
				// Example: with 3 pages and page 2 showing, index becomes 3 and wraps to 0.
				int index = viewpager.getCurrentItem() + 1;
				if (index >= bannerListView.size()) {
					index = 0;
				}
				viewHandler.sendEmptyMessage(index);
			}
		};
	}

	/**
	 * goods opens the goods, category its goods list; any other ad opens its url in a web page.
	 */
	private void openAd(ADINFO adInfo) {
		Intent it;
		if ("goods".equals(adInfo.action)) {
			it = new Intent(context, B2_ProductDetailActivity.class);
			// Example: action "goods" with action_id "42" opens the detail with good_id 42. A
			// non-numeric id makes parseInt throw.
			it.putExtra("good_id", Integer.parseInt(adInfo.action_id));
		} else if ("category".equals(adInfo.action)) {
			it = new Intent(context, TwoGoodsActivity.class);
			it.putExtra("activityflag", "1");
			it.putExtra("categoryid", adInfo.action_id);
			it.putExtra("titlename", adInfo.ad_name);
		} else if (adInfo.url != null) {
			it = new Intent(context, BannerWebActivity.class);
			it.putExtra("url", adInfo.url);
		} else {
			return;
		}
		context.startActivity(it);
		context.overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
	}

	ViewPager.OnPageChangeListener myOnPageChangeListener = new ViewPager.OnPageChangeListener() {

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}

		@Override
		public void onPageSelected(int position) {
			setCurDot(position);
			// Any selection, by hand or by the runnable, resets the 5-second wait.
			viewHandler.removeCallbacks(runnable);
			viewHandler.postDelayed(runnable, 5000);
		}

		@Override
		public void onPageScrollStateChanged(int state) {
		}
	};

	private void setCurDot(int position) {
		for (int i = 0; i < dots.length; i++) {
			dots[i].setBackgroundResource(position == i ? R.drawable.dotc : R.drawable.dotn);
		}
	}

	private void initDot() {
		LinearLayout viewGroup = (LinearLayout) findViewById(R.id.viewGroup);
		viewGroup.removeAllViews();
		// These sizes and margins are raw pixels.
		LinearLayout.LayoutParams mParams = new LinearLayout.LayoutParams(20, 20);
		mParams.setMargins(4, 3, 4, 3);
		// Makes one dot per built page; setCurDot gives the current one dotc and the rest dotn.
		dots = new ImageView[bannerListView.size()];
		for (int i = 0; i < bannerListView.size(); i++) {
			dots[i] = new ImageView(context);
			dots[i].setLayoutParams(mParams);
			viewGroup.addView(dots[i]);
		}
		setCurDot(viewpager.getCurrentItem());
	}

	/**
	 * Stores the data and defers the build by 30 ms; only the last of quick calls builds.
	 */
	public void bindData(ArrayList<AD> adList, int index) {
		adsList.clear();
		adsList.addAll(adList);
		this.index = index;
		// Only the last pending message survives, so quick successive calls build once.
		mHandler.removeMessages(0);
		mHandler.sendEmptyMessageDelayed(0, 30);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// The turning that onDetachedFromWindow stopped starts again.
		if (runnable != null) {
			viewHandler.postDelayed(runnable, 5000);
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// Passing null removes every pending runnable and page message on viewHandler.
		viewHandler.removeCallbacksAndMessages(null);
	}
}
