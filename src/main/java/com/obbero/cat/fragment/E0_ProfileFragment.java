/*
 * Builds the profile tab and routes its entries. onCreateView wires one shared listener to nine
 * entry views and registers with a new UserInfoModel. onResume reads the stored uid each time:
 * when it is empty it shows the sign-in button, otherwise it asks the model for user info. The
 * reply then fills in the name and shows it. An entry tap opens its screen, and the four order
 * entries pass a "flag" extra to E4_HistoryActivity. A signed-out user is sent to
 * A0_SigninActivity instead, for every entry except settings.
 */
package com.obbero.cat.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.external.androidquery.callback.AjaxStatus;
import com.obbero.BeeFramework.model.BusinessResponse;
import com.obbero.cat.R;
import com.obbero.cat.activity.A0_SigninActivity;
import com.obbero.cat.activity.E4_HistoryActivity;
import com.obbero.cat.activity.E5_CollectionActivity;
import com.obbero.cat.activity.G0_SettingActivity;
import com.obbero.cat.activity.My_purseList;
import com.obbero.cat.activity.UserinfoActivity;
import com.obbero.cat.model.ProtocolConst;
import com.obbero.cat.model.UserInfoModel;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Profile tab: signed out it offers sign-in; signed in it shows the user's name from the server
 * and the entries to the user's info, cards, orders by state, collection and settings.
 */
public class E0_ProfileFragment extends Fragment implements BusinessResponse {
	private View view;
	private TextView profile_name;
	private Button profile_signin;
	private SharedPreferences shared;
	private UserInfoModel userInfoModel;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.e0_profile, null);
		shared = getActivity().getSharedPreferences("userInfo", Context.MODE_PRIVATE);
		profile_name = (TextView) view.findViewById(R.id.profile_name);
		profile_signin = (Button) view.findViewById(R.id.profile_signin);
		userInfoModel = new UserInfoModel(getActivity());
		userInfoModel.addResponseListener(this);

		EntryClickListener listener = new EntryClickListener();
		// The sign-in button is in this list too. Signed out, its tap takes the sign-in branch;
		// signed in, it is hidden, and a tap would reach the default case.
		int[] entries = { R.id.profile_signin, R.id.profile_userinfo, R.id.profile_purse, R.id.profile_await_pay,
				R.id.profile_await_ship, R.id.profile_shipped, R.id.profile_finished, R.id.profile_collection,
				R.id.profile_setting };
		for (int id : entries) {
			view.findViewById(id).setOnClickListener(listener);
		}
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Read again on each return, so signing in or out elsewhere shows here.
		if (shared.getString("uid", "").equals("")) {
			// The name is hidden when signed out, so a name from an earlier sign-in is not left on
			// screen.
			profile_name.setVisibility(View.GONE);
			profile_signin.setVisibility(View.VISIBLE);
		} else {
			profile_signin.setVisibility(View.GONE);
			// The name appears only when the reply reaches OnMessageResponse, which also makes it
			// visible.
			userInfoModel.getUserInfo();
		}
	}

	public void OnMessageResponse(String url, JSONObject jo, AjaxStatus status) throws JSONException {
		// Only the user-info reply is handled; replies from this model for other urls change
		// nothing here.
		if (url.endsWith(ProtocolConst.USERINFO)) {
			profile_name.setText(userInfoModel.user.name);
			profile_name.setVisibility(View.VISIBLE);
		}
	}

	private class EntryClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			Intent intent;
			// Settings need no user; every other entry asks to sign in first.
			if (v.getId() != R.id.profile_setting && shared.getString("uid", "").equals("")) {
				intent = new Intent(getActivity(), A0_SigninActivity.class);
				startActivity(intent);
				getActivity().overridePendingTransition(R.anim.push_buttom_in, R.anim.push_buttom_out);
				return;
			}
			switch (v.getId()) {
			case R.id.profile_userinfo:
				intent = new Intent(getActivity(), UserinfoActivity.class);
				break;
			case R.id.profile_purse:
				intent = new Intent(getActivity(), My_purseList.class);
				break;
			case R.id.profile_await_pay:
				intent = new Intent(getActivity(), E4_HistoryActivity.class);
				// The four order entries share E4_HistoryActivity and differ only by this flag
				// string.
				intent.putExtra("flag", "await_pay");
				break;
			case R.id.profile_await_ship:
				intent = new Intent(getActivity(), E4_HistoryActivity.class);
				intent.putExtra("flag", "await_ship");
				break;
			case R.id.profile_shipped:
				intent = new Intent(getActivity(), E4_HistoryActivity.class);
				intent.putExtra("flag", "shipped");
				break;
			case R.id.profile_finished:
				intent = new Intent(getActivity(), E4_HistoryActivity.class);
				intent.putExtra("flag", "finished");
				break;
			case R.id.profile_collection:
				intent = new Intent(getActivity(), E5_CollectionActivity.class);
				break;
			case R.id.profile_setting:
				intent = new Intent(getActivity(), G0_SettingActivity.class);
				break;
			default:
				// The sign-in button shows only when signed out, handled above.
				return;
			}
			startActivity(intent);
			// Every entry that breaks out with an intent uses the push_right animations, while the
			// sign-in path uses the push_buttom ones.
			getActivity().overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
		}
	}
}
