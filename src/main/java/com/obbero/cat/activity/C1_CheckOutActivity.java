/*
 * Shows the checkout. checkOrder(exchange) asks ShoppingCartModel for the consignee, goods, bonus
 * list, shipping list and totals, and each CHECKORDER reply refills the screen from the model. A
 * bonus is picked from a list that temporarily replaces the main layout. The invoice comes back
 * from C4_InvoiceActivity, and returning from F2_EditAddressActivity checks the order again. Pay
 * hands the order data, the chosen ids and the amount less the bonus to C2_PaymentActivity as
 * extras.
 */
package com.obbero.cat.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.external.androidquery.callback.AjaxStatus;
import com.obbero.BeeFramework.activity.BaseActivity;
import com.obbero.BeeFramework.model.BusinessResponse;
import com.obbero.cat.R;
import com.obbero.cat.adapter.C6_RedEnvelopeAdapter;
import com.obbero.cat.model.ProtocolConst;
import com.obbero.cat.model.ShoppingCartModel;
import com.obbero.cat.protocol.BONUS;
import com.obbero.cat.protocol.GOODS_LIST;

import java.math.BigDecimal;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Checkout of the cart, or with "isexchangeBuy" 1 of the goods just exchanged: the server's
 * consignee, goods, bonus list and total; the invoice comes from C4_InvoiceActivity. Pay goes on to
 * C2_PaymentActivity, which closes this screen through c1_CheckOutActivity when it places the order.
 */
public class C1_CheckOutActivity extends BaseActivity implements BusinessResponse {
	/**
	 * Set to each new instance in onCreate, so another screen can reach and finish the current
	 * checkout.
	 */
	public static C1_CheckOutActivity c1_CheckOutActivity;

	/**
	 * These request codes tell onActivityResult which screen has returned.
	 */
	private static final int REQUEST_INVOICE = 1;
	private static final int REQUEST_ADDRESS = 2;

