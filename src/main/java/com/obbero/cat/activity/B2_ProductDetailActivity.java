/*
 * Shows one product in one of two modes picked by the "flag" extra: 0 is a regular good, with
 * detail, description and comments requested, a quantity stepper and add-to-cart; any other value
 * is a points exchange item with its own request and buy button. onCreate wires the views and
 * sends requests through dataModel, which has this screen registered as its listener.
 * OnMessageResponse picks its branch by the reply URL's suffix and fills views, starts the picture
 * carousel and the promotion countdown. The GoodDetailDraft singleton holds the shared quantity,
 * chosen detail and selected specifications, and onDestroy clears it. viewHandler turns carousel
 * pages and handler redraws the countdown.
 */
package com.obbero.cat.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.text.Spanned;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.external.androidquery.callback.AjaxStatus;
import com.external.maxwin.view.XListView;
import com.obbero.BeeFramework.Utils.TimeUtil;
import com.obbero.BeeFramework.activity.BaseActivity;
import com.obbero.BeeFramework.model.BusinessResponse;
import com.obbero.BeeFramework.view.ToastView;
import com.obbero.cat.MfjshopManager;
import com.obbero.cat.R;
import com.obbero.cat.adapter.B3_ProductPhotoAdapter;
import com.obbero.cat.adapter.B5_ProductCommentAdapter;
import com.obbero.cat.adapter.TestAdapter;
import com.obbero.cat.fragment.Main1Activity;
import com.obbero.cat.model.ConfigModel;
import com.obbero.cat.model.GoodDetailDraft;
import com.obbero.cat.model.GoodDetailModel;
import com.obbero.cat.model.ProtocolConst;
import com.obbero.cat.model.ShoppingCartModel;
import com.obbero.cat.protocol.PHOTO;
import com.obbero.cat.protocol.SPECIFICATION;
import com.obbero.cat.protocol.SPECIFICATION_VALUE;
import com.obbero.cat.protocol.STATUS;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements BusinessResponse so the model's replies reach OnMessageResponse, and the XListView
 * listener so a refresh calls onRefresh, which fetches the detail again.
 */
public class B2_ProductDetailActivity extends BaseActivity implements BusinessResponse, XListView.IXListViewListener {
	/**
	 * Preferences named "userInfo"; an empty or missing "uid" in them counts as signed out for the
	 * add-to-cart and collect buttons.
	 */
	private SharedPreferences shared;
	private SharedPreferences.Editor editor;
	/**
	 * Each instance of this screen holds its own model.
	 */
	public GoodDetailModel dataModel;
	/**
	 * Decides what a successful cart-create reply does: true finishes and broadcasts, false shows
	 * a toast. The add-to-cart button sets it false.
	 */
	private Boolean isBuyNow = false;
	private Dialog dialog;
	// 轮播图的字段
	private TestAdapter adapter;

