/*
 * Shows the child categories of the CATEGORY passed as JSON text in the "category" extra, under
 * the title taken from "category_name". The list is fixed: paging and pull refresh are off, and
 * the adapter draws category.children. Tapping a child that has children of its own starts another
 * instance of this screen for that child, so each level of the tree is one screen. Tapping a leaf
 * opens the goods list for its id.
 */
package com.obbero.cat.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.external.maxwin.view.XListView;
import com.obbero.BeeFramework.activity.BaseActivity;
import com.obbero.cat.R;
import com.obbero.cat.adapter.D0_CategoryAdapter;
import com.obbero.cat.protocol.CATEGORY;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * @类描述：子分类, the children of the "category" extra (CATEGORY JSON); a leaf opens its goods
 */
public class D1_CategoryActivity extends BaseActivity {
	private XListView childListView;
	private CATEGORY category;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.d1_category);
		((TextView) findViewById(R.id.top_view_text)).setText(getIntent().getStringExtra("category_name"));
		findViewById(R.id.top_view_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
				overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			}
		});
		try {
			category = CATEGORY.fromJson(new JSONObject(getIntent().getStringExtra("category")));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		childListView = (XListView) findViewById(R.id.child_list);
		// All children arrive in the extra, so there is nothing to page or refresh.
		childListView.setPullLoadEnable(false);
		childListView.setPullRefreshEnable(false);
		childListView.setAdapter(new D0_CategoryAdapter(this, category.children, false));
		childListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// XListView puts a header row at position 0.
				if (position < 1 || position > category.children.size()) {
					return;
				}
				// Position counts the header row, so position 1 is children index 0; with 3
				// children, positions 1 to 3 are the valid ones.
				CATEGORY child = category.children.get(position - 1);
				if (child.children.size() > 0) {
					Intent it = new Intent(D1_CategoryActivity.this, D1_CategoryActivity.class);
					try {
						// The child is written back as JSON text, the same form onCreate parses
						// when the new screen starts.
						it.putExtra("category", child.toJson().toString());
					} catch (JSONException e) {
						e.printStackTrace();
					}
					it.putExtra("category_name", child.name);
					startActivity(it);
				} else {
					Intent intent = new Intent(D1_CategoryActivity.this, TwoGoodsActivity.class);
					// The id is sent as text, e.g. 12 becomes "12".
					intent.putExtra("categoryid", String.valueOf(child.id));
					intent.putExtra("titlename", child.name);
					intent.putExtra("activityflag", "1");
					startActivity(intent);
				}
			}
		});
	}
}
