/*
 * Builds the home screen and gives it voice dictation through the iFlytek speech SDK. onCreateView
 * inflates the layout, creates the recognizer, applies the language and timeout settings, and
 * places a B0_IndexFragment into home_content. showRecognizerDialog starts listening; results,
 * errors and recording events go to mRecoListener, which mostly logs them. The static mPager is
 * shared with LeftFragment and with isFirst and isEnd. Page selections are passed on to an
 * optional OnDragListener, and onDetach clears the support Fragment's child manager by reflection.
 */
package com.obbero.cat.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.external.eventbus.util.VoiceToTextResult;
import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.RecognizerListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechRecognizer;
import com.iflytek.cloud.SpeechUtility;
import com.obbero.BeeFramework.view.ToastView2;
import com.obbero.cat.R;
import com.obbero.cat.model.GoodsListModel;

import java.lang.reflect.Field;
import java.util.ArrayList;

/**
 * 兼容Fragment内嵌Fragment问题
 * onDetach时进行处理
 */
public class HomeFragment extends Fragment{
	/**
	 * Static so that LeftFragment's menu list can switch pages through HomeFragment.mPager;
	 * isFirst and isEnd also read it, so it must be set before they are called.
	 */
	public static ViewPager mPager;

	private Intent searchIntent;//搜索的意图
	//搜索按钮
	private ImageView search;

	//标题Logo
	private ImageView title;
	
	//用户
	private ImageView user;
	//菜谱
	private ImageView back;
	//购物车
	private ImageView shopcart;
	private ImageView ivBottomLine;

	
	private ArrayList<Fragment> fragmentsList;
	private MyFragmentPagerAdapter adapter;
	
	private B0_IndexFragment b0_IndexFragment;
	
	/**
	 * Set through setOnDragListener; while it is null, page selections notify nobody.
	 */
	OnDragListener onDragListener = null;
	
	public static final int num = 2;
	private int bottomLineWidth;
	/**viewpager 的偏移量 */
	private int offset = 0;        
	/**当前页数 */
	private int currIndex = 0;  
	Resources resources; 
	
	 //语音识别
	private SpeechRecognizer mIat;
	private boolean isScan = false;
	private int position_one;
	

