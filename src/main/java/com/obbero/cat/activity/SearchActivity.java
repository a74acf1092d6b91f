/*
 * Takes a keyword from the search box and opens the goods list filtered by it. The keyboard's
 * search action and the search button both go through search(), which trims the input, refuses an
 * empty result with a toast, and otherwise passes a FILTER holding only the keyword, as JSON,
 * under B1_ProductListActivity.FILTER_2.
 */
package com.obbero.cat.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.obbero.BeeFramework.activity.BaseActivity;
import com.obbero.BeeFramework.view.ToastView;
import com.obbero.cat.R;
import com.obbero.cat.protocol.FILTER;

import org.json.JSONException;

/**
 * 
 * @类描述：搜索, a keyword opens the goods list with it as FILTER.keywords
 */
public class SearchActivity extends BaseActivity {
	private EditText input;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search);
		input = (EditText) findViewById(R.id.search_input);
		input.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Only the search action is consumed; other editor actions return false and keep
				// their default handling.
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					search();
					return true;
				}
				return false;
			}
		});
		findViewById(R.id.search_search).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				search();
			}
		});
		findViewById(R.id.top_view_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
				overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			}
		});
	}

	private void search() {
		String keyword = input.getText().toString().trim();
		// Input of only spaces trims to empty and is refused the same way, e.g. "   " shows the
		// empty-keyword toast.
		if (keyword.length() == 0) {
			ToastView toast = new ToastView(this, R.string.search_keyword_empty);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
			return;
		}
		FILTER filter = new FILTER();
		filter.keywords = keyword;
		Intent intent = new Intent(this, B1_ProductListActivity.class);
		try {
			// If the JSON step throws, the list still opens, but without the filter extra.
			intent.putExtra(B1_ProductListActivity.FILTER_2, filter.toJson().toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		startActivity(intent);
		overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
	}
}
