/*
 * Shows one article: a background thread posts its id to the shop's article URL through
 * CustomHttpClient and passes the raw reply to the handler on the main thread. The handler reads
 * article.content from the JSON and loads it into the WebView as HTML, or shows a connection-error
 * toast when the reply is null, cannot be parsed or has no article.
 */
package com.obbero.cat.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;
import android.widget.Toast;

import com.obbero.cat.R;

import enercube.c.app.https.CustomHttpClient;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * @类描述：资讯详情, the article of extra "id" under its extra "title"
 */
public class HelpWebActivity extends Activity {
	private WebView webView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.help_web);
		((TextView) findViewById(R.id.top_view_text)).setText(getIntent().getStringExtra("title"));
		webView = (WebView) findViewById(R.id.help_web);
		findViewById(R.id.top_view_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// A missing extra gives id 0, which is still sent in the request.
		final int id = getIntent().getIntExtra("id", 0);
		// The request runs off the main thread, since the platform refuses network calls there;
		// only the handler touches views.
		new Thread(new Runnable() {
			@Override
			public void run() {
				Message msg = handler.obtainMessage();
				msg.obj = CustomHttpClient.PostFromWebByHttpClient("http://shop.example/app/index.php?url=article&article_id=" + id);
				handler.sendMessage(msg);
			}
		}).start();
	}

	/**
	 * Created on the main thread with this activity, so handleMessage runs there and may update
	 * the WebView.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			String content = null;
			try {
				if (msg.obj != null) {
					JSONObject article = new JSONObject((String) msg.obj).optJSONObject("article");
					// getString throws when content is missing; the catch leaves content null,
					// which leads to the error toast.
					content = article == null ? null : article.getString("content");
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			if (content == null) {
				Toast.makeText(getApplicationContext(), "网络连接错误", Toast.LENGTH_SHORT).show();
			} else {
				// Null base and history URLs; the content is loaded as an HTML string in UTF-8.
				webView.loadDataWithBaseURL(null, content, "text/html", "UTF-8", null);
			}
		}
	};
}
