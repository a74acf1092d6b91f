/*
 * Sign-in screen that takes a phone number and an SMS code, asks LoginModel for the code (getPin)
 * or a login, and reacts to the model's replies in OnMessageResponse. It also offers a WeChat
 * authorization request, an agreement toggle that must be on to log in, and an auto sign-in
 * checkbox whose saved state is read from the "userInfo" preferences. A Handler re-posts one
 * Runnable every second to count down from 60 while the code button is disabled; onDestroy removes
 * it. A successful login dismisses the progress dialog, finishes the screen and broadcasts the
 * login; returning from sign-up with data finishes with RESULT_OK.
 */
package com.obbero.cat.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.external.androidquery.callback.AjaxStatus;
import com.obbero.BeeFramework.activity.BaseActivity;
import com.obbero.BeeFramework.model.BusinessResponse;
import com.obbero.BeeFramework.view.ToastView;
import com.obbero.cat.R;
import com.obbero.cat.model.LoginModel;
import com.obbero.cat.model.ProtocolConst;
import com.obbero.cat.mytools.ImageTextButton;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.json.JSONException;
import org.json.JSONObject;

public class A0_SigninActivity extends BaseActivity implements View.OnClickListener,BusinessResponse{
	private CheckBox login_auto_login;
	private EditText userName,vercode;
	private Button login;
	private TextView register,register_register_new,a0_agreementtext,getpin;
	private ImageView back,a0_agreementimg;
	private ImageTextButton weixinLogin;
	private ProgressDialog pd = null;
	private SharedPreferences shared;
	private SharedPreferences.Editor editor;
	private LoginModel loginModel;
	private String name,code;
	/**
	 * Mirrors the auto sign-in checkbox through its listener and is passed to each LoginModel when
	 * it is constructed.
	 */
	private Boolean isAutoLogin=false;
	private Resources resource;
	private String phoneEmptyText,codeEmptyText;
	private String hold,agreementErr,hold_ongetpin;
    /**
     * Seconds left in the code countdown; 0 means no countdown is running, which is what allows a
     * new code request.
     */
    private long time;
    private Runnable runnable;
    private Handler handler;
    /**
     * Starts true and flips on each tap of the agreement image; a login attempt is refused with
     * agreementErr while it is false.
     */
    private boolean isAgreement = true;
    
