/*
 * Keeps two kinds of settings in the "userInfo" preferences: the picture quality under "imageType"
 * and the session under "uid" and "sid". One click listener serves the back arrow, the three
 * quality rows and sign-out. Each quality row writes its value and calls showImageType, which
 * re-reads the preference and ticks exactly one of the three icons. Sign-out removes uid and sid,
 * shows a toast and closes.
 */
package com.obbero.cat.activity;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.obbero.BeeFramework.activity.BaseActivity;
import com.obbero.BeeFramework.view.ToastView;
import com.obbero.cat.R;

/**
 * Settings: the picture quality the goods cells load ("imageType" in "userInfo": high, low, or
 * mind to follow the network), and signing out.
 */
public class G0_SettingActivity extends BaseActivity implements View.OnClickListener {
	private SharedPreferences shared;
	private ImageView setting_high_img, setting_low_img, setting_mind_img;
	private Button setting_signout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.g0_setting);
		// Private mode; the same file holds the uid checked below and the session keys removed on
		// sign-out.
		shared = getSharedPreferences("userInfo", MODE_PRIVATE);
		setting_high_img = (ImageView) findViewById(R.id.setting_high_img);
		setting_low_img = (ImageView) findViewById(R.id.setting_low_img);
		setting_mind_img = (ImageView) findViewById(R.id.setting_mind_img);
		setting_signout = (Button) findViewById(R.id.setting_signout);
		findViewById(R.id.top_view_back).setOnClickListener(this);
		findViewById(R.id.setting_high).setOnClickListener(this);
		findViewById(R.id.setting_low).setOnClickListener(this);
		findViewById(R.id.setting_mind).setOnClickListener(this);
		setting_signout.setOnClickListener(this);
		// Sign-out is offered only to a signed-in user.
		if (shared.getString("uid", "").equals("")) {
			setting_signout.setVisibility(View.GONE);
		}
		showImageType();
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_view_back:
			finish();
			break;
		case R.id.setting_high:
			// commit stores the value before showImageType reads it back.
			shared.edit().putString("imageType", "high").commit();
			showImageType();
			break;
		case R.id.setting_low:
			shared.edit().putString("imageType", "low").commit();
			showImageType();
			break;
		case R.id.setting_mind:
			shared.edit().putString("imageType", "mind").commit();
			showImageType();
			break;
		case R.id.setting_signout:
			// Only uid and sid are removed; imageType stays, so the quality choice survives
			// sign-out. With uid gone, the next opening of this screen hides the sign-out button.
			shared.edit().remove("uid").remove("sid").commit();
			ToastView toast = new ToastView(this, R.string.setting_signout_done);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
			finish();
			break;
		}
	}

	/** Ticks the chosen quality; the cells' default is mind. */
	private void showImageType() {
		String imageType = shared.getString("imageType", "mind");
		// Exactly one icon is ticked, since imageType can equal only one of the three values; an
		// unknown value ticks none.
		setting_high_img.setImageResource(imageType.equals("high") ? R.drawable.icon_choice : R.drawable.icon_nochoice);
		setting_low_img.setImageResource(imageType.equals("low") ? R.drawable.icon_choice : R.drawable.icon_nochoice);
		setting_mind_img.setImageResource(imageType.equals("mind") ? R.drawable.icon_choice : R.drawable.icon_nochoice);
	}
}
