/*
 * Shows the about layout with a back button that finishes the screen; nothing is requested from
 * the server, and the system back key closes it the same way.
 */
package com.obbero.cat.activity;

import android.os.Bundle;
import android.view.View;

import com.obbero.BeeFramework.activity.BaseActivity;
import com.obbero.cat.R;

/**
 * The user agreement that the sign-in screen links to.
 */
public class AboutActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about);
		findViewById(R.id.top_view_back).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
	}
}
