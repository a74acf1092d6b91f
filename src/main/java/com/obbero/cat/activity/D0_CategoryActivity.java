/*
 * Shows the top-level product categories loaded through SearchModel and routes a tap by category.
 * A category that has children opens D1_CategoryActivity, and a leaf opens TwoGoodsActivity. The
 * adapter is given the model's categoryArrayList, so when the category response arrives
 * OnMessageResponse only notifies the adapter. The class also holds a speech recognizer driven by
 * onTouch: a press starts listening and shows a toast, and a release schedules a task on the
 * shared Timer that stops listening 2500 ms later. onDestroy cancels that Timer.
 */
package com.obbero.cat.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.external.androidquery.callback.AjaxStatus;
import com.external.eventbus.util.VoiceToTextResult;
import com.external.maxwin.view.XListView;
import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.RecognizerListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechRecognizer;
import com.obbero.BeeFramework.activity.BaseActivity;
import com.obbero.BeeFramework.model.BusinessResponse;
import com.obbero.BeeFramework.view.ToastView2;
import com.obbero.cat.R;
import com.obbero.cat.adapter.D0_CategoryAdapter;
import com.obbero.cat.model.ProtocolConst;
import com.obbero.cat.model.SearchModel;
import com.obbero.cat.protocol.CATEGORY;
import com.umeng.analytics.MobclickAgent;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class D0_CategoryActivity extends BaseActivity implements BusinessResponse,View.OnTouchListener {
	/**
	 * One Timer serves every touch release, and its background thread runs the stop tasks, so
	 * stopListening and ToastView2.cancel run off the main thread.
	 */
	private final Timer timer = new Timer();
	private D0_CategoryAdapter parentListAdapter;
	private XListView parentListView;
	private SearchModel searchModel;
	private Button[] btn;  
	private static View menuView;
	private AlertDialog.Builder builder;
	private ImageView title;
	private TextView top_view_text;
	private ImageView top_view_back;
	private TimerTask task;
	private static PopupWindow popupWindow;
	private static LayoutInflater inflater;
	private boolean isScan = false;   
	private String show = null;
	private SpeechRecognizer mIat;
	private ToastView2 listeningToast;
	InitListener mInitListener = new InitListener() {

		@Override
		public void onInit(int code) {

		}
	};

	RelativeLayout cancle, compelete;

	private RecognizerListener mRecoListener = new RecognizerListener() {

		@Override
		public void onError(SpeechError error) {
			Log.v("xxxx", "error" + error);
		}

		@Override
		public void onEvent(int eventType, int arg1, int arg2, String obj) {
			Log.v("xxxx", "error" + eventType);
		}

		@Override
		public void onResult(RecognizerResult results, boolean isLast) {
			// A non-empty result has its final character dropped, so "abc." becomes "abc"; an
			// empty result leaves query empty.
			String result = VoiceToTextResult.getResult(results);
			String query = "";
			if (!result.equals("")) {
				query = result.substring(0, result.length() - 1);
			}
			Log.v("xxxx", "搜索");
			
		}

		@Override
		public void onBeginOfSpeech() {
			Log.v("xxxx", "start");
		}

		@Override
		public void onEndOfSpeech() {
			Log.v("xxxx", "end");
		}

		@Override
		public void onVolumeChanged(int volume) {
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.d0_category);
		
		top_view_text=(TextView)findViewById(R.id.top_view_text);
		
		
		top_view_back=(ImageView)findViewById(R.id.top_view_back);
		top_view_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
				overridePendingTransition(R.anim.push_left_in,R.anim.push_left_out);
			}
		});
		
		top_view_text.setText(getBaseContext().getResources().getString(R.string.product_category));
		
		show = getIntent().getStringExtra("show");
		if(show!=null){
			title=(ImageView)findViewById(R.id.home_title);
			title.setVisibility(View.VISIBLE);
			
		}
		parentListView = (XListView) findViewById(R.id.parent_list);

		// The recognizer is created once per screen, and language is set here and again in
		// setParam.
		mIat = SpeechRecognizer.createRecognizer(this, mInitListener);
		mIat.setParameter("domain", "iat");
		mIat.setParameter("language", "zh_cn");
		mIat.setParameter("accent", "mandarin ");
		setParam();

		// searchModel is null on each new instance, so every creation of this screen starts a
		// category request before registering itself for the response.
		if (searchModel == null) {
			searchModel = new SearchModel(D0_CategoryActivity.this);
			searchModel.searchCategory();
		}
		searchModel.addResponseListener(this);

		// The adapter reads the model's categoryArrayList directly, so the rows shown are whatever
		// that list holds when notifyDataSetChanged runs.
		parentListAdapter = new D0_CategoryAdapter(this, searchModel.categoryArrayList,
				false);
		parentListView.setAdapter(parentListAdapter);

		// Both pull gestures are off because the category list is loaded only once.
		parentListView.setPullLoadEnable(false);
		parentListView.setPullRefreshEnable(false);

		parentListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// XListView puts a header row at position 0, so data index is position - 1.
				if (position > 0 && position - 1 < searchModel.categoryArrayList.size()) {
					CATEGORY category = searchModel.categoryArrayList.get(position - 1);
					try {
						// A category with children is handed on whole as JSON with its name. A
						// leaf sends its id as a string, its name and activityflag "1". If toJson
						// throws, the exception is logged and nothing opens.
						if (category.children.size() > 0) {
							Intent it = new Intent(D0_CategoryActivity.this, D1_CategoryActivity.class);
							it.putExtra("category", category.toJson().toString());
							it.putExtra("category_name", searchModel.categoryArrayList.get(position-1).name);
							startActivity(it);

						} else {
							Intent intent=new Intent(D0_CategoryActivity.this, TwoGoodsActivity.class);
							intent.putExtra("categoryid", String.valueOf(category.id));
							intent.putExtra("titlename", category.name);
							intent.putExtra("activityflag", "1");
							startActivity(intent);

						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		});
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		

	}

	@Override
	public void OnMessageResponse(String url, JSONObject jo, AjaxStatus status) {
		// A keyword-search response is ignored here; only the category response refreshes the
		// list.
		if (url.endsWith(ProtocolConst.SEARCHKEYWORDS)) {

		} else if (url.endsWith(ProtocolConst.CATEGORY)) {
			parentListAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Cancelling the Timer discards any stop task still waiting from a recent release.
		timer.cancel();


	}

	@Override
	public void onResume() {
		super.onResume();
		
		// The page-start call here pairs with the page-end call in onPause under the same page
		// name, "Search".
		MobclickAgent.onPageStart("Search");
	}

	@Override
	public void onPause() {
		super.onPause();
		
		MobclickAgent.onPageEnd("Search");
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// A press starts listening and shows the prompt near the top, 200 px down. A release only
		// schedules the stop, so speech keeps being captured for 2500 ms after the finger lifts.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
		
			mIat.startListening(mRecoListener);
			listeningToast = new ToastView2(D0_CategoryActivity.this, "说出宝贝名称啦 ");
			listeningToast.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, 200);
			listeningToast.show();
		} else if (event.getAction() == MotionEvent.ACTION_UP) {
			task = new TimerTask() {

				@Override
				public void run() {
					mIat.stopListening();
					ToastView2.cancel();

				}
			};
			// Every release schedules a new task on the same Timer, which is cancelled when the
			// screen is destroyed.
			timer.schedule(task, 2500);

		}
		// Returning false leaves the event unconsumed, so the touched view still gets its own
		// handling.
		return false;
	}

	// 创建对话框
	private void createDialog() {
		// The dialog uses the toast_view layout. The positive button stops the recognizer, while
		// the negative one only dismisses the dialog.
		builder = new AlertDialog.Builder(this, android.R.style.Theme_Holo_Dialog);
		builder.setCancelable(true);
		builder.setMessage("请大声的说话吧!");
		View view = LayoutInflater.from(getApplicationContext()).inflate(
				R.layout.toast_view, null);
		builder.setView(view);
		builder.setNegativeButton("取消",
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).setPositiveButton("说完了",
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						
						mIat.stopListening();
					}
				}).create().show();

	}

	@SuppressLint("SdCardPath")
	public void setParam() {
		// Language is set again alongside the other recognizer options, and the audio path is a
		// fixed location under /sdcard, which is why the lint warning is suppressed.
		mIat.setParameter("language", "zh_cn");
		mIat.setParameter("vad_bos", "4000");
		mIat.setParameter("vad_eos", "1000");
		mIat.setParameter("asr_ptt", "1");
		mIat.setParameter("asr_audio_path",
				"/sdcard/iflytek/wavaudio.pcm");
	}
}
