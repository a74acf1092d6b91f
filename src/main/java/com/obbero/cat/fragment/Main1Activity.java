/*
 * Main1Activity is a four-tab shop screen: a button bar swaps one fragment at a time into the
 * tab_content container. Button clicks and "com.llkzcat.SeleteReceiver" broadcasts both go through
 * seletebg, which applies a one-second throttle and repaints the bar, then calls select to run the
 * fragment transaction. The four fragment fields plus lastSwitchTime are the state shared by these
 * paths. The class also turns push-message JSON into a search or web screen, needs Back pressed
 * twice to exit, and reports pause/resume to analytics.
 */
package com.obbero.cat.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.obbero.BeeFramework.BeeFrameworkApp;
import com.obbero.BeeFramework.model.BeeQuery;
import com.obbero.BeeFramework.view.ToastView;
import com.obbero.cat.MfjshopManager;
import com.obbero.cat.R;
import com.obbero.cat.activity.B1_ProductListActivity;
import com.obbero.cat.activity.BannerWebActivity;
import com.obbero.cat.protocol.FILTER;
import com.umeng.analytics.MobclickAgent;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

import org.json.JSONException;
import org.json.JSONObject;

public class Main1Activity extends FragmentActivity implements View.OnClickListener {
	private TextView classifytext, carttext, usertext, malltext;
	public static final String EXTRA_MESSAGE = "message";
	public static final String RESPONSE_METHOD = "method";
	public static final String RESPONSE_CONTENT = "content";
	public static final String RESPONSE_ERRCODE = "errcode";
	private Button mainshop, categorybtn, cartbtn, userbtn;
	protected static final String EXTRA_ACCESS_TOKEN = "access_token";
	public static final String ACTION_MESSAGE = "com.baiud.pushdemo.action.MESSAGE";
	public static final String ACTION_RESPONSE = "bccsclient.action.RESPONSE";
	public static final String ACTION_SHOW_MESSAGE = "bccsclient.action.SHOW_MESSAGE";
	public static final String ACTION_PUSHCLICK = "bccsclient.action.PUSHCLICK";
	public static final String CUSTOM_CONTENT = "CustomContent";
	protected static final String ACTION_LOGIN = "com.baidu.pushdemo.action.LOGIN";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main1);
		mainshop = (Button) findViewById(R.id.mainshopbtn);
		categorybtn = (Button) findViewById(R.id.categorybtn);
		cartbtn = (Button) findViewById(R.id.cartbtn);
		userbtn = (Button) findViewById(R.id.userbtn);
		malltext = (TextView) findViewById(R.id.malltext);
		classifytext = (TextView) findViewById(R.id.classifytext);
		carttext = (TextView) findViewById(R.id.carttext);
		usertext = (TextView) findViewById(R.id.usertext);

		mainshop.setOnClickListener(this);
		categorybtn.setOnClickListener(this);
		cartbtn.setOnClickListener(this);
		userbtn.setOnClickListener(this);

		resource = getBaseContext().getResources();
		normalTextColor = resource.getColorStateList(R.color.green_text);
		normalTextColor2 = resource.getColorStateList(R.color.grey_text2);
		mainshop.setBackgroundResource(R.drawable.footer_store_ba_icon_a);
		// Runs while lastSwitchTime is still 0, so the one-second guard in seletebg passes and the
		// index tab is built on first launch.
		seletebg(0);
	}

	// message from push client: "s" opens a keyword search, "w" opens a web page.
	public void pushIntent(String message) {
		try {
			if (message != null) {
				// Invalid JSON throws JSONException, which the empty outer catch swallows, so a
				// malformed message opens nothing.
				JSONObject notice_content = new JSONObject(message);
				// optString returns "" for a missing key, so action is never null; any value other
				// than "s" or "w" does nothing.
				String action = notice_content.optString("a");
				if (action.compareTo("s") == 0) {
					// Example: {"a":"s","k":"red%20shoes"} gives the keyword "red shoes", which
					// becomes FILTER.keywords for the product list.
					String _word = notice_content.optString("k");
					if (_word != null && _word.length() > 0) {

						try {
							_word = URLDecoder.decode(_word, "UTF-8");
						} catch (UnsupportedEncodingException e1) {

							e1.printStackTrace();
						}

						Intent it = new Intent(this,
								B1_ProductListActivity.class);
						it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						FILTER filter = new FILTER();
						filter.keywords = _word;
						try {
							// If the filter cannot be serialized, the list screen still starts
							// without a "filter" extra.
							it.putExtra("filter", filter.toJson().toString());
						} catch (JSONException e) {

							e.printStackTrace();
						}
						startActivity(it);
					}
				} else if (action.compareTo("w") == 0) {
					// Example: {"a":"w","u":"https%3A%2F%2Fexample.com"} decodes to the plain URL
					// passed as the "url" extra.
					String _url = notice_content.optString("u");
					if (_url != null && _url.length() > 0) {
						try {
							_url = URLDecoder.decode(_url, "UTF-8");
						} catch (UnsupportedEncodingException e1) {

							e1.printStackTrace();
						}
						Intent it = new Intent(this, BannerWebActivity.class);
						it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						it.putExtra("url", _url);
						startActivity(it);
					}
				}

			}
		} catch (JSONException e) {

		}

	}

	/**
	 * Delegating to super lets FragmentActivity pass the result on to the fragment that made the
	 * request.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	protected void onPause() {
		super.onPause();
		// Paired with StatService.onResume in onResume so each visible period is measured.
		StatService.onPause(this);

	}

	protected void onResume() {
		super.onResume();
		StatService.onResume(this);
		// The Umeng session is recorded only when a key is configured, and the channel argument is
		// left empty.
		if (MfjshopManager.getUmengKey(this) != null)
			MobclickAgent.onResume(this, MfjshopManager.getUmengKey(this), "");

	}

	/**
	 * Time in milliseconds of the last accepted tab switch; it stays 0 until the first one.
	 */
	private long lastSwitchTime;

	@Override
	protected void onStart() {
		// Registered on the first start only and unregistered in onDestroy, so the screens above this
		// one reach it with their tab-switch broadcasts while it is stopped.
		if (stateReceiver == null) {
			stateReceiver = new StateReceiver();
			IntentFilter filter = new IntentFilter();
			// Maximum priority makes this receiver handle the action ahead of other receivers when
			// the broadcast is ordered.
			filter.setPriority(Integer.MAX_VALUE);
			filter.addAction("com.llkzcat.SeleteReceiver");
			registerReceiver(stateReceiver, filter);
		}
		super.onStart();
	}

	private boolean isExit = false;
	/**
	 * Receives the delayed message posted on the first Back press and disarms the exit.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			isExit = false;
		}
	};

	/**
	 * First Back press shows a hint and arms isExit; a second press within 3 s stops the network
	 * service and finishes. Other keys go on to the default handling.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (!isExit) {
				isExit = true;
				String text = getBaseContext().getResources()
						.getString(R.string.again_exit);
				ToastView toast = new ToastView(getApplicationContext(), text);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
				// Example: Back at 0 s and again at 2 s exits; Back at 0 s and at 4 s shows the
				// hint a second time, because isExit was reset at 3 s.
				handler.sendEmptyMessageDelayed(0, 3000);
				// Only in development is the bug view also opened.
				if (BeeQuery.environment() == BeeQuery.ENVIRONMENT_DEVELOPMENT) {
					BeeFrameworkApp.getInstance().showBug(this);
				}
			} else {
				Intent intent = new Intent();
				intent.setAction("com.BeeFramework.NetworkStateService");
				// A service intent must name its package, or stopService throws.
				intent.setPackage(getPackageName());
				stopService(intent);
				finish();
				ToastView.cancel();
				return false;
			}
		}
		// Back is reported as consumed, so on the first press the default handling, which would
		// finish the activity, does not run.
		return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
	}

	protected void onDestroy() {
		// Balances the registration made in onStart.
		unregisterReceiver(stateReceiver);
		super.onDestroy();
	}

	/**
	 * Builds one transaction that removes every tab fragment still held, including one for the
	 * same tab, then adds a new instance. Re-selecting the current tab therefore rebuilds it, and
	 * at most one field is non-null afterwards. An index outside 0–3 commits an empty transaction
	 * and leaves the current fragment showing.
	 */
	public void select(int i) {
		FragmentManager fmg = this.getSupportFragmentManager();
		FragmentTransaction ft = fmg.beginTransaction();
		switch (i) {
		case 0:

			if (c0_ShoppingCartFragment != null) {
				ft.remove(c0_ShoppingCartFragment);
				c0_ShoppingCartFragment = null;
			}
			if (d0_RecommendFragment != null) {
				ft.remove(d0_RecommendFragment);
				d0_RecommendFragment = null;
			}
			if (e0_ProfileFragment != null) {
				ft.remove(e0_ProfileFragment);
				e0_ProfileFragment = null;
			}
			if (indexFragment != null) {
				ft.remove(indexFragment);
				indexFragment = null;
			}

			indexFragment = new B0_IndexFragment();
			ft.add(R.id.tab_content, indexFragment);

			break;
		case 1:
			if (c0_ShoppingCartFragment != null) {
				ft.remove(c0_ShoppingCartFragment);
				c0_ShoppingCartFragment = null;
			}

			if (indexFragment != null) {
				ft.remove(indexFragment);
				indexFragment = null;
			}
			if (e0_ProfileFragment != null) {
				ft.remove(e0_ProfileFragment);
				e0_ProfileFragment = null;
			}

			if (d0_RecommendFragment != null) {
				ft.remove(d0_RecommendFragment);
				d0_RecommendFragment = null;
			}

			d0_RecommendFragment = new D0_RecommendFragment();
			ft.add(R.id.tab_content, d0_RecommendFragment);

			break;
		case 2:
			if (d0_RecommendFragment != null) {
				ft.remove(d0_RecommendFragment);
				d0_RecommendFragment = null;
			}

			if (indexFragment != null) {
				ft.remove(indexFragment);
				indexFragment = null;
			}
			if (e0_ProfileFragment != null) {
				ft.remove(e0_ProfileFragment);
				e0_ProfileFragment = null;
			}

			if (c0_ShoppingCartFragment != null) {
				ft.remove(c0_ShoppingCartFragment);
				c0_ShoppingCartFragment = null;
			}

			c0_ShoppingCartFragment = new C0_ShoppingCartFragment();
			ft.add(R.id.tab_content, c0_ShoppingCartFragment);

			break;
		case 3:
			if (d0_RecommendFragment != null) {
				ft.remove(d0_RecommendFragment);
				d0_RecommendFragment = null;
			}
			if (indexFragment != null) {
				ft.remove(indexFragment);
				indexFragment = null;
			}
			if (c0_ShoppingCartFragment != null) {
				ft.remove(c0_ShoppingCartFragment);
				c0_ShoppingCartFragment = null;
			}

			if (e0_ProfileFragment != null) {
				ft.remove(e0_ProfileFragment);
				e0_ProfileFragment = null;
			}

			e0_ProfileFragment = new E0_ProfileFragment();
			ft.add(R.id.tab_content, e0_ProfileFragment);

			break;

		default:
			break;
		}
		// commitAllowingStateLoss lets a switch go through after onSaveInstanceState, for example
		// when a broadcast arrives while the activity is stopped. That switch may be missing if
		// the activity is later restored from saved state.
		ft.commitAllowingStateLoss();
	}

	@Override
	public void onClick(View v) {
		// Maps each footer button to its tab index, 0 to 3.
		switch (v.getId()) {
		case R.id.mainshopbtn:
			seletebg(0);

			break;
		case R.id.categorybtn:
			seletebg(1);

			break;
		case R.id.cartbtn:
			seletebg(2);

			break;
		case R.id.userbtn:
			seletebg(3);
			break;
		default:
			break;

		}
	}

	private Fragment indexFragment;
	private Fragment d0_RecommendFragment;
	private Fragment c0_ShoppingCartFragment;
	private Fragment e0_ProfileFragment;
	private StateReceiver stateReceiver;
	private Resources resource;
	private ColorStateList normalTextColor;
	private ColorStateList normalTextColor2;

	// Switches tab; ignores switches less than a second after the previous one.
	private void seletebg(int i) {
		// Example: with an accepted switch at t, a click at t+600 ms is ignored and one at t+1200
		// ms goes through.
		if (System.currentTimeMillis() - lastSwitchTime > 1000) {
			switch (i) {
			case 0:
				// select runs before the bar is repainted, so the fragment and the highlighted
				// button change within the same call.
				select(0);
				mainshop.setBackgroundResource(R.drawable.footer_store_ba_icon_a);
				categorybtn
						.setBackgroundResource(R.drawable.footer_search_icon);
				cartbtn.setBackgroundResource(R.drawable.footer_shopping_cart_icon);
				userbtn.setBackgroundResource(R.drawable.footer_user_icon);
				break;
			case 1:
				select(1);
				mainshop.setBackgroundResource(R.drawable.footer_store_bar_icon);
				categorybtn
						.setBackgroundResource(R.drawable.footer_search_active_icon);
				cartbtn.setBackgroundResource(R.drawable.footer_shopping_cart_icon);
				userbtn.setBackgroundResource(R.drawable.footer_user_icon);
				break;
			case 2:
				select(2);
				mainshop.setBackgroundResource(R.drawable.footer_store_bar_icon);
				categorybtn
						.setBackgroundResource(R.drawable.footer_search_icon);
				cartbtn.setBackgroundResource(R.drawable.footer_shopping_cart_active_icon);
				userbtn.setBackgroundResource(R.drawable.footer_user_icon);
				break;
			case 3:
				select(3);
				mainshop.setBackgroundResource(R.drawable.footer_store_bar_icon);
				categorybtn
						.setBackgroundResource(R.drawable.footer_search_icon);
				cartbtn.setBackgroundResource(R.drawable.footer_shopping_cart_icon);
				userbtn.setBackgroundResource(R.drawable.footer_user_active_icon);
				break;
			default:
				break;
			}
			// This line sits outside the switch, so an out-of-range index changes nothing on
			// screen yet still restarts the one-second window.
			lastSwitchTime = System.currentTimeMillis();
		}

	}

	public class StateReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Only the action registered in onStart is handled; a receiver for other actions would
			// need both the filter and this check extended.
			if (intent.getAction().equals("com.llkzcat.SeleteReceiver")) {
				// A missing "page" extra defaults to 0, the index tab. Going through seletebg
				// applies the same throttle as a button click.
				int page = intent.getIntExtra("page", 0);
				seletebg(page);
			}
		}
	}
}