	public void setOnDragListener(OnDragListener l){
		onDragListener = l;
		
	}
	
	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_home, null);
		title=(ImageView)view.findViewById(R.id.home_title);
		title.setVisibility(View.VISIBLE);
		// Sets up the SDK utility for the activity. It runs before createRecognizer, which needs
		// it.
		SpeechUtility.createUtility(getActivity(), "appid=YOUR_APP_ID");
		//1.创建SpeechRecognizer对象，第二个参数：本地听写时传InitListener
		mIat= SpeechRecognizer.createRecognizer(getActivity(), mInitListener);
		//2.设置听写参数，详见《科大讯飞MSC API手册(Android)》SpeechConstant类
		mIat.setParameter("domain", "iat");
		mIat.setParameter("language", "zh_cn");
		mIat.setParameter("accent", "mandarin ");
		//3.设置参数
		setParam() ;
		// Runs each time the view is created, so every new view gets a fresh index fragment.
		showIndexFragment();
		return view;
	}
	/**
	 * mIat exists only once onCreateView has run. The toast is centred at the top and moved down
	 * 200 pixels.
	 */
	public void showRecognizerDialog() {
		//开始听写
		mIat.startListening(mRecoListener); 
		ToastView2 toastView=new ToastView2(getActivity(), "说出宝贝名称啦 ");
		toastView.setGravity(Gravity.CENTER|Gravity.TOP, 0, 200);
		toastView.show();
	}
	InitListener mInitListener=new InitListener() {
		@Override
		public void onInit(int code) {
			
		}
	};
	private RecognizerListener mRecoListener=new RecognizerListener() {
		// 听写结果回调接口 (返回Json 格式结果，用户可参见附录 13.1)；
			public void onResult(RecognizerResult results,  boolean isLast) { 
				// VoiceToTextResult.getResult turns the SDK result into plain text.
				String text=VoiceToTextResult.getResult(results);
				if(!text.equals("")){
					// Drops the final character of non-empty text, so a one-character text becomes
					// empty.
					String result= text.substring(0,text.length()-1);
				}
				Log.v("xxxx", "搜索");
			}
			// 会话发生错误回调接口
			public void onError(SpeechError error) {
				Log.v("xxxx", "error"+error); 
		
			}
			// 开始录音
			public void onBeginOfSpeech() {
				Log.v("xxxx", "start");
			}
			//音量值0~30 
			public void onVolumeChanged(int volume) {

			}
			// 结束录音
			public void onEndOfSpeech() {
				Log.v("xxxx", "end");
			}
			// 扩展用接口
			public void onEvent(int eventType, int arg1,int arg2, String msg) {
				Log.v("xxxx", "error"+eventType);
			}
	};
	
	/**
	 * 	参数配置
	 */
	@SuppressLint("SdCardPath")
	public void setParam(){
		
		mIat.setParameter("language", "zh_cn");
		//设置语音前端点超时时间
		mIat.setParameter("vad_bos", "4000" );
		//设置语音后端点超时时间 
		mIat.setParameter("vad_eos", "1000" );
		// 设置标点符号 1为用  
		mIat.setParameter("asr_ptt", "1" );
		//asr_audio_path保存录音文件路径，如不再需要，设置value为null即可，默认存储路径为 /sdcard/iflytek/wavaudio.pcm
		mIat. setParameter( "asr_audio_path" , "/sdcard/iflytek/wavaudio.pcm" );

	}
	

	private void showIndexFragment(){
		// The index fragment goes into home_content through the activity's
		// manager, so it is not a child of this fragment and follows the activity's lifecycle; it
		// replaces the one an earlier view or a restored activity put there.
		FragmentManager fmg = getActivity().getSupportFragmentManager();
		FragmentTransaction ft = fmg.beginTransaction();
		b0_IndexFragment = new B0_IndexFragment();
		ft.replace(R.id.home_content, b0_IndexFragment);
		// Only the local reference is cleared; the committed transaction still adds the fragment.
		b0_IndexFragment=null;
		// commit is asynchronous; the replacement takes effect after onCreateView returns.
		ft.commit();
	}
	
	
	/**
	 * viewpager改变监听
	 */
	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener{

		@Override
		public void onPageSelected(int position) {
			// Only page selection is passed on; scroll callbacks do nothing.
			if(onDragListener != null)
				onDragListener.onDrag();
		}

		@Override
		public void onPageScrolled(int position, float positionOffset,
				int positionOffsetPixels) {
		}

		@Override
		public void onPageScrollStateChanged(int state) {
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}
	
	public interface OnDragListener{
		void onDrag();
	}

	
	@Override
	public void onDetach() {
		super.onDetach();

		try {
			// Reads the private field of the support Fragment class by name. If it is missing or
			// inaccessible, the error is rethrown as a RuntimeException and detaching fails.
			Field childFragmentManager = Fragment.class.getDeclaredField("mChildFragmentManager");
			childFragmentManager.setAccessible(true);
			// Nulling the field after detach means a reattached fragment starts with a new child
			// fragment manager instead of the old one.
			childFragmentManager.set(this, null);

		} catch (NoSuchFieldException e) {
			throw new RuntimeException(e);
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}

	}
	
	@Override
	public void onResume() {
		super.onResume();
	}
	/*********************************************************
	 * 
	 * 	判断当前页是不是第一页
	 * 
	 **********************************************************/
	public boolean isFirst(){
		// True only on page index 0.
		return mPager.getCurrentItem()==0;
	}
	/**********************************************
	 * 
	 * 
	 * 判断当前页是不是最后一列
	 **************************************************/
	public boolean isEnd(){
		Log.v("xxxx", mPager.getCurrentItem()+"LLL"+GoodsListModel.ids.size());
		// Compares the page index with the size of ids. With 3 ids it is true only at index 3, one
		// past the last id index.
		return mPager.getCurrentItem()==GoodsListModel.ids.size();
	}
}