	private ShoppingCartModel shoppingCartModel;
	private boolean exchange;
	private TextView consigneeName, consigneeAddress, bonusText, invoiceText, totalText;
	private LinearLayout goodsLayout;
	private View mainLayout;
	private ListView bonusList;
	/**
	 * These stay empty until the user chooses, and Pay sends them as they are, so an order without
	 * a bonus or an invoice goes out with empty strings.
	 */
	private String bonus_id = "", inv_type = "", inv_payee = "";
	/**
	 * Stays zero until a bonus is chosen, so toPay gives the full amount.
	 */
	private BigDecimal bonusMoney = BigDecimal.ZERO;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.c1_check_out);
		c1_CheckOutActivity = this;
		// Any value other than 1, including a missing extra, checks out the cart.
		exchange = getIntent().getIntExtra("isexchangeBuy", 0) == 1;

		consigneeName = (TextView) findViewById(R.id.c1_consignee_name);
		consigneeAddress = (TextView) findViewById(R.id.c1_consignee_address);
		bonusText = (TextView) findViewById(R.id.c1_bonus_text);
		invoiceText = (TextView) findViewById(R.id.c1_invoice_text);
		totalText = (TextView) findViewById(R.id.c1_total);
		goodsLayout = (LinearLayout) findViewById(R.id.c1_goods);
		mainLayout = findViewById(R.id.c1_main);
		bonusList = (ListView) findViewById(R.id.c1_bonus_list);

		shoppingCartModel = new ShoppingCartModel(this);
		shoppingCartModel.addResponseListener(this);

		findViewById(R.id.top_view_back).setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				back();
			}
		});

		findViewById(R.id.c1_consignee).setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// With a consignee it is edited; without one F2 adds one.
				Intent intent = new Intent(C1_CheckOutActivity.this, F2_EditAddressActivity.class);
				if (shoppingCartModel.address != null) {
					intent.putExtra("address_id", shoppingCartModel.address.id);
				}
				startActivityForResult(intent, REQUEST_ADDRESS);
			}
		});

		// The adapter is given the model's bonus_list itself, so a reply only needs
		// notifyDataSetChanged, and a click's position indexes that same list.
		bonusList.setAdapter(new C6_RedEnvelopeAdapter(this, shoppingCartModel.bonus_list, false));
		bonusList.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				BONUS bonus = shoppingCartModel.bonus_list.get(position);
				bonus_id = bonus.bonus_id;
				bonusText.setText(bonus.type_name + " " + bonus.bonus_money_formated);
				// The formatted money loses its ￥ sign to become a number: "￥10.00" gives 10.00.
				// Any other symbol or separator left in the string makes the BigDecimal
				// constructor throw NumberFormatException.
				bonusMoney = new BigDecimal(bonus.bonus_money_formated.replace("￥", ""));
				totalText.setText(getString(R.string.checkout_total) + toPay());
				bonusList.setVisibility(View.GONE);
				mainLayout.setVisibility(View.VISIBLE);
			}
		});
		findViewById(R.id.c1_bonus).setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// With no bonuses the list is not opened, so the main layout is never swapped for
				// an empty list.
				if (!shoppingCartModel.bonus_list.isEmpty()) {
					mainLayout.setVisibility(View.GONE);
					bonusList.setVisibility(View.VISIBLE);
				}
			}
		});

		findViewById(R.id.c1_invoice).setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(C1_CheckOutActivity.this, C4_InvoiceActivity.class);
				intent.putExtra("inv_type", inv_type);
				intent.putExtra("inv_payee", inv_payee);
				startActivityForResult(intent, REQUEST_INVOICE);
			}
		});

		findViewById(R.id.c1_pay).setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// Pay does nothing while checkOrderData is null, that is, before the order data is
				// known.
				if (shoppingCartModel.checkOrderData == null) {
					return;
				}
				Intent intent = new Intent(C1_CheckOutActivity.this, C2_PaymentActivity.class);
				intent.putExtra("payment", shoppingCartModel.checkOrderData.toString());
				// Only the first shipping method is sent; with none, the id is empty.
				intent.putExtra("shipping_id", shoppingCartModel.shipping_list.isEmpty() ? ""
						: shoppingCartModel.shipping_list.get(0).shipping_id);
				intent.putExtra("bonus_id", bonus_id);
				intent.putExtra("scoreNum", "");
				intent.putExtra("inv_type", inv_type);
				intent.putExtra("inv_payee", inv_payee);
				intent.putExtra("formated_market_price", shoppingCartModel.order_total.formated_goods_amount);
				// This extra carries the amount after the bonus, with its ￥ sign, as toPay
				// computes it.
				intent.putExtra("formated_goods_price", toPay());
				intent.putExtra("discount", shoppingCartModel.order_total.discount);
				startActivity(intent);
			}
		});

		shoppingCartModel.checkOrder(exchange);
	}

	@Override
	public void OnMessageResponse(String url, JSONObject jo, AjaxStatus status) throws JSONException {
		if (url.endsWith(ProtocolConst.CHECKORDER)) {
			// Without a consignee the name row asks the user to add an address, and the address
			// line is blanked.
			if (shoppingCartModel.address == null) {
				consigneeName.setText(R.string.checkout_add_address);
				consigneeAddress.setText("");
			} else {
				consigneeName.setText(shoppingCartModel.address.consignee + "  " + shoppingCartModel.address.mobile);
				consigneeAddress.setText(shoppingCartModel.address.province_name + shoppingCartModel.address.city_name
						+ shoppingCartModel.address.district_name + shoppingCartModel.address.address);
			}
			// Clearing first keeps a repeated reply, such as the one after an address change, from
			// listing the goods twice.
			goodsLayout.removeAllViews();
			for (GOODS_LIST goods : shoppingCartModel.balance_goods_list) {
				TextView line = new TextView(this);
				line.setText(goods.goods_name + "  ×" + goods.goods_number + "  " + goods.formated_goods_price);
				goodsLayout.addView(line);
			}
			((C6_RedEnvelopeAdapter) bonusList.getAdapter()).notifyDataSetChanged();
			totalText.setText(getString(R.string.checkout_total) + toPay());
		}
	}

	/** The order's amount less the chosen bonus, which takes off at most the whole amount. */
	private String toPay() {
		BigDecimal amount = new BigDecimal(shoppingCartModel.order_total.formated_order_amount.replace("￥", ""));
		// min caps the bonus at the amount: ￥50.00 with a ￥20.00 bonus gives ￥30.00, and with a
		// ￥80.00 bonus gives ￥0.00 rather than a negative total.
		return "￥" + amount.subtract(bonusMoney.min(amount));
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Invoice results count only with RESULT_OK, so leaving the invoice screen without a
		// result keeps the previous choice.
		if (requestCode == REQUEST_INVOICE && resultCode == RESULT_OK) {
			inv_type = data.getStringExtra("inv_type");
			inv_payee = data.getStringExtra("inv_payee");
			invoiceText.setText(inv_type + " " + inv_payee);
		} else if (requestCode == REQUEST_ADDRESS) {
			// The consignee may have been changed or added.
			shoppingCartModel.checkOrder(exchange);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Intercepting the key sends it through back, so the hardware key and the top bar's button
		// behave alike.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			back();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/** Back closes the bonus list before it closes the screen. */
	private void back() {
		if (bonusList.getVisibility() == View.VISIBLE) {
			bonusList.setVisibility(View.GONE);
			mainLayout.setVisibility(View.VISIBLE);
		} else {
			finish();
		}
	}

	@Override
	protected void onDestroy() {
		// Removing the listener stops a reply that arrives after the screen is gone from touching
		// its views.
		shoppingCartModel.removeResponseListener(this);
		super.onDestroy();
	}
}
