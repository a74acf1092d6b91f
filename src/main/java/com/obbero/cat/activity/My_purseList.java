/*
 * Shows the user's card list. onResume asks MypurseModel for the cards, and the model calls back
 * OnMessageResponse. A reply ending in the PURSE_LIST path makes setMypurse either show an
 * empty-state image with a toast or build a Mypurse_listAdapter over the model's list, passing on
 * the flag extra from the launching intent. A CardPay reply either returns result code 7 with a
 * vipid extra or shows a toast when its status does not report success.
 */
package com.obbero.cat.activity;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.external.androidquery.callback.AjaxStatus;
import com.obbero.BeeFramework.activity.BaseActivity;
import com.obbero.BeeFramework.model.BusinessResponse;
import com.obbero.BeeFramework.view.ToastView;
import com.obbero.cat.MfjshopManager;
import com.obbero.cat.R;
import com.obbero.cat.adapter.Mypurse_listAdapter;
import com.obbero.cat.model.MypurseModel;
import com.obbero.cat.model.ProtocolConst;
import com.obbero.cat.protocol.STATUS;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONException;
import org.json.JSONObject;

public class My_purseList extends BaseActivity implements BusinessResponse {

	private ListView listView;// 列表项
	private MypurseModel mypurseModel;
	private ImageView back;
	public Handler messageHandler;
	private Mypurse_listAdapter mypurse_listAdapter;
	private TextView title;
	private String Card_hao;
	public int flag;
	private ImageView bg;
	private int VipCard_id;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.my_purse1);

		Intent intent = getIntent();
		Resources resources = getBaseContext().getResources();

		// flag defaults to 0 when the caller sets no such extra; VipCard_id defaults to 0 the same
		// way.
		this.flag = intent.getIntExtra("flag", 0);// flag 传给列表适配器
		this.VipCard_id = intent.getIntExtra("VipCard_id", 0);// 页面自己本身的VipCard_id;

		getLayoutInflater().inflate(R.layout.my_purse_item, null);
		this.listView = ((ListView) findViewById(R.id.mypurse_list));
		this.bg = (ImageView) findViewById(R.id.mypurse_list_bg);// 空数目时显示
		// Registering this activity as listener is what routes the model's replies into
		// OnMessageResponse, and it is done here before onResume sends the first request.
		this.mypurseModel = new MypurseModel(this);// MypurseModel 获取购物卡列表
		this.mypurseModel.addResponseListener(this);

		title = (TextView) findViewById(R.id.top_view_text);
		String titles = resources.getString(R.string.mycard_pack);
		title.setText(titles);

		back = (ImageView) findViewById(R.id.top_view_back);
		// The adapter is handed this handler as parentHandler, but its messages are ignored.
		messageHandler = new Handler() {
			public void handleMessage(Message msg) {
			}
		};

		back.setOnClickListener(new android.view.View.OnClickListener() {
					public void onClick(View v) {
						My_purseList.this.finish();

					}
				});
	}

	/**
	 * Runs after every list reply, and onResume reloads on every return to the screen, so a fresh
	 * adapter replaces the previous one each time rather than updating it.
	 */
	public void setMypurse() {
		if (mypurseModel.mypurseList.size() == 0) {// 没有数据、就显示文本框没有购物卡数据
			listView.setVisibility(View.GONE);

			ToastView toastView = new ToastView(this, getBaseContext().getResources().getString(R.string.NO_money));
			toastView.setGravity(Gravity.CENTER, 0, 0);
			toastView.show();

			this.bg.setVisibility(View.VISIBLE);
		} else {
			this.bg.setVisibility(View.GONE);

			this.listView.setVisibility(View.VISIBLE);
			this.mypurse_listAdapter = new Mypurse_listAdapter(this,
					this.mypurseModel.mypurseList, this.flag);// 加载出列表
			this.listView.setAdapter(this.mypurse_listAdapter);
			this.mypurse_listAdapter.parentHandler = this.messageHandler;
		}

	}

	public void OnMessageResponse(String url, JSONObject jo, AjaxStatus status)
			throws JSONException {
		if (url.endsWith(ProtocolConst.PURSE_LIST)) {
			setMypurse();// 购物卡列表的jeson解析完成后执行方法

		} else if (url.endsWith(ProtocolConst.PURSE_LIST)) {
			Intent it = new Intent();
			it.putExtra("mypurse", "mypurse");
			this.setResult(RESULT_OK, it);
			this.finish();
		} else if (url.endsWith(ProtocolConst.CardPay)) {// 支付结果
			// Payment counts as accepted only when the status object's succeed field equals 1; any
			// other value shows the error toast and leaves the screen open.
			STATUS responseStatus = STATUS.fromJson(jo.optJSONObject("status"));

			if (responseStatus.succeed == 1) {
				Intent intent = new Intent();
				intent.putExtra("vipid", Card_hao);
				// The caller receives result code 7 here rather than RESULT_OK.
				this.setResult(7, intent);
				this.finish();
			} else {
				Toast.makeText(this, "密码错误", Toast.LENGTH_LONG).show();
			}
		}
	}

	/**
	 * Back closes the screen; other keys are handled as usual.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			this.finish();
		}
		// Returning true for Back consumes the key, so the default back handling does not run
		// again after finish.
		return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
	}

	protected void onResume() {
		super.onResume();

		// The card list is requested on every resume, not just on creation, so it refreshes when
		// the user comes back from another screen.
		mypurseModel.getCardList();

		// Page tracking and the analytics resume call run only when an app key is configured.
		if (MfjshopManager.getUmengKey(this) != null) {
			MobclickAgent.onPageStart("MyourseAddressManage");
			MobclickAgent.onResume(this, MfjshopManager.getUmengKey(this), "");
		}
	}
}
