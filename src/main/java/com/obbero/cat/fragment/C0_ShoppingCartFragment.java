/*
 * Shows the cart held by the shared ShoppingCartModel instance and keeps it in step with the
 * server. The fragment registers as a listener in onActivityCreated and unregisters in
 * onDestroyView. onResume asks for the cart list when a uid is stored. Every reply redraws
 * visibility, the total and the rows from the model's goods_list and total. Row buttons call
 * updateGoods or deleteGoods on the model, and the rows redraw only in OnMessageResponse. Without
 * a uid, the empty text shows the sign-in notice and the sign-in screen opens.
 */
package com.obbero.cat.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.external.androidquery.callback.AjaxStatus;
import com.obbero.BeeFramework.model.BusinessResponse;
import com.obbero.BeeFramework.view.ToastView;
import com.obbero.cat.R;
import com.obbero.cat.activity.A0_SigninActivity;
import com.obbero.cat.activity.C1_CheckOutActivity;
import com.obbero.cat.model.ShoppingCartModel;
import com.obbero.cat.protocol.GOODS_LIST;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The cart tab: the signed-in user's cart lines with their quantity, removal and the total;
 * checkout opens C1_CheckOutActivity. Signed out, it sends the user to sign in.
 */
public class C0_ShoppingCartFragment extends Fragment implements BusinessResponse {
	private View view;
	private ListView cartList;
	private TextView emptyText, totalText;
	private View footer;
	private ShoppingCartModel shoppingCartModel;
	private CartAdapter cartAdapter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The root is kept because the children are looked up later, in onActivityCreated.
		view = inflater.inflate(R.layout.c0_shopping_cart, null);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		cartList = (ListView) view.findViewById(R.id.c0_cart_list);
		emptyText = (TextView) view.findViewById(R.id.c0_cart_empty);
		totalText = (TextView) view.findViewById(R.id.c0_cart_total);
		footer = view.findViewById(R.id.c0_cart_footer);
		Button checkout = (Button) view.findViewById(R.id.c0_cart_checkout);
		checkout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), C1_CheckOutActivity.class);
				startActivity(intent);
			}
		});

		shoppingCartModel = ShoppingCartModel.getInstance();
		// This is paired with removeResponseListener in onDestroyView, because the model instance
		// outlives this view.
		shoppingCartModel.addResponseListener(this);
		cartAdapter = new CartAdapter();
		cartList.setAdapter(cartAdapter);

		// This signed-out check runs once here. onResume checks again before fetching, so coming
		// back signed in loads the cart.
		if (!signedIn()) {
			cartList.setVisibility(View.GONE);
			emptyText.setVisibility(View.VISIBLE);
			emptyText.setText(R.string.no_login);
			Intent intent = new Intent(getActivity(), A0_SigninActivity.class);
			startActivity(intent);
			getActivity().overridePendingTransition(R.anim.push_buttom_in, R.anim.push_buttom_out);
			ToastView toast = new ToastView(getActivity(), R.string.no_login);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		if (signedIn()) {
			shoppingCartModel.cartList();
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		shoppingCartModel.removeResponseListener(this);
	}

	private boolean signedIn() {
		// A missing uid reads as "", so a missing uid and an empty uid both count as signed out.
		return !"".equals(getActivity().getSharedPreferences("userInfo", Context.MODE_PRIVATE).getString("uid", ""));
	}

	@Override
	public void OnMessageResponse(String url, JSONObject jo, AjaxStatus status) throws JSONException {
		// cart/list, cart/update and cart/delete all answer with the whole cart.
		boolean empty = shoppingCartModel.goods_list.isEmpty();
		// Visibility comes only from the model's list: an empty cart hides the list and footer and
		// shows the empty text.
		cartList.setVisibility(empty ? View.GONE : View.VISIBLE);
		emptyText.setVisibility(empty ? View.VISIBLE : View.GONE);
		// Setting this text here replaces the sign-in notice shown while signed out.
		emptyText.setText(R.string.shopcart_empty);
		footer.setVisibility(empty ? View.GONE : View.VISIBLE);
		totalText.setText(getString(R.string.shopcart_total) + shoppingCartModel.total.formated_goods_amount);
		cartAdapter.notifyDataSetChanged();
	}

	private class CartAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return shoppingCartModel.goods_list.size();
		}

		@Override
		public Object getItem(int position) {
			return shoppingCartModel.goods_list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Rows are recycled, so the listeners below are set again each time and act on the
			// line now at this position.
			if (convertView == null) {
				convertView = LayoutInflater.from(getActivity()).inflate(R.layout.c0_cart_cell, null);
			}
			// Declared final so the three listeners capture the line bound in this call.
			final GOODS_LIST goods = shoppingCartModel.goods_list.get(position);
			((TextView) convertView.findViewById(R.id.c0_cell_name)).setText(goods.goods_name);
			((TextView) convertView.findViewById(R.id.c0_cell_price)).setText(goods.formated_goods_price);
			((TextView) convertView.findViewById(R.id.c0_cell_number)).setText(String.valueOf(goods.goods_number));
			convertView.findViewById(R.id.c0_cell_minus).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Minus stops at 1, and removing a line goes through the remove button.
					// Example: quantity 1 sends nothing, while quantity 3 asks for 2.
					if (goods.goods_number > 1) {
						shoppingCartModel.updateGoods(goods.rec_id, goods.goods_number - 1);
					}
				}
			});
			convertView.findViewById(R.id.c0_cell_plus).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					shoppingCartModel.updateGoods(goods.rec_id, goods.goods_number + 1);
				}
			});
			convertView.findViewById(R.id.c0_cell_remove).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					shoppingCartModel.deleteGoods(goods.rec_id);
				}
			});
			return convertView;
		}
	}
}