    private String APP_ID = "YOUR_WECHAT_APP_ID";
    private IWXAPI api;
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.a0_signin);
		resource = getBaseContext().getResources();
		phoneEmptyText = resource.getString(R.string.phone_cannot_be_empty);
		codeEmptyText = resource.getString(R.string.code_not);
		hold = resource.getString(R.string.hold_on);
		agreementErr = resource.getString(R.string.agreementErr);
		hold_ongetpin = resource.getString(R.string.hold_ongetpin);
		shared = getSharedPreferences("userInfo", MODE_PRIVATE);
		
		
		// The API object is created and the app id registered before any SendAuth request is sent
		// from the button below.
		api = WXAPIFactory.createWXAPI(this, APP_ID, true);
		api.registerApp(APP_ID);
		
		back = (ImageView) findViewById(R.id.login_back);
		login = (Button) findViewById(R.id.login_login);
		userName = (EditText) findViewById(R.id.login_name);
		vercode= (EditText) findViewById(R.id.login_password);
		register = (TextView) findViewById(R.id.login_register);
		a0_agreementtext = (TextView) findViewById(R.id.a0_agreementtext);
		a0_agreementimg = (ImageView) findViewById(R.id.a0_agreementimg);
		register_register_new = (TextView) findViewById(R.id.register_register_new);
		getpin = (TextView) findViewById(R.id.getpin);
		
		weixinLogin = (ImageTextButton) findViewById(R.id.login_weixin);
		weixinLogin.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				SendAuth.Req req = new SendAuth.Req();
				req.scope = "snsapi_userinfo";
				req.state = "wechat_sdk_demo_test";
				api.sendReq(req);
			}
		});
		
		a0_agreementimg.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(isAgreement){
					a0_agreementimg.setImageDrawable(getResources().getDrawable(R.drawable.icon_nochoice));
					isAgreement = false ;
				}else{
					a0_agreementimg.setImageDrawable(getResources().getDrawable(R.drawable.icon_choice));
					isAgreement = true ;	
				}
			}
		});
		a0_agreementtext.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(A0_SigninActivity.this, AboutActivity.class);
				startActivity(intent);
			}
		});
		login_auto_login = (CheckBox) findViewById(R.id.login_auto_login);
		login_auto_login.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

				if (login_auto_login.isChecked()) {
					isAutoLogin = true;
				} else {
					isAutoLogin = false;
				}
			}
		});
		// setChecked fires the listener only when the state changes, so a saved true turns
		// isAutoLogin true before the model is built below; a saved false leaves it at its initial
		// false.
		login_auto_login.setChecked(shared.getBoolean("isAuto", false));
		// 自动登录时填入保存的用户名
		if (shared.getBoolean("isAuto", false)) {
			userName.setText(shared.getString("name", ""));
		}
		getpin.setOnClickListener(this);
		back.setOnClickListener(this);
		login.setOnClickListener(this);
		register.setOnClickListener(this);
		register_register_new.setOnClickListener(this);
		// Built with the flag as it stands now; a login click replaces it so a later change to the
		// checkbox is picked up.
		loginModel = new LoginModel(this,isAutoLogin);
		loginModel.addResponseListener(this);
	}

	@Override
	protected void onDestroy() {
		// runnable is only assigned together with handler in the code branch, so a non-null
		// runnable implies a usable handler.
		if(runnable!=null){
			handler.removeCallbacks(runnable);// stop the pending countdown
		}
		super.onDestroy();
	}
	public void onClick(View v) {
		
	    switch (v.getId()) {
	    
	    case R.id.login_back:
	    	finish();
			CloseKeyBoard();
			overridePendingTransition(R.anim.push_up_in, R.anim.push_up_out);
	    	break;
	    	
		case R.id.login_login:
			name = userName.getText().toString();
			code = vercode.getText().toString();
			// Checks run in order phone, code, agreement, and only the first failure is shown as a
			// centered toast.
			if ("".equals(name)) {
				ToastView toast = new ToastView(A0_SigninActivity.this, phoneEmptyText);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
			} else if ("".equals(code)) {
				ToastView toast = new ToastView(A0_SigninActivity.this, codeEmptyText);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
			} else if (!isAgreement) {
				ToastView toast = new ToastView(A0_SigninActivity.this,
						agreementErr);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
			} else {
				// The dialog is dismissed when the login fails, or before a successful login finishes
				// the activity.
				// The auto sign-in box may have changed since onCreate built the model.
				loginModel.removeResponseListener(this);
				loginModel = new LoginModel(this, isAutoLogin);
				loginModel.addResponseListener(this);
				loginModel.login(name, code);
				CloseKeyBoard();
				// A new dialog is made on each accepted click and kept in pd so OnMessageResponse
				// can dismiss it.
				pd = new ProgressDialog(this); 
				pd.setMessage(hold);
				pd.show();
			}
			break;
			
		case R.id.register_register_new:
			Intent intent = new Intent(this,A1_SignupActivity.class);
			// Request code 1 is what onActivityResult matches to treat a finished sign-up as a
			// login.
			startActivityForResult(intent, 1);
			break;
			
		case R.id.getpin:
			// Setting 60 first blocks re-entry; with an empty phone it is put back to 0 so the
			// button works again. Trace: ticks show 59 down to 0, one per second, and the tick
			// after 0 restores the label and clickability, about 61 seconds after the tap.
			if(time == 0){
			time = 60;
			name = userName.getText().toString();
			if ("".equals(name)) {
				time = 0;
				ToastView toast = new ToastView(this, phoneEmptyText);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
			} else {
				handler = new Handler();
				runnable =  new Runnable() {
					public void run() {
						if (time != 0) {
							time = time - 1;
							getpin.setText("(" + time + ")秒后可在获取");
							// Re-posting the same Runnable keeps the countdown going; nothing else
							// schedules the next tick.
							handler.postDelayed(runnable, 1000);
						} else {
							String pintext = resource.getString(R.string.getvercode);
							getpin.setClickable(true);
							getpin.setText(pintext);
							handler.removeCallbacks(runnable);
						}
					}
				};
				getpin.setClickable(false);				
				handler.postDelayed(runnable, 1000);
				// The code is requested as the countdown starts; a failed request does not reset
				// the countdown.
				loginModel.getPin(name);
				CloseKeyBoard();
			}
		}
		break;
	}
	}

	public void OnMessageResponse(String url, JSONObject jo,AjaxStatus status) throws JSONException {
		// succeed 1 is success and 0 failure; any other value changes nothing, so the dialog stays
		// up.
		if(loginModel.responseStatus.succeed == 1){
			// The request is told apart by the URL suffix, since login and code replies arrive
			// through this one callback.
			if(url.endsWith(ProtocolConst.LOGIN)){
				 StatService.onEvent(this, "1", "pass", 1);			
				if(pd!=null)
					pd.dismiss();
				finish();
				overridePendingTransition(R.anim.push_up_in, R.anim.push_up_out);
				Intent broadIntent = new Intent();
				broadIntent.putExtra("login", true);
				// Other screens listening for this action learn of the login; the extras carry
				// login true and page 0.
				broadIntent.setAction("com.llkzcat.SeleteReceiver"); // 设置动作
				broadIntent.putExtra("page", 0);
				sendBroadcast(broadIntent);
			}
			else if(url.endsWith(ProtocolConst.GETPIN)){
				ToastView toast = new ToastView(this, "获取成功请注意接收短信");
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
			}
		}else if(loginModel.responseStatus.succeed == 0){
			// On failure only the dialog is dismissed, leaving the entered values for another try.
			if(pd!=null)
				pd.dismiss();
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any non-null result from sign-up counts as signed in, whatever resultCode is.
		if(requestCode==1){
			if(data!=null){
				Intent intent = new Intent();
				intent.putExtra("login", true);
				setResult(RESULT_OK, intent);
				finish();
				overridePendingTransition(R.anim.push_up_in, R.anim.push_up_out);
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			overridePendingTransition(R.anim.push_up_in, R.anim.push_up_out);
		}
		// Back is consumed here after finishing with the slide animation; other keys go to the
		// default handling.
		return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
	}
	/** 关闭键盘的方法 */
	public void CloseKeyBoard() {
		userName.clearFocus();
		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		// Hiding by userName's window token closes the keyboard for the whole window, whichever
		// field had focus.
		imm.hideSoftInputFromWindow(userName.getWindowToken(), 0);
	}
}
