/*
 * Signs up a new user by phone and SMS code through LoginModel. The pin button asks the server to
 * send a code, and submit signs in with the phone and the code. The screen listens to the model
 * for both replies. Empty fields are caught before any request and shown as a centred toast. Only
 * a reply whose responseStatus.succeed is 1 changes anything here.
 */
package com.obbero.cat.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;

import com.external.androidquery.callback.AjaxStatus;
import com.obbero.BeeFramework.activity.BaseActivity;
import com.obbero.BeeFramework.model.BusinessResponse;
import com.obbero.BeeFramework.view.ToastView;
import com.obbero.cat.R;
import com.obbero.cat.model.LoginModel;
import com.obbero.cat.model.ProtocolConst;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * New user sign-up by phone and SMS code: the server makes the user at the first sign-in with a
 * code. Success returns a result to A0_SigninActivity, which then closes signed in.
 */
public class A1_SignupActivity extends BaseActivity implements View.OnClickListener, BusinessResponse {
	private EditText signup_phone, signup_code;
	private LoginModel loginModel;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.a1_signup);
		signup_phone = (EditText) findViewById(R.id.signup_phone);
		signup_code = (EditText) findViewById(R.id.signup_code);
		findViewById(R.id.top_view_back).setOnClickListener(this);
		findViewById(R.id.signup_getpin).setOnClickListener(this);
		findViewById(R.id.signup_submit).setOnClickListener(this);
		loginModel = new LoginModel(this, false);
		// Registering as listener is what lets OnMessageResponse hear the replies to both getPin
		// and login.
		loginModel.addResponseListener(this);
	}

	public void onClick(View v) {
		String phone = signup_phone.getText().toString();
		switch (v.getId()) {
		case R.id.top_view_back:
			finish();
			break;
		case R.id.signup_getpin:
			// Only the exact empty string is refused, so a phone made of spaces still goes to the
			// server.
			if ("".equals(phone)) {
				toast(R.string.phone_cannot_be_empty);
			} else {
				loginModel.getPin(phone);
			}
			break;
		case R.id.signup_submit:
			String code = signup_code.getText().toString();
			if ("".equals(phone)) {
				toast(R.string.phone_cannot_be_empty);
			} else if ("".equals(code)) {
				toast(R.string.code_not);
			} else {
				loginModel.login(phone, code);
			}
			break;
		}
	}

	private void toast(int text) {
		ToastView toast = new ToastView(this, text);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
	}

	public void OnMessageResponse(String url, JSONObject jo, AjaxStatus status) throws JSONException {
		// A failed reply leaves the screen open, so the user can correct the phone or code and try
		// again.
		if (loginModel.responseStatus.succeed != 1) {
			return;
		}
		// Both requests arrive at this one listener, so the end of the url tells them apart.
		if (url.endsWith(ProtocolConst.LOGIN)) {
			Intent intent = new Intent();
			// The caller reads the "login" extra together with RESULT_OK to know the user is now
			// signed in.
			intent.putExtra("login", true);
			setResult(RESULT_OK, intent);
			finish();
		} else if (url.endsWith(ProtocolConst.GETPIN)) {
			ToastView toast = new ToastView(this, "获取成功请注意接收短信");
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
		}
	}
}
