/*
 * Edits the invoice type and invoice title for checkout and hands them back to the caller. One
 * screen holds three panels: a summary panel, a type picker and a title editor. istype and istitle
 * record which sub-panel is open, and both the back arrow and save first close that sub-panel,
 * returning to the summary. Only save pressed on the summary panel returns the values, as the
 * inv_type and inv_payee extras through setResult.
 */
package com.obbero.cat.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obbero.BeeFramework.activity.BaseActivity;
import com.obbero.cat.R;

public class C4_InvoiceActivity extends BaseActivity implements
		OnClickListener {

	private ImageView back;

	private TextView save, titlelayout_name, typelayout_name;

	private EditText taitou;

	private LinearLayout c4_selecttypelayout, c4_typelayout, c4_titlelayout,
			inv_typelayout, inv_titlelayout, type_gongsilayout,
			type_gerenlayout;

	private ImageView gongsiimg, gerenimg;

	/**
	 * Starting values come from the launching intent; type and inv_payee are shown in the summary
	 * and the title field.
	 */
	private String type = null, content_id = null, inv_payee = null;
	private boolean istype = false;
	/**
	 * isgongsi and isgeren hold the pending choice in the type picker until save applies it;
	 * istype and istitle are never both true, since each is set only from the summary panel.
	 */
	private boolean istitle = false, isgongsi = false, isgeren = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.c4_invoice);

		Intent intent = getIntent();

		type = intent.getStringExtra("inv_type");
		content_id = intent.getStringExtra("inv_content");
		inv_payee = intent.getStringExtra("inv_payee");

		
		c4_selecttypelayout = (LinearLayout) findViewById(R.id.c4_selecttypelayout);
		c4_typelayout = (LinearLayout) findViewById(R.id.c4_typelayout);
		c4_titlelayout = (LinearLayout) findViewById(R.id.c4_titlelayout);

		inv_typelayout = (LinearLayout) findViewById(R.id.inv_typelayout);
		inv_titlelayout = (LinearLayout) findViewById(R.id.inv_titlelayout);
		type_gongsilayout = (LinearLayout) findViewById(R.id.type_gongsilayout);
		type_gerenlayout = (LinearLayout) findViewById(R.id.type_gerenlayout);

		typelayout_name = (TextView) findViewById(R.id.typelayout_name);
		titlelayout_name = (TextView) findViewById(R.id.titlelayout_name);

		gongsiimg = (ImageView) findViewById(R.id.gongsiimg);
		gerenimg = (ImageView) findViewById(R.id.gerenimg);

		inv_typelayout.setOnClickListener(this);
		inv_titlelayout.setOnClickListener(this);
		type_gongsilayout.setOnClickListener(this);
		type_gerenlayout.setOnClickListener(this);

		back = (ImageView) findViewById(R.id.invoice_back);
		back.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// Back first closes whichever sub-panel is open; only from the summary panel does
				// it leave the screen, and then without setting a result.
				if (istype) {
					c4_typelayout.setVisibility(View.GONE);
					c4_selecttypelayout.setVisibility(View.VISIBLE);
					istype = false;
				} else if (istitle) {
					c4_selecttypelayout.setVisibility(View.VISIBLE);
					c4_titlelayout.setVisibility(View.GONE);
					istitle = false;
				} else {
					finish();
				}
			}
		});

		save = (TextView) findViewById(R.id.invoice_save);
		save.setOnClickListener(this);

		taitou = (EditText) findViewById(R.id.invoice_taitou);
		taitou.setText(inv_payee);

		typelayout_name.setText(type);
		titlelayout_name.setText(inv_payee);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.invoice_save:
			// Saving the title panel copies the typed text into the summary label and hides the
			// keyboard.
			if (istitle) {
				titlelayout_name.setText(taitou.getText().toString());
				c4_selecttypelayout.setVisibility(View.VISIBLE);
				c4_titlelayout.setVisibility(View.GONE);
				istitle = false;
				CloseKeyBoard();
			} else if (istype) {
				c4_selecttypelayout.setVisibility(View.VISIBLE);
				c4_typelayout.setVisibility(View.GONE);
				istype = false;
				// If neither option was tapped, the summary keeps its previous type text; the
				// chosen flag is cleared after it is applied.
				if (isgongsi) {
					typelayout_name.setText("公司");
					isgongsi = false;
				} else if (isgeren) {
					typelayout_name.setText("个人");
					isgeren = false;
				}
			} else {
				
					// The result is read from the summary labels rather than the fields, so it
					// holds what the user last saved in each sub-panel or the starting values.
					Intent intent = new Intent();
					intent.putExtra("inv_type", typelayout_name.getText().toString());
					intent.putExtra("inv_payee", titlelayout_name.getText().toString());
					setResult(RESULT_OK, intent);
					finish();

			}
			break;
		case R.id.inv_typelayout:
			c4_selecttypelayout.setVisibility(View.GONE);
			c4_typelayout.setVisibility(View.VISIBLE);
			istype = true;
			break;
		case R.id.inv_titlelayout:
			c4_selecttypelayout.setVisibility(View.GONE);
			c4_titlelayout.setVisibility(View.VISIBLE);
			istitle = true;
			break;
		// The two options exclude each other: choosing one clears the other's flag and hides its
		// check mark.
		case R.id.type_gongsilayout:
			isgongsi = true;
			isgeren = false;
			gongsiimg.setVisibility(View.VISIBLE);
			gerenimg.setVisibility(View.GONE);
			break;
		case R.id.type_gerenlayout:
			isgeren = true;
			isgongsi = false;
			gongsiimg.setVisibility(View.GONE);
			gerenimg.setVisibility(View.VISIBLE);
			break;
		default:
			break;
		}

	}

	/**
	 * Clears focus from the title field and hides the soft keyboard through that field's window
	 * token.
	 */
	public void CloseKeyBoard() {
		taitou.clearFocus();
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(taitou.getWindowToken(), 0);

	}

}
