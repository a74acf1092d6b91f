/*
 * Shows one group of banner ads in a swiping pager that turns to the next page every five seconds,
 * and opens a screen when the shown ad is tapped. bindData stores the ad groups and the chosen
 * group index. A message 30 ms later runs bindDataDelay on the main thread, which resets the
 * pager, view list and adapter, starts the timer and fills one image page per ad. The auto-advance
 * runnable posts a page number to viewHandler, and each page change re-posts the runnable, so
 * turning continues only through page changes. Attaching to a window binds again, and detaching
 * cancels both handlers.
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

public class HomeADFrameLayout2 extends FrameLayout {

	private ViewPager viewpager;
	/**
	 * Ad groups copied from the last bindData call; only the entry at index is shown.
	 */
	private ArrayList<AD> adsList = new ArrayList<AD>();
	/**
	 * Page views shared with bannerPageAdapter, which wraps this same list, so it is cleared and
	 * refilled rather than replaced.
	 */
	private ArrayList<View> bannerListView;
	private ImageLoader imageLoader = ImageLoader.getInstance();
	/**
	 * Parallel lists: entry k of viewPagerArrayList is the click target for the page number in
	 * currentId.get(k).
	 */
	private ArrayList<ADINFO> viewPagerArrayList = new ArrayList<ADINFO>();
	private ArrayList<Integer> currentId = new ArrayList<Integer>();
	private LinearLayout viewGroup;
	private ImageView dot;
	private ImageView[] dots;
	private Activity context;
	private int index;
	private Bee_PageAdapter bannerPageAdapter;
	private Handler mHandler;

	public HomeADFrameLayout2(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Taps call overridePendingTransition, which needs an Activity, so inflating this view
		// with any other context throws ClassCastException here.
		this.context = (Activity) context;

		// Runs the delayed bind on the thread that created the view, so only the last bindData
		// call within 30 ms does the work.
		mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				bindDataDelay();
			}

		};
	}

	/**
	 * 广告
	 * 
	 */
	@SuppressLint("HandlerLeak")
	private final Handler viewHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// msg.what carries the page to show, as computed by runnable.
			setCurView(msg.what);
		}
	};
	/**
	 * Created anew in each initViewPager; onPageSelected removes and re-posts whichever instance
	 * is current.
	 */
	private Runnable runnable;

	/**
	 * 延迟加载
	 */
	private void bindDataDelay() {
		// Order matters: the adapter exists only after init, and addBannerView1 fills the list
		// that adapter already wraps before notifying it.
		init();
		viewpager.setAdapter(bannerPageAdapter);
		initViewPager();
		addBannerView1();
	}

	private void init() {
		// 广告
		if (viewpager == null) {
			viewpager = (ViewPager) findViewById(R.id.detail_top_viewpager2);
		} else {
			// A reused pager drops its child views here, and bannerListView is emptied next, so
			// addBannerView1 refills from zero pages.
			viewpager.removeAllViews();
		}

		if (bannerListView == null) {
			bannerListView = new ArrayList<View>();
		} else {
			bannerListView.clear();
		}
		// Created once; later binds keep the same adapter because it holds the bannerListView list
		// itself.
		if (bannerPageAdapter == null) {
			bannerPageAdapter = new Bee_PageAdapter(bannerListView);
		}

	}

	private void initViewPager() {
		viewpager.setAdapter(bannerPageAdapter);
		viewpager.setOnPageChangeListener(myOnPageChangeListener);
		/* 5秒后切换到下一页 */
		runnable = new Runnable() {

			@Override
			public void run() {
				// Next page wraps to the first: with 3 pages, from page 2 the index is 3, which is
				// reset to 0.
				int index = viewpager.getCurrentItem() + 1;
				if (index >= bannerListView.size()) {
					index = 0;
				}
				viewHandler.sendEmptyMessage(index);
			}
		};

		// The first turn comes 5000 ms after binding; later turns are scheduled by onPageSelected.
		viewHandler.postDelayed(runnable, 5000);
	}

	ViewPager.OnPageChangeListener myOnPageChangeListener = new ViewPager.OnPageChangeListener() {

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}

		@Override
		public void onPageSelected(int position) {
			// Any page change, by swipe or by the timer, restarts the 5 s wait, so a manual swipe
			// gets a full interval.
			viewHandler.removeCallbacks(runnable);
			viewHandler.postDelayed(runnable, 5000);
		}

		@Override
		public void onPageScrollStateChanged(int state) {
		}
	};

	private void setCurView(int position) {
		// A negative page is ignored.
		if (position < 0 || position > bannerListView.size()) {
			return;
		}
		viewpager.setCurrentItem(position);
	}

	private void setCurDot(int position) {
		for (int i = 0; i < dots.length; i++) {
			if (position == i) {
				dots[i].setBackgroundResource(R.drawable.dotc);
			} else {
				dots[i].setBackgroundResource(R.drawable.dotn);
			}
		}
	}

	public void addBannerView1() {
		// Precondition: index must be a valid position in adsList, otherwise get throws.
		AD ad = adsList.get(index);
		viewPagerArrayList.clear();
		currentId.clear();
		// One page per ad in the chosen group; each image starts with the default drawable until
		// the loader replaces it.
		for (int i = 0; i < ad.ads.size(); i++) {
			// If getADINFO throws JSONException, that ad gets no click target and no page.
			try {
				ImageView viewOne = new ImageView(context);
				viewOne.setScaleType(ImageView.ScaleType.FIT_XY);
				viewOne.setImageDrawable(context.getResources().getDrawable(R.drawable.default_image));
				imageLoader.displayImage(ad.ads.get(i).img, viewOne);
				// Click targets and their page numbers are refilled on each bind; a tap goes
				// through every pair whose page number equals the current page.
				viewPagerArrayList.add(ad.getADINFO(i));
				currentId.add(i);
				bannerListView.add(viewOne);
			} catch (JSONException e) {
			}
		}

		// The layout's pager is a HomeAdViewPager2, so a tap on the shown ad reaches this listener.
		HomeAdViewPager2 bvp = (HomeAdViewPager2) viewpager;
		bvp.setOnSingleTouchListener(new HomeAdViewPager2.OnSingleTouchListener() {
			@Override
			public void onSingleTouch() {
				// Action null opens url in a web page, "goods" opens the product, "category" opens
				// a goods list, and any other action opens url without the slide animation; a null
				// url does nothing.
				for (int k = 0; k < viewPagerArrayList.size(); k++) {
					if (viewpager.getCurrentItem() == currentId.get(k)) {
						ADINFO adInfo = viewPagerArrayList.get(k);
						if (adInfo.action == null) {
							if (adInfo.url != null) {
								Intent itt = new Intent(context, BannerWebActivity.class);
								itt.putExtra("url", adInfo.url);
								context.startActivity(itt);
								context.overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
							}
						} else if (adInfo.action.equals("goods")) {
							Intent it = new Intent(context, B2_ProductDetailActivity.class);
							// Integer.parseInt throws NumberFormatException if action_id is not a
							// decimal integer; for categories action_id is passed on as text.
							it.putExtra("good_id", Integer.parseInt(adInfo.action_id));
							context.startActivity(it);
							context.overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
						} else if (adInfo.action.equals("category")) {
							Intent it = new Intent(context, TwoGoodsActivity.class);
							it.putExtra("activityflag", "1");
							it.putExtra("categoryid", adInfo.action_id);
							it.putExtra("titlename", adInfo.ad_name);
							context.startActivity(it);
							context.overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
						} else {
							if (adInfo.url != null) {
								Intent itt = new Intent(context, BannerWebActivity.class);
								itt.putExtra("url", adInfo.url);
								context.startActivity(itt);
							}
						}
					}
				}
			}
		});

		// Tells the adapter the shared list changed so the pager shows the new pages.
		bannerPageAdapter.notifyDataSetChanged();
	}

	private void initDot() {
		viewGroup = (LinearLayout) findViewById(R.id.viewGroup2);
		viewGroup.removeAllViews();
		LinearLayout.LayoutParams mParams = new LinearLayout.LayoutParams(20,
				20);
		mParams.setMargins(4, 3, 4, 3);
		dots = new ImageView[bannerListView.size()];
		for (int i = 0; i < bannerListView.size(); i++) {
			dot = new ImageView(context);
			dot.setLayoutParams(mParams);
			dots[i] = dot;
			dots[i].setTag(i);
			if (i == 0) {
				dots[i].setBackgroundResource(R.drawable.dotc);
			} else {
				dots[i].setBackgroundResource(R.drawable.dotn);
			}
			viewGroup.addView(dots[i]);
		}
	}

	public void bindData(ArrayList<AD> adList, int index) {
		adsList.clear();
		adsList.addAll(adList);
		this.index = index;
		// Removing before sending collapses calls: two binds 10 ms apart yield one bindDataDelay
		// about 30 ms after the second.
		mHandler.removeMessages(0);
		mHandler.sendEmptyMessageDelayed(0, 30);

	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Binding again restarts the page turning that onDetachedFromWindow stopped.
		if (!adsList.isEmpty()) {
			mHandler.removeMessages(0);
			mHandler.sendEmptyMessageDelayed(0, 30);
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// Drops a pending bind, and clearing every viewHandler callback and message removes the
		// queued runnable and page messages, so pages stop turning while detached.
		mHandler.removeMessages(0);
		viewHandler.removeCallbacksAndMessages(null);
	}
}
