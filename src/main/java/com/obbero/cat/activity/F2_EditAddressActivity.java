/*
 * Either loads an existing address into the form or starts empty, depending on whether the
 * "address_id" extra is present. With an id, onCreate asks AddressModel for the address and the
 * ADDRESS_INFO reply fills each field; Save then sends the form as an update. Without an id, Save
 * sends it as a new address. Either save reply shows a success toast, sets RESULT_OK and closes,
 * so the caller learns that a save went through.
 */
package com.obbero.cat.activity;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.external.androidquery.callback.AjaxStatus;
import com.obbero.BeeFramework.activity.BaseActivity;
import com.obbero.BeeFramework.model.BusinessResponse;
import com.obbero.BeeFramework.view.ToastView;
import com.obbero.cat.R;
import com.obbero.cat.model.AddressModel;
import com.obbero.cat.model.ProtocolConst;
import com.obbero.cat.protocol.ADDRESS;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Edits the address of the "address_id" extra and saves it on the server; without an id the
 * saved address is a new one. Saving returns RESULT_OK to the caller.
 */
public class F2_EditAddressActivity extends BaseActivity implements BusinessResponse {
	private TextView title;
	private ImageView back;
	private EditText consignee, mobile, province, city, district, address, zipcode;
	private CheckBox defaultBox;
	private Button save;
	private AddressModel addressModel;
	/**
	 * Null means a new address; it also picks the title, the save call and whether anything is
	 * loaded.
	 */
	private String address_id;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.f2_edit_address);
		address_id = getIntent().getStringExtra("address_id");
		title = (TextView) findViewById(R.id.top_view_text);
		title.setText(getBaseContext().getResources().getString(
				address_id == null ? R.string.address_add : R.string.address_edit));
		back = (ImageView) findViewById(R.id.top_view_back);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
				overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			}
		});
		consignee = (EditText) findViewById(R.id.f2_consignee);
		mobile = (EditText) findViewById(R.id.f2_mobile);
		province = (EditText) findViewById(R.id.f2_province);
		city = (EditText) findViewById(R.id.f2_city);
		district = (EditText) findViewById(R.id.f2_district);
		address = (EditText) findViewById(R.id.f2_address);
		zipcode = (EditText) findViewById(R.id.f2_zipcode);
		defaultBox = (CheckBox) findViewById(R.id.f2_default);

		addressModel = new AddressModel(this);
		addressModel.addResponseListener(this);
		save = (Button) findViewById(R.id.f2_save);
		save.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A fresh ADDRESS is built from the fields on every tap; its id is the extra's id,
				// null when adding.
				ADDRESS value = new ADDRESS();
				value.id = address_id;
				value.consignee = consignee.getText().toString();
				value.mobile = mobile.getText().toString();
				value.province_name = province.getText().toString();
				value.city_name = city.getText().toString();
				value.district_name = district.getText().toString();
				value.address = address.getText().toString();
				value.zipcode = zipcode.getText().toString();
				// The checkbox maps to 1 for the default address and 0 otherwise, the same coding
				// the info reply is read with below.
				value.default_address = defaultBox.isChecked() ? 1 : 0;
				if (address_id == null) {
					addressModel.addAddress(value);
				} else {
					addressModel.updateAddress(value);
				}
			}
		});
		// Only an existing address is fetched; a new one starts from the empty form.
		if (address_id != null) {
			addressModel.getAddressInfo(address_id);
		}
	}

	public void OnMessageResponse(String url, JSONObject jo, AjaxStatus status)
			throws JSONException {
		if (url.endsWith(ProtocolConst.ADDRESS_INFO)) {
			ADDRESS value = addressModel.address;
			consignee.setText(value.consignee);
			mobile.setText(value.mobile);
			province.setText(value.province_name);
			city.setText(value.city_name);
			district.setText(value.district_name);
			address.setText(value.address);
			zipcode.setText(value.zipcode);
			// Any default_address value other than 1 leaves the box unchecked.
			defaultBox.setChecked(value.default_address == 1);
		} else if (url.endsWith(ProtocolConst.ADDRESS_ADD) || url.endsWith(ProtocolConst.ADDRESS_UPDATE)) {
			ToastView toast = new ToastView(this, R.string.successful_operation);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
			// Set before finish so the caller's onActivityResult receives RESULT_OK.
			setResult(RESULT_OK);
			finish();
		}
	}
}
