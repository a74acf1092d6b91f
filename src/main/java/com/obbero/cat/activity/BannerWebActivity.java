package com.obbero.cat.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import com.obbero.cat.R;

/**
 * A banner's or a push message's web page: extra "url" in a WebView, with a back button.
 */
public class BannerWebActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.banner_web);
		findViewById(R.id.top_view_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		WebView webView = (WebView) findViewById(R.id.banner_web);
		// No WebViewClient is set, so a link clicked in the page is handed to another app rather
		// than loaded here.
		webView.loadUrl(getIntent().getStringExtra("url"));
	}
}
