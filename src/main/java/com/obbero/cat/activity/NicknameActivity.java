/*
 * Lets the user edit a nickname received in the "name" extra. Tapping the save text returns the
 * field's text with RESULT_OK. The back arrow finishes without setting a result.
 */
package com.obbero.cat.activity;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.obbero.BeeFramework.activity.BaseActivity;
import com.obbero.cat.R;

public class NicknameActivity extends BaseActivity {
	private TextView address_add_new;
	private TextView top_view_text;
	private ImageView top_view_back;
	private String name = "";
	private ImageView name_x;
	private EditText userinfo_editname;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.nickname_activity);

		Resources res = getBaseContext().getResources();

		top_view_text = (TextView) findViewById(R.id.top_view_text);
		String title = res.getString(R.string.user_nickname);
		top_view_text.setText(title);

		top_view_back = (ImageView) findViewById(R.id.top_view_back);
		top_view_back
				.setOnClickListener(new android.view.View.OnClickListener() {

					@Override
					public void onClick(View v) {
						finish();
						// The slide-up animation is set right after finish so it replaces the
						// default closing transition.
						overridePendingTransition(R.anim.push_up_in,
								R.anim.push_up_out);
					}
				});
		
		// The clear button empties the field; its click can only come after onCreate has assigned
		// userinfo_editname, so the reference is set by then.
		name_x=(ImageView) findViewById(R.id.name_x);
		name_x.setOnClickListener(new android.view.View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				userinfo_editname.setText("");
			}
		});
		// getStringExtra gives null when no name extra was sent, and setText then leaves the field
		// empty.
		name=getIntent().getStringExtra("name");
		userinfo_editname=(EditText) findViewById(R.id.userinfo_editname);
		userinfo_editname.setText(name);
		
		
		// The top-bar text view is made visible here and serves as the save button.
		address_add_new = (TextView) findViewById(R.id.address_add_new);
		address_add_new.setVisibility(View.VISIBLE);
		address_add_new.setOnClickListener(new android.view.View.OnClickListener() {

					@Override
					public void onClick(View v) {

						Intent it = new Intent();
						// The caller receives the text as typed, including empty input.
						it.putExtra("name", userinfo_editname.getText().toString());
						setResult(RESULT_OK, it);
						NicknameActivity.this.finish();
						overridePendingTransition(R.anim.push_up_in,
								R.anim.push_up_out);
					}
				});
		
	}
}
