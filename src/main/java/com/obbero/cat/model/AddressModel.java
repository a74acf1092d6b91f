/*
 * Each method posts one JSON body with BaseModel's request and handles the answer in a Reply. On
 * succeed 1 the reply stores what came back and then calls OnMessageResponse; a failed reply is
 * dropped, so listeners hear only of successes. getAddressList replaces addressList, and the
 * shared addressReply sets address for info, add and update. Add and update send the whole address
 * under "address".
 */
package com.obbero.cat.model;

import android.content.Context;

import com.external.androidquery.callback.AjaxStatus;
import com.obbero.BeeFramework.model.BaseModel;
import com.obbero.cat.protocol.ADDRESS;
import com.obbero.cat.protocol.STATUS;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The signed-in user's consignee addresses: the list, one address, adding, changing (an address
 * saved with default_address 1 becomes the default) and deleting.
 */
public class AddressModel extends BaseModel {
	public ArrayList<ADDRESS> addressList = new ArrayList<ADDRESS>();
	public ADDRESS address;

	public AddressModel(Context context) {
		super(context);
	}

	public void getAddressList() {
		request(ProtocolConst.ADDRESS_LIST, new JSONObject(), new Reply() {
			public void onReply(String url, JSONObject jo, AjaxStatus status) throws JSONException {
				if (STATUS.fromJson(jo.optJSONObject("status")).succeed != 1) {
					return;
				}
				// Cleared only after a success, so a failed request keeps the old list.
				addressList.clear();
				JSONArray addressArray = jo.optJSONArray("data");
				// A reply without "data" leaves the list empty.
				for (int i = 0; addressArray != null && i < addressArray.length(); i++) {
					addressList.add(ADDRESS.fromJson(addressArray.getJSONObject(i)));
				}
				AddressModel.this.OnMessageResponse(url, jo, status);
			}
		});
	}

	public void getAddressInfo(String address_id) {
		request(ProtocolConst.ADDRESS_INFO, idParams(address_id), addressReply);
	}

	public void addAddress(ADDRESS newAddress) {
		request(ProtocolConst.ADDRESS_ADD, addressParams(newAddress), addressReply);
	}

	public void updateAddress(ADDRESS changedAddress) {
		JSONObject params = addressParams(changedAddress);
		try {
			// address_id goes at the top level beside "address", not inside it.
			params.put("address_id", changedAddress.id);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		request(ProtocolConst.ADDRESS_UPDATE, params, addressReply);
	}

	public void deleteAddress(String address_id) {
		request(ProtocolConst.ADDRESS_DELETE, idParams(address_id), new Reply() {
			public void onReply(String url, JSONObject jo, AjaxStatus status) throws JSONException {
				// No field changes on delete; a listener that needs the new list must call
				// getAddressList again.
				if (STATUS.fromJson(jo.optJSONObject("status")).succeed == 1) {
					AddressModel.this.OnMessageResponse(url, jo, status);
				}
			}
		});
	}

	private static JSONObject idParams(String address_id) {
		JSONObject params = new JSONObject();
		try {
			params.put("address_id", address_id);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return params;
	}

	private static JSONObject addressParams(ADDRESS value) {
		JSONObject params = new JSONObject();
		try {
			params.put("address", value.toJson());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return params;
	}

	/**
	 * Shared by info, add and update; the url passed on tells the listener which request finished.
	 */
	private final Reply addressReply = new Reply() {
		public void onReply(String url, JSONObject jo, AjaxStatus status) throws JSONException {
			if (STATUS.fromJson(jo.optJSONObject("status")).succeed != 1) {
				return;
			}
			address = ADDRESS.fromJson(jo.optJSONObject("data"));
			AddressModel.this.OnMessageResponse(url, jo, status);
		}
	};
}
