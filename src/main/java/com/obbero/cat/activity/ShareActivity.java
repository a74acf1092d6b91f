package com.obbero.cat.activity;

import android.content.Intent;
import android.os.Bundle;

import com.obbero.BeeFramework.activity.BaseActivity;
import com.obbero.cat.R;

/**
 * 
 * @类描述：分享, the platform's share chooser with the "content" and "goods_url" the goods detail hands over
 */
public class ShareActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String content = getIntent().getStringExtra("content");
		String goods_url = getIntent().getStringExtra("goods_url");
		Intent send = new Intent(Intent.ACTION_SEND);
		send.setType("text/plain");
		// Text and link go as one plain string; a missing extra shows as "null".
		send.putExtra(Intent.EXTRA_TEXT, content + " " + goods_url);
		startActivity(Intent.createChooser(send, getResources().getString(R.string.share_to)));
		// This screen shows nothing itself and closes once the chooser is started.
		finish();
	}
}
