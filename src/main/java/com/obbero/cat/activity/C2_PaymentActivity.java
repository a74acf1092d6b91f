/*
 * Lets the user pick a payment method for an order and place it. onCreate reads the checkout
 * values passed in the intent (shipping, bonus, points, invoice, prices and a JSON payment list),
 * filters the methods by discount and shows them in a list. Tapping a row stores it in payment and
 * in the static itemid. The settle button needs a chosen method; it closes the checkout screen and
 * calls flowDone. The reply reaches OnMessageResponse, which ends cash-on-delivery orders at once,
 * otherwise starts WeChat or Alipay payment or asks OrderModel to pay. A balance-payment reply
 * returns to the main screen.
 */
package com.obbero.cat.activity;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.external.androidquery.callback.AjaxStatus;
import com.obbero.BeeFramework.model.BusinessResponse;
import com.obbero.BeeFramework.view.MyDialog;
import com.obbero.BeeFramework.view.ToastView;
import com.obbero.cat.MfjshopManager;
import com.obbero.cat.R;
import com.obbero.cat.adapter.C2_PaymentAdapter;
import com.obbero.cat.fragment.Main1Activity;
import com.obbero.cat.model.OrderModel;
import com.obbero.cat.model.ProtocolConst;
import com.obbero.cat.model.ShoppingCartModel;
import com.obbero.cat.protocol.ORDER_INFO;
import com.obbero.cat.protocol.PAYMENT;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class C2_PaymentActivity extends AlixPayActivity implements
		BusinessResponse {

	private ImageView back;

	private ListView listView;

	private LinearLayout c2_headlayout;

	private C2_PaymentAdapter paymentAdapter;

	private TextView title;

	private OrderModel orderModel;

	private Button c2footer_balance;

	private View c2footer_layout;

	private PAYMENT payment;

	/**
	 * Backing list of the methods on show; the adapter is built over this same list.
	 */
	private ArrayList<PAYMENT> list = new ArrayList<PAYMENT>();

	private String shipping_id, bonus_id, scoreNum, inv_type, inv_payee,
			inv_content;

	private TextView needpay_text;

	private ShoppingCartModel shoppingCartModel;

	/**
	 * Position of the chosen row as a string; public and static so it outlives this instance, and
	 * reset to empty once the order is submitted.
	 */
	public static String itemid = "";

	private Resources resource;

	private MyDialog mDialog;

	private String formated_market_price, formated_goods_price, discount;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.c2_payment);

		if (shoppingCartModel == null) {
			shoppingCartModel = new ShoppingCartModel(this);
			shoppingCartModel.addResponseListener(this);
		}
		c2_headlayout = (LinearLayout) findViewById(R.id.c2_headlayout);

		c2footer_layout = LayoutInflater.from(this).inflate(
				R.layout.e0_profile_head, null);

		c2_headlayout.setVisibility(View.VISIBLE);

		Intent intent = getIntent();
		String jsonString = intent.getStringExtra("payment");
		shipping_id = intent.getStringExtra("shipping_id");
		bonus_id = intent.getStringExtra("bonus_id");
		scoreNum = intent.getStringExtra("scoreNum");
		inv_type = intent.getStringExtra("inv_type");
		inv_payee = intent.getStringExtra("inv_payee");
		formated_market_price = intent.getStringExtra("formated_market_price");
		formated_goods_price = intent.getStringExtra("formated_goods_price");
		discount = intent.getStringExtra("discount");
		// The payment extra is a JSON object whose payment_list array holds the methods; if it is
		// missing or empty, the list stays empty and no method can be chosen.
		if (jsonString != null) {
			try {
				JSONObject obj = new JSONObject(jsonString);
				JSONArray array = obj.optJSONArray("payment_list");
				if ((array != null) && (array.length() > 0)) {
					list.clear();
					for (int i = 0; i < array.length(); i++) {
						JSONObject item = array.getJSONObject(i);
						PAYMENT payment_Item = PAYMENT.fromJson(item);
						// Without a discount only payment method "1" is offered
						if (0 >= Double.parseDouble(discount)) {
							// For example, discount "0.00" parses to 0, so a list with pay_id 1, 2
							// and 3 keeps only 1; with "5.5" all three are kept.
							if ("1".equals(payment_Item.pay_id)) {
								list.add(payment_Item);
							}
						} else {
							list.add(payment_Item);
						}

					}
				}
			} catch (JSONException e) {
				// When an entry fails to parse, the methods added before it stay in the list and
				// the rest are dropped.
				e.printStackTrace();
			}
		}

		c2footer_balance = (Button) findViewById(R.id.c2footer_balance);
		needpay_text = (TextView) findViewById(R.id.needpay_text);
		needpay_text.setText(" " + formated_goods_price);

		title = (TextView) findViewById(R.id.top_view_text);
		resource = getBaseContext().getResources();
		title.setText(resource.getString(R.string.paytitle));

		back = (ImageView) findViewById(R.id.top_view_back);
		back.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});

		c2footer_balance.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// payment stays null until a row is tapped, so pressing settle first only shows
				// the warning.
				if (payment == null) {
					ToastView toast = new ToastView(C2_PaymentActivity.this,
							resource.getString(R.string.warn_no_pay));
					toast.setGravity(Gravity.CENTER, 0, 0);
					toast.show();
				} else {
					// The checkout screen is closed through its static reference before the order
					// is placed; the flowDone reply comes back as the FLOW_DONE branch below.
					C1_CheckOutActivity.c1_CheckOutActivity.finish();
					shoppingCartModel.flowDone(payment.pay_id, shipping_id,
							bonus_id, scoreNum, inv_type, inv_payee,
							inv_content, "");
					itemid = "";
				}

			}
		});

		listView = (ListView) findViewById(R.id.payment_list);

		paymentAdapter = new C2_PaymentAdapter(this, list);
		listView.setAdapter(paymentAdapter);
		listView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				payment = list.get(position);
				itemid = String.valueOf(position);
				// Setting the same adapter again forces the list to rebuild every row after the
				// selection changes.
				listView.setAdapter(paymentAdapter);
			}
		});

		// Needed for the orderPay fallback below, whose reply also arrives in OnMessageResponse.
		orderModel = new OrderModel(this);
		orderModel.addResponseListener(this);

	}

	@Override
	public void OnMessageResponse(String url, JSONObject jo, AjaxStatus status)
			throws JSONException {
		if (url.endsWith(ProtocolConst.FLOW_DONE)) {
			final JSONObject data = jo.getJSONObject("data");
			JSONObject orderObj = data.optJSONObject("order_info");
			// The parsed order is kept in the order_info field declared in the parent payment
			// activity, not in a local.
			order_info = ORDER_INFO.fromJson(orderObj);

			// is_cod "1" means cash on delivery, so no payment step runs: the screen closes and a
			// broadcast with page 3 and the login flag goes to the receiver listening for that
			// action.
			if (payment.is_cod.equals("1")) {
				ToastView toast = new ToastView(this,
						C2_PaymentActivity.this
								.getString(R.string.check_orders));
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();

				finish();
				overridePendingTransition(R.anim.push_up_in, R.anim.push_up_out);

				Intent broadIntent = new Intent();
				broadIntent.putExtra("login", true);
				broadIntent.setAction("com.llkzcat.SeleteReceiver");
				broadIntent.putExtra("page", 3);
				sendBroadcast(broadIntent);

			} else {
				int orderId = order_info.order_id;
				
				 // pay_code "wxpay" goes to WeChat. Otherwise, if any one of the five Alipay
				 // settings is null, the order is paid through orderPay. With all five set,
				 // "alipay" opens the Alipay flow and any other code uses orderPay.
				 if(order_info.pay_code.compareTo("wxpay")==0){
					 // 不是货到付款   进入支付界面 
						// 用户选择了微信支付     
						 performWxPay(true);
				} else  if (MfjshopManager.getAlipayCallback(getApplicationContext()) == null ||
						MfjshopManager.getAlipayParterId(getApplicationContext()) == null ||
						MfjshopManager.getAlipaySellerId(getApplicationContext()) == null ||
						MfjshopManager.getRsaAlipayPublic(getApplicationContext()) == null ||
						MfjshopManager.getRsaPrivate(getApplicationContext()) == null) {
					orderModel.orderPay(orderId);
				} else {
					if( order_info.pay_code.compareTo("alipay")==0 ) {
						// 不是货到付款   进入支付界面 
						// 用户选择了支付宝支付
						performPay(true);
					}
					else {
						orderModel.orderPay(orderId);
					}
				}
				
			}

		} else if (url.endsWith(ProtocolConst.ORDER_Balance)) {
			// The balance-payment reply shows the success toast, closes this screen, opens
			// Main1Activity and sends the same page-3 broadcast as the cash-on-delivery path.
			ToastView toast = new ToastView(this,"支付成功");
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
			finish();
			overridePendingTransition(R.anim.push_up_in, R.anim.push_up_out);
			startActivity(new Intent(C2_PaymentActivity.this,Main1Activity.class));
			
			Intent broadIntent = new Intent();
			broadIntent.putExtra("login", true);
			broadIntent.setAction("com.llkzcat.SeleteReceiver");
			broadIntent.putExtra("page", 3);
			sendBroadcast(broadIntent);

		}

	}
}