	private B3_ProductPhotoAdapter photoListAdapter;
	private LinearLayout viewGroup;
	private ViewPager viewpager;
	/**
	 * One indicator per carousel page; the array index matches the page index, initDot fills it
	 * and setCurDot repaints it.
	 */
	private ImageView[] dots;
	private ImageView dot;
	/**
	 * Starts from the draft's quantity and is rewritten by the minus and plus buttons. Add-to-cart
	 * parses this field's text, not the draft value.
	 */
	private EditText good_detail_num;
	private ImageView back, share;
	private ImageView collectionButton;
	private TextView goodPromotePriceTextView;
	private TextView goodMarketPriceTextView;
	private TextView goodBriefTextView;
	private TextView isshipping_text;
	private TextView title;
	private TextView goodPropertyTextView;
	private TextView countDownTextView;
	private RelativeLayout count_downLayout;
	private TextView month_cell1;
	private Button addToCart, exchange_to_cart;
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	private LinearLayout goodsDesc;
	private LinearLayout goods_description;
	private TextView goodsComment;
	private ListView user_detail_goods_comment_lv;
	private LinearLayout user_detail_goods_layout;
	private TextView b2_cart_num;
	private FrameLayout today_shopcar;
	private RelativeLayout relativeLayout1;
	private LinearLayout good_detail_shopping_cart_num_bg;
	public ImageView arrow_img_btn;
	private Button minbtn, addbtn;
	private LinearLayout detail_buttom_layout;
	private LinearLayout b2_detailLayout;
	/**
	 * Screen mode from the "flag" extra, 0 when absent; initViewPager and getList use it to choose
	 * goodDetail or exchangeDetail pictures.
	 */
	private int flag;
	private LinearLayout collection_layout, ex_tocartlayout;
	private WebView goods_detail_desc_web;
	private B5_ProductCommentAdapter commentAdapter;
	/**
	 * Fires every second for the promotion countdown; each detail reply replaces it and onDestroy
	 * cancels it.
	 */
	private Timer timer;
	/**
	 * Reads dataModel.goodDetail.id, so the comment screen opens with the right id only after the
	 * detail reply has filled goodDetail.
	 */
	private View.OnClickListener commentClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Intent intent = new Intent(B2_ProductDetailActivity.this, B5_ProductCommentActivity.class);
			intent.putExtra("id", dataModel.goodDetail.id);
			startActivity(intent);
		}

	};

	/**
	 * Header layout added into detail_top_layout; most product views are looked up inside it, not
	 * in the activity layout.
	 */
	private View headView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.b2_product_detail);
		// Gives the shared loader a default configuration before any adapter asks it for images.
		imageLoader.init(ImageLoaderConfiguration.createDefault(this));
		shared = this.getSharedPreferences("userInfo", MODE_PRIVATE);
		editor = shared.edit();

		headView = LayoutInflater.from(this).inflate(
				R.layout.b2_product_detail01, null);
		LinearLayout detail_top_layout = (LinearLayout) findViewById(R.id.detail_top_layout);
		detail_top_layout.addView(headView);
		b2_detailLayout = (LinearLayout) findViewById(R.id.b2_detailLayout);
		detail_buttom_layout = (LinearLayout) findViewById(R.id.detail_buttom_layout);
		ex_tocartlayout = (LinearLayout) findViewById(R.id.ex_tocartlayout);
		dataModel = new GoodDetailModel(this);
		dataModel.addResponseListener(this);
		// The id defaults to 0 when the extra is missing; the description rows capture it as their
		// view tag below, so it must be set before those setTag calls.
		dataModel.goodId = getIntent().getIntExtra("good_id", 0);
		flag = getIntent().getIntExtra("flag", 0);
		Resources resource = getBaseContext().getResources();
		good_detail_num = (EditText) findViewById(R.id.b2_numtext);
		good_detail_num.setText(String.valueOf(GoodDetailDraft.getInstance().goodQuantity));
		isshipping_text = (TextView) findViewById(R.id.isshipping_text);
		b2_cart_num = (TextView) findViewById(R.id.b2_cart_num);
		today_shopcar = (FrameLayout) findViewById(R.id.today_shopcar);
		
		// Finishes this screen, broadcasts the selector action with page 2, then reuses the same
		// intent with Main1Activity as its class, so the started activity also carries the action
		// and the page extra.
		today_shopcar.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				B2_ProductDetailActivity.this.finish();
				B2_ProductDetailActivity.this.overridePendingTransition(R.anim.push_up_in, R.anim.push_up_out);
				Intent broadIntent = new Intent();
				broadIntent.setAction("com.llkzcat.SeleteReceiver");
				broadIntent.putExtra("page", 2);
				sendBroadcast(broadIntent);
				broadIntent.setClass(B2_ProductDetailActivity.this, Main1Activity.class);
				B2_ProductDetailActivity.this.startActivity(broadIntent);
			}
		});
		
		share = (ImageView) findViewById(R.id.top_view_share);
		// Share shows only when at least one full set of social keys is non-null (Sina key, secret
		// and callback; Weixin id and key; or Tencent key, secret and callback), config is loaded,
		// and flag is not 1. Example: Weixin id and key set, config loaded, flag 0 gives visible;
		// flag 1 gives gone.
		if (((MfjshopManager.getSinaKey(B2_ProductDetailActivity.this) != null
				&& MfjshopManager.getSinaSecret(B2_ProductDetailActivity.this) != null && MfjshopManager
				.getSinaCallback(B2_ProductDetailActivity.this) != null)
				|| (MfjshopManager.getWeixinAppId(B2_ProductDetailActivity.this) != null && MfjshopManager
						.getWeixinAppKey(B2_ProductDetailActivity.this) != null) || (MfjshopManager
				.getTencentKey(B2_ProductDetailActivity.this) != null
				&& MfjshopManager.getTencentSecret(B2_ProductDetailActivity.this) != null && MfjshopManager
				.getTencentCallback(B2_ProductDetailActivity.this) != null))
				&& ConfigModel.getInstance().config != null) {
			if (flag == 1) {
				share.setVisibility(View.GONE);
			} else {
				share.setVisibility(View.VISIBLE);
			}
		} else {
			share.setVisibility(View.GONE);
		}
		share.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Does nothing until both the config and the good detail have arrived, since the
				// link needs the base URL and the product id.
				if (ConfigModel.getInstance().config != null && dataModel.goodDetail != null) {
					Intent it = new Intent(B2_ProductDetailActivity.this, ShareActivity.class);
					// A null goods_url reads "null". With goods_url "abc" and id 42 the result is
					// "abc42".
					String goods_url = ConfigModel.getInstance().config.goods_url + dataModel.goodDetail.id;
					it.putExtra("content", getBaseContext().getResources().getString(R.string.share_blog));
					it.putExtra("goods_url", goods_url);
					// The photo extra is added only when a thumbnail exists; the share screen gets
					// just text and link otherwise.
					if (dataModel.goodDetail.img.thumb != null) {
						it.putExtra("photoUrl", dataModel.goodDetail.img.thumb);
					}
					startActivity(it);
					overridePendingTransition(R.anim.my_scale_action, R.anim.my_alpha_action);
				}
			}
		});
		title = (TextView) findViewById(R.id.top_view_text);
		title.setText(resource.getString(R.string.gooddetail_product));
		back = (ImageView) findViewById(R.id.top_view_back);
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				B2_ProductDetailActivity.this.finish();
				B2_ProductDetailActivity.this.overridePendingTransition(R.anim.push_up_in, R.anim.push_up_out);

			}
		});

		goodBriefTextView = (TextView) headView.findViewById(R.id.good_brief1);
		goodPromotePriceTextView = (TextView) headView.findViewById(R.id.promote_price1);
		goodMarketPriceTextView = (TextView) headView.findViewById(R.id.market_price1);
		countDownTextView = (TextView) headView.findViewById(R.id.count_down1);
		count_downLayout = (RelativeLayout) headView.findViewById(R.id.count_downLayout);
		relativeLayout1 = (RelativeLayout) headView.findViewById(R.id.relativeLayout1);
		month_cell1 = (TextView) headView.findViewById(R.id.month_cell1);

		arrow_img_btn = (ImageView) findViewById(R.id.arrow_img_btn);

		goodsDesc = (LinearLayout) headView.findViewById(R.id.goods_desc1);
		// The id is stored on the view now and read back from the tag on click.
		goodsDesc.setTag(dataModel.goodId);
		goodsDesc.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Integer id = (Integer) v.getTag();
				Intent intent = new Intent(B2_ProductDetailActivity.this, B4_ProductParamActivity.class);
				intent.putExtra("id", id);
				startActivity(intent);
			}
		});

		goods_description = (LinearLayout) headView.findViewById(R.id.goods_description);
		goods_description.setTag(dataModel.goodId);
		goods_description.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Integer id = (Integer) v.getTag();
				Intent intent = new Intent(B2_ProductDetailActivity.this, B6_ProductDescActivity.class);
				intent.putExtra("id", id);
				startActivity(intent);
			}
		});

		LinearLayout goods_comment_layout = (LinearLayout) headView.findViewById(R.id.goods_comment_layout);
		goods_comment_layout.setOnClickListener(commentClickListener);
		goodsComment = (TextView) headView.findViewById(R.id.goods_comment1);
		user_detail_goods_comment_lv = (ListView) headView.findViewById(R.id.user_detail_goods_comment_lv);

		addToCart = (Button) findViewById(R.id.add_to_cart);
		exchange_to_cart = (Button) findViewById(R.id.exchange_to_cart);
		// Regular mode sends three requests; each reply lands in its own branch of
		// OnMessageResponse, so these views fill in independently.
		if (flag == 0) {
			dataModel.fetchGoodDetail(dataModel.goodId);
			dataModel.goodsDesc(dataModel.goodId);
			dataModel.getCommentList(dataModel.goodId);
			addToCart.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// A signed-out user is sent to the sign-in screen with a toast, and no cart
					// request is made.
					if (shared.getString("uid", "").equals("")) {
						Intent intent = new Intent(B2_ProductDetailActivity.this, A0_SigninActivity.class);
						startActivity(intent);
						B2_ProductDetailActivity.this.overridePendingTransition(R.anim.push_buttom_in,
								R.anim.push_buttom_out);
						ToastView toast = new ToastView(B2_ProductDetailActivity.this, resource.getString(R.string.no_login));
						toast.setGravity(Gravity.CENTER, 0, 0);
						toast.show();
					} else {
						isBuyNow = false;
						// An empty or non-number quantity field is refused with a toast.
						cartCreate(good_detail_num.getText().toString());
					}
				}
			});

			minbtn = (Button) findViewById(R.id.b2_minbtn);
			minbtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Keeps the quantity at 1 or more: from 3 a tap gives 2, while at 1 the test 0
					// > 0 fails and nothing changes.
					if (GoodDetailDraft.getInstance().goodQuantity - 1 > 0) {
						GoodDetailDraft.getInstance().goodQuantity--;
						good_detail_num.setText(String.valueOf(GoodDetailDraft.getInstance().goodQuantity));
					}
				}
			});

			addbtn = (Button) findViewById(R.id.b2_addbtn);
			addbtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Stores the current detail in the draft, then raises the quantity with no
					// upper limit.
					GoodDetailDraft.getInstance().goodDetail = dataModel.goodDetail;
					GoodDetailDraft.getInstance().goodQuantity++;
					good_detail_num.setText(String.valueOf(GoodDetailDraft.getInstance().goodQuantity));
				}
			});
		} else {
			// Exchange mode hides collect, the regular detail block, the countdown and the bottom
			// bar, shows the exchange bar, and requests only the exchange view.
			collection_layout = (LinearLayout) findViewById(R.id.collectionlayout);
			collection_layout.setVisibility(View.INVISIBLE);
			b2_detailLayout.setVisibility(View.GONE);
			ex_tocartlayout.setVisibility(View.VISIBLE);
			count_downLayout.setVisibility(View.GONE);
			relativeLayout1.setVisibility(View.VISIBLE);
			b2_detailLayout.setVisibility(View.GONE);
			detail_buttom_layout.setVisibility(View.GONE);
			dataModel.fetchExchangeView(dataModel.goodId);
			exchange_to_cart.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The result comes back through the ExchangeBuy branch of OnMessageResponse.
					dataModel.exchangeBuy(dataModel.goodId);
				}
			});
		}

		collectionButton = (ImageView) headView.findViewById(R.id.collection_button);
		collectionButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (shared.getString("uid", "").equals("")) {
					Intent intent = new Intent(B2_ProductDetailActivity.this, A0_SigninActivity.class);
					startActivity(intent);
					B2_ProductDetailActivity.this.overridePendingTransition(R.anim.push_buttom_in,
							R.anim.push_buttom_out);
					ToastView toast = new ToastView(B2_ProductDetailActivity.this, resource.getString(R.string.no_login));
					toast.setGravity(Gravity.CENTER, 0, 0);
					toast.show();
				} else {
					// Reads goodDetail, so it relies on the detail reply. Already collected (1)
					// only shows a toast; otherwise a collect request is sent, and its reply sets
					// collected to 1.
					if (dataModel.goodDetail.collected == 1) {
						ToastView toast = new ToastView(B2_ProductDetailActivity.this, R.string.favorite_added);
						toast.setGravity(Gravity.CENTER, 0, 0);
						toast.show();
					} else {
						dataModel.collectCreate(dataModel.goodId);
					}
				}
			}
		});

	}

	/**
	 * Rebuilds the carousel from getList(flag), attaches the page listener, builds the dots and
	 * starts auto-advance. The runnable wraps to the first page: with 3 pages and page 2 shown,
	 * next is 3, which is not below 3, so 0 is sent. The page index goes to viewHandler as the
	 * message code.
	 */
	private void initViewPager(int flag) {
		adapter = new TestAdapter(this);
		adapter.change(getList(flag), flag);

		viewpager = (ViewPager) headView.findViewById(R.id.detail_top_viewpager1);
		// Clears any child views before the new adapter is set.
		viewpager.removeAllViews();

		viewpager.setAdapter(adapter);

		viewpager.setOnPageChangeListener(myOnPageChangeListener);

		initDot();
		runnable = new Runnable() {
			@Override
			public void run() {
				int next = viewpager.getCurrentItem() + 1;
				if (next >= adapter.getCount()) {
					next = 0;
				}
				viewHandler.sendEmptyMessage(next);
			}
		};
		viewHandler.postDelayed(runnable, autoChangeTime);

	}

	/**
	 * Posted with a delay on viewHandler; onPageSelected removes and reposts it, so a swipe or a
	 * dot tap restarts the wait.
	 */
	private Runnable runnable;

	/**
	 * Returns a new list holding the pictures of goodDetail for flag 0, or of exchangeDetail
	 * otherwise. It is empty when there are no pictures.
	 */
	private ArrayList<PHOTO> getList(int flag) {
		// A fresh list means the carousel adapter holds its own list, not the model's picture
		// list.
		ArrayList<PHOTO> pictures = new ArrayList<PHOTO>();
		pictures.clear();
		if (flag == 0) {
			if (dataModel.goodDetail.pictures.size() > 0) {
				for (int i = 0; i < dataModel.goodDetail.pictures.size(); i++) {
					pictures.add(dataModel.goodDetail.pictures.get(i));
				}
			} else {
				return pictures;
			}

		} else {
			if (dataModel.exchangeDetail.pictures.size() > 0) {
				for (int i = 0; i < dataModel.exchangeDetail.pictures.size(); i++) {
					pictures.add(dataModel.exchangeDetail.pictures.get(i));
				}
			}
		}

		return pictures;
	}

	/**
	 * Adds one 30 by 30 pixel view per carousel page with 4 and 3 pixel margins. Each tag is its
	 * index so the click listener knows the page. Dot 0 starts highlighted because the pager
	 * starts on page 0; with no pages nothing is added.
	 */
	private void initDot() {
		viewGroup = (LinearLayout) findViewById(R.id.viewGroup1);
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(30, 30);
		layoutParams.setMargins(4, 3, 4, 3);
		dots = new ImageView[adapter.getCount()];
		for (int i = 0; i < adapter.getCount(); i++) {
			dot = new ImageView(this);
			dot.setLayoutParams(layoutParams);
			dots[i] = dot;
			dots[i].setTag(i);
			dots[i].setOnClickListener(dotClickListener);
			if (i == 0) {
				dots[i].setBackgroundResource(R.drawable.dotc);
			} else {
				dots[i].setBackgroundResource(R.drawable.dotn);
			}
			viewGroup.addView(dots[i]);
		}
	}

	ViewPager.OnPageChangeListener myOnPageChangeListener = new ViewPager.OnPageChangeListener() {

		public void onPageScrollStateChanged(int state) {
		}

		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}

		// Moves the highlight and restarts the auto-advance delay, so the next change comes a full
		// interval after this page appears.
		public void onPageSelected(int position) {
			setCurDot(position);
			viewHandler.removeCallbacks(runnable);
			viewHandler.postDelayed(runnable, autoChangeTime);
		}
	};
	/**
	 * Milliseconds between automatic carousel moves, 3000 meaning 3 seconds.
	 */
	private int autoChangeTime = 3000;
	View.OnClickListener dotClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			int position = (Integer) v.getTag();
			setCurView(position);
		}
	};
	/**
	 * Acts only on message code 5, which the countdown timer sends from its own thread each
	 * second, so countDownPromote updates the text on the main thread.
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

	/**
	 * Ignores negative positions and positions past the page count, for example -1 or 5 with 4
	 * pages.
	 */
	private void setCurView(int position) {
		if (position < 0 || position > adapter.getCount()) {
			return;
		}
		viewpager.setCurrentItem(position);
	}

	/**
	 * Exactly one dot, the one at position, gets the current drawable; all others get the normal
	 * one.
	 */
	private void setCurDot(int position) {
		for (int i = 0; i < dots.length; i++) {
			if (position == i) {
				dots[i].setBackgroundResource(R.drawable.dotc);
			} else {
				dots[i].setBackgroundResource(R.drawable.dotn);
			}
		}
	}

	@SuppressLint("HandlerLeak")
	private final Handler viewHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			setCurView(msg.what);
		};
	};

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return super.onTouchEvent(event);
	}

	// 商品评论
	public void setComment() {
		dataModel.addResponseListener(this);
		if (dataModel.comment_list.size() > 0) {
			if (commentAdapter == null) {

				commentAdapter = new B5_ProductCommentAdapter(this, dataModel.comment_list, 1);
				user_detail_goods_comment_lv.setAdapter(commentAdapter);
			} else {
				commentAdapter.list = dataModel.comment_list;
				commentAdapter.notifyDataSetChanged();
				
			}
			goodsComment.setOnClickListener(commentClickListener);
		}
	}

	/**
	 * Sends the quantity with no specification ids. "3" is sent as 3; "" or "3a" make parseInt
	 * throw, and the catch shows the toast instead.
	 */
	void cartCreate(String num) {
		try {
			dataModel.cartCreate(dataModel.goodId, null, Integer.parseInt(num));
		} catch (NumberFormatException e) {
			ToastView toast = new ToastView(this, "请输入正确的数量");
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes this screen with a left slide and returns false. Every other key goes to
		// the default handling.
		if (keyCode == android.view.KeyEvent.KEYCODE_BACK) {
			this.finish();
			overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Runs on every timer tick: the promote-will-end text, a line break, the time left from
	 * TimeUtil in red, then the end text. Nothing happens when no end date is set.
	 */
	public void countDownPromote() {
		if (dataModel.goodDetail.promote_end_date != null) {

			Resources resource = getBaseContext().getResources();
			String will_end=resource.getString(R.string.promote_will_end);
			String end=resource.getString(R.string.end);
			Spanned htmlString = Html.fromHtml(will_end + "<br>" + "<font color=#FF0000>"
					+ TimeUtil.timeLeft(dataModel.goodDetail.promote_end_date) + "</font>" + "</br>" + end);
			countDownTextView.setText(htmlString);
		}
	}

	@Override
	public void OnMessageResponse(String url, JSONObject jo, AjaxStatus status) throws JSONException {
		Resources resource = getBaseContext().getResources();

		if (url.endsWith(ProtocolConst.GOODSDETAIL)) {

			// Builds the carousel, clears the draft and stores the new detail in it, so later
			// plus-button taps and the specification text use this product.
			initViewPager(flag);
			GoodDetailDraft.getInstance().clear();
			GoodDetailDraft.getInstance().goodDetail = dataModel.goodDetail;
			String contentString = "&nbsp;&nbsp;&nbsp;&nbsp;"
					+ dataModel.goodDetail.goods_name;
			Spanned htmlString = Html.fromHtml(contentString);
			goodBriefTextView.setText(htmlString);
			// A promote price of "0" means no promotion: the shop price is shown and the member
			// price comes from the rank whose name contains "VIP". When several match, the last
			// one wins; when none match, that text is left as it was.
			if (!"0".equals(dataModel.goodDetail.promote_price)) {
				goodPromotePriceTextView.setText("促销价:" + dataModel.goodDetail.promote_price);
			} else {
				goodPromotePriceTextView.setText("原价:" + dataModel.goodDetail.shop_price);
				for (int i = 0; i < dataModel.goodDetail.rank_prices.size(); i++) {
					if (dataModel.goodDetail.rank_prices.get(i).rank_name.contains("VIP")) {
						goodMarketPriceTextView.setText("会员:" + dataModel.goodDetail.rank_prices.get(i).price);
					}
				}

			}
			// 选中的商品购物车的商品数量
			b2_cart_num.setText(dataModel.goodDetail.cart_total);
			// Collected 0 shows the active collect icon; any other value shows the disabled one.
			if (dataModel.goodDetail.collected == 0)
				collectionButton.setImageResource(R.drawable.item_info_pushed_collect_btn);
			else
				collectionButton.setImageResource(R.drawable.item_info_collection_disabled_btn_1);
			month_cell1.setText("积分:  " + dataModel.goodDetail.integral);
			// Only "1" means free shipping; every other value shows the not-free text.
			if (dataModel.goodDetail.is_shipping.equals("1")) {
				String shipping_fee_free = resource.getString(R.string.shipping_fee_free);
				isshipping_text.setText(shipping_fee_free);
			} else {
				String shipping_fee_notfree = resource.getString(R.string.shipping_fee_notfree);
				isshipping_text.setText(shipping_fee_notfree);
			}
			// The countdown starts only when the end date is non-empty and TimeUtil still reports
			// time left. An earlier timer is cancelled first, so a repeat reply such as after
			// onRefresh leaves one timer. It fires at once and then every 1000 ms.
			if (dataModel.goodDetail.promote_end_date != null && dataModel.goodDetail.promote_end_date.length() > 0) {
				// 倒计时
				if (TimeUtil.timeLeft(dataModel.goodDetail.promote_end_date).length() == 0) {
					count_downLayout.setVisibility(View.GONE);
				} else {
					if (timer != null) {
						timer.cancel();
						timer = null;
					}
					timer = new Timer();
					timer.schedule(new TimerTask() {
						@Override
						public void run() {
							Message msg = handler.obtainMessage();
							msg.what = 5;
							handler.sendMessage(msg);
						}
					}, new Date(), 1000);
					count_downLayout.setVisibility(View.VISIBLE);
				}
			} else {
				count_downLayout.setVisibility(View.GONE);
			}

			// The photo adapter is created on the first detail reply and just notified on later
			// ones.
			if (photoListAdapter == null) {
				photoListAdapter = new B3_ProductPhotoAdapter(this, dataModel.goodDetail.pictures);
			}
			photoListAdapter.notifyDataSetChanged();

		} else if (url.endsWith(ProtocolConst.CARTCREATE)) {
			// Only a status with succeed equal to 1 acts; any other status shows nothing.
			STATUS responseStatus = STATUS.fromJson(jo.optJSONObject("status"));
			if (responseStatus.succeed == 1) {
				// Buy-now finishes and broadcasts page 2 with login true; otherwise a toast shows
				// and the badge takes the cart total from the reply.
				if (isBuyNow) {
					this.finish();
					this.overridePendingTransition(R.anim.push_up_in, R.anim.push_up_out);
					Intent broadIntent = new Intent();
					broadIntent.putExtra("login", true);
					broadIntent.setAction("com.llkzcat.SeleteReceiver");
					broadIntent.putExtra("page", 2);
					sendBroadcast(broadIntent);

				} else {
					ToastView toast = new ToastView(this, R.string.add_to_cart_success);
					toast.setGravity(Gravity.CENTER, 0, 0);
					toast.show();
					b2_cart_num.setText(dataModel.total.cart_total);
				}
			}
		} else if (url.endsWith(ProtocolConst.COLLECTION_CREATE)) {
			// Marks the item collected locally, so the collect button's next tap shows the
			// already-added toast instead of sending again.
			dataModel.goodDetail.collected = 1;
			collectionButton.setImageResource(R.drawable.item_info_collection_disabled_btn_1);
			ToastView toast = new ToastView(this, R.string.collection_success);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
		} else if (url.endsWith(ProtocolConst.COMMENTS)) {
			setComment();

		} else if (url.endsWith(ProtocolConst.ExchangeView)) {
			// The exchange reply builds the carousel from exchangeDetail, shows its HTML
			// description scaled to the view width, and turns the price line into the points the
			// item costs.
			initViewPager(flag);
			goods_detail_desc_web = (WebView) findViewById(R.id.goods_detail_desc_web);
			goods_detail_desc_web.setVisibility(View.VISIBLE);
			WebSettings settings = goods_detail_desc_web.getSettings();
			settings.setUseWideViewPort(true);
			settings.setLoadWithOverviewMode(true);
			goods_detail_desc_web.loadDataWithBaseURL(null, dataModel.exchangeDetail.description, "text/html", "utf-8",
					null);
			goodBriefTextView.setText(dataModel.exchangeDetail.goods_style_name);
			goodPromotePriceTextView.setTextSize(16);
			goodPromotePriceTextView.setTextColor(resource.getColorStateList(R.color.red_text));
			goodPromotePriceTextView.setText("积分:" + dataModel.exchangeDetail.exchange_integral);
		} else if (url.endsWith(ProtocolConst.ExchangeBuy)) {
			// On success the screen opens checkout with isexchangeBuy set to 1 and finishes; on
			// failure it shows the error toast and stays.
			if (STATUS.fromJson(jo.optJSONObject("status")).succeed == 1) {
				ToastView toast = new ToastView(this, R.string.exchange_to_cart);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
				Intent it = new Intent(this, C1_CheckOutActivity.class);
				it.putExtra("isexchangeBuy", 1);
				startActivity(it);
				this.finish();
			} else {
				ToastView toast = new ToastView(this, R.string.exchange_to_cart_err);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Analytics run only when a Umeng key is configured; the page start and resume here pair
		// with the page end and pause in onPause under the same test.
		if (MfjshopManager.getUmengKey(this) != null) {
			MobclickAgent.onPageStart("GoodDetail"); // 统计页面
			MobclickAgent.onResume(this, MfjshopManager.getUmengKey(B2_ProductDetailActivity.this), ""); // 统计时长
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (MfjshopManager.getUmengKey(this) != null) {
			MobclickAgent.onPageEnd("GoodDetail"); // 统计页面
			MobclickAgent.onPause(this);
		}
	}

	/**
	 * Builds one line per specification as "name : values", then an amount line with the draft
	 * quantity. Selected labels are joined with "、". When nothing is selected at all, a
	 * single-select spec with exactly one value shows that value and adds it to the selection;
	 * other specs show a prompt. When other specs are selected but not this one, the none text
	 * shows. isSelected is taken once before the loop, so an auto-added value does not change the
	 * branch for later specs.
	 */
	public String getSpecificationDesc() {
		Resources resource = getBaseContext().getResources();
		String none=resource.getString(R.string.none);
		boolean isSelected = GoodDetailDraft.getInstance().selectedSpecification.size() > 0;
		String specificationDesc = "";
		for (int i = 0; i < dataModel.goodDetail.specification.size(); i++) {
			SPECIFICATION specification = dataModel.goodDetail.specification.get(i);
			specificationDesc += specification.name;
			specificationDesc += " : ";
			String selectedSpecificationValue = "";
			for (int k = 0; k < GoodDetailDraft.getInstance().selectedSpecification.size(); k++) {
				SPECIFICATION_VALUE selectedValue = GoodDetailDraft.getInstance().selectedSpecification.get(k);
				if (specification.name.compareTo(selectedValue.specification.name) == 0) {
					selectedSpecificationValue += selectedValue.label;
					selectedSpecificationValue += "、";
				}
			}
			// Removes the trailing separator: "Red、Blue、" becomes "Red、Blue".
			if (selectedSpecificationValue != null && selectedSpecificationValue.length() > 0) {
				if (selectedSpecificationValue.endsWith("、")) {
					selectedSpecificationValue = selectedSpecificationValue.substring(0,
							selectedSpecificationValue.length() - 1);
				}
				specificationDesc += selectedSpecificationValue;
			} else if (!isSelected) {
				if (specification.attr_type.compareTo(SPECIFICATION.SINGLE_SELECT) == 0
						&& specification.value.size() == 1) {
					// Runs only once, since this branch requires exactly one value, so no
					// separator is added.
					for (int j = 0; j < specification.value.size(); j++) {
						SPECIFICATION_VALUE value = specification.value.get(j);
						specificationDesc += value.label;
						if (j != specification.value.size() - 1) {
							specificationDesc += "、";
						}
					}
					GoodDetailDraft.getInstance().selectedSpecification.add(specification.value.get(0));
				} else {
					specificationDesc += resource.getString(R.string.click_select_specification);
				}
			} else {
				specificationDesc += none;
			}
			specificationDesc += "\n";
		}
		specificationDesc += resource.getString(R.string.amount) + GoodDetailDraft.getInstance().goodQuantity;
		return specificationDesc;
	}

	@Override
	protected void onDestroy() {
		// Clears the shared draft so the next product screen starts without this one's quantity or
		// selections.
		GoodDetailDraft.getInstance().clear();
		
		// Stops the countdown so no more ticks reach handler after the screen is gone.
		if (timer != null) {
			timer.cancel();
		}
		super.onDestroy();
	}

	@Override
	public void onRefresh(int id) {
		// Only the detail is fetched again; its reply goes through the GOODSDETAIL branch, which
		// rebuilds the carousel and restarts the countdown.
		dataModel.fetchGoodDetail(dataModel.goodId);
	}

	@Override
	public void onLoadMore(int id) {
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request 1 shows the cart badge background only when the cart holds goods. Request 2 with
		// RESULT_OK sends a cart request with the ids of the draft's selected values, in selection
		// order, and the draft quantity.
		if (requestCode == 1) {

			if (ShoppingCartModel.getInstance().goods_num == 0) {
				good_detail_shopping_cart_num_bg.setVisibility(View.GONE);
			} else {
				good_detail_shopping_cart_num_bg.setVisibility(View.VISIBLE);
			}
		} else if (requestCode == 2) {
			if (resultCode == RESULT_OK) {

				ArrayList<Integer> specIdList = new ArrayList<Integer>();
				for (int i = 0; i < GoodDetailDraft.getInstance().selectedSpecification.size(); i++) {
					SPECIFICATION_VALUE specification_value = GoodDetailDraft.getInstance().selectedSpecification
							.get(i);
					specIdList.add(specification_value.id);
				}
				dataModel.cartCreate(dataModel.goodId, specIdList, GoodDetailDraft.getInstance().goodQuantity);
			}
		}
	}

}
