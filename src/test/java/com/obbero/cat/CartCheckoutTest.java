/*
 * Drives the cart tab of Main1Activity, the checkout screen C1 and the payment screen C2 under
 * Robolectric against a shop server. It checks both what the screens show and what the server then
 * holds, through AccountApi and OrderModel. Each test first signs in a new user, since the uid in
 * the userInfo preferences is what addToCart and the server checks use, then fills the cart and
 * address through the app's own models. Replies arrive asynchronously, so steps that follow a
 * request wait with await on a visible effect.
 */
package com.obbero.cat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.obbero.cat.activity.A0_SigninActivity;
import com.obbero.cat.activity.C1_CheckOutActivity;
import com.obbero.cat.activity.C2_PaymentActivity;
import com.obbero.cat.activity.C4_InvoiceActivity;
import com.obbero.cat.activity.F2_EditAddressActivity;
import com.obbero.cat.fragment.Main1Activity;
import com.obbero.cat.model.AddressModel;
import com.obbero.cat.model.GoodDetailModel;
import com.obbero.cat.model.OrderModel;
import com.obbero.cat.model.ProtocolConst;
import com.obbero.cat.model.ShoppingCartModel;
import com.obbero.cat.model.UserInfoModel;
import com.obbero.cat.protocol.ADDRESS;
import com.obbero.shopserver.AccountApi;

import java.lang.reflect.Field;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** The cart tab, checkout and payment against the shop server stand-in. */
public class CartCheckoutTest extends ShopTestCase {
	/**
	 * Counts sign-ins across the class so each gets a fresh number: the first is 13900000001 and
	 * the twelfth 13900000012.
	 */
	private static int phones = 0;

	/** The shared cart model outlives Robolectric's application of the test before. */
	@Before
	public void forgetTheSharedCartModel() throws Exception {
		// Clears the static instance field by reflection so ShoppingCartModel is created anew in
		// this test instead of reusing the cart from the previous one.
		Field instance = ShoppingCartModel.class.getDeclaredField("instance");
		instance.setAccessible(true);
		instance.set(null, null);
	}

	private static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	private static SharedPreferences userInfo() {
		// The uid the tests read lives in the userInfo preferences, opened with mode 0
		// (MODE_PRIVATE).
		return app().getSharedPreferences("userInfo", 0);
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** Signs a new user in. */
	private static void signIn() throws Exception {
		signIn("1390000" + String.format("%04d", ++phones));
	}

	/** Adds goods to the signed-in user's cart as B2 does. */
	private static void addToCart(int goodsId, int number) throws Exception {
		final AccountApi account = AccountApi.of(server);
		final String uid = userInfo().getString("uid", "");
		// The count is read before the request, and the wait ends once the server's count has
		// grown by number, for example from 1 to 3 for number 2.
		final int before = account.cartCount(uid);
		new GoodDetailModel(app()).cartCreate(goodsId, null, number);
		await(() -> account.cartCount(uid) == before + number);
	}

	private static void addAddress() throws Exception {
		ADDRESS address = new ADDRESS();
		address.consignee = "王小猫";
		address.mobile = "13900001111";
		address.province_name = "浙江";
		address.city_name = "杭州";
		address.district_name = "西湖区";
		address.address = "文三路1号";
		address.default_address = 1;
		final AddressModel model = new AddressModel(app());
		model.addAddress(address);
		// addAddress answers asynchronously; a non-null address on the model shows the server took
		// it.
		await(() -> model.address != null);
	}

	private static Main1Activity cartTab() throws Exception {
		Main1Activity main = Robolectric.buildActivity(Main1Activity.class).setup().get();
		// Main1Activity ignores a tab switch within a second (of real time) of the last one.
		Thread.sleep(1100);
		main.findViewById(R.id.cartbtn).performClick();
		// Runs what the tab click posted to the main looper before the caller looks at the screen.
		shadowOf(Looper.getMainLooper()).idle();
		return main;
	}

	private static Main1Activity filledCartTab() throws Exception {
		final Main1Activity main = cartTab();
		// The footer becoming visible is taken as the sign that the cart reply has been shown.
		await(() -> main.findViewById(R.id.c0_cart_footer).getVisibility() == View.VISIBLE);
		return main;
	}

	private static View row(Main1Activity main, int position) {
		ListView list = (ListView) main.findViewById(R.id.c0_cart_list);
		// Each call builds a new row with no view to reuse, so the tests fetch the row anew for
		// every click rather than keep one.
		return list.getAdapter().getView(position, null, list);
	}

	private static C1_CheckOutActivity checkout(Intent intent) throws Exception {
		final C1_CheckOutActivity c1 = Robolectric.buildActivity(C1_CheckOutActivity.class, intent).setup().get();
		// The total stays empty until the checkout reply has been shown, so a non-empty total
		// marks the screen as loaded.
		await(() -> text(c1, R.id.c1_total).length() > 0);
		return c1;
	}

	private static Intent payIntent(C1_CheckOutActivity c1) {
		c1.findViewById(R.id.c1_pay).performClick();
		// getNextStartedActivity takes the intent off Robolectric's record, so each pay tap is
		// read once.
		return shadowOf(c1).getNextStartedActivity();
	}

	/**
	 * A signed-in user's cart of discounted goods (东北小米 at 85%) checked out and on the payment
	 * screen, offered every method.
	 */
	private static C2_PaymentActivity paymentWithEveryMethod() throws Exception {
		signIn();
		addToCart(16, 1);
		addAddress();
		// Goods 16 carries a discount, which is what makes C2 offer all four methods, while
		// undiscounted goods 1 yields just one.
		return Robolectric.buildActivity(C2_PaymentActivity.class, payIntent(checkout(new Intent()))).setup().get();
	}

	private static void payWith(C2_PaymentActivity c2, int position) {
		ListView list = (ListView) c2.findViewById(R.id.payment_list);
		// Taps the method at position, then the footer button that places the order.
		list.performItemClick(null, position, position);
		c2.findViewById(R.id.c2footer_balance).performClick();
	}

	/** The user's orders in a state, as the server holds them. */
	private static OrderModel orders(String state) throws Exception {
		final OrderModel model = new OrderModel(app());
		// Cleared first so the wait ends on this request's reply rather than on a paginated value
		// already set.
		model.paginated = null;
		model.getOrder(state);
		await(() -> model.paginated != null);
		return model;
	}

	@Test
	public void signedOutCartOpensSignin() throws Exception {
		Main1Activity main = cartTab();
		// With no user signed in, the tab starts A0_SigninActivity instead of showing a cart.
		assertEquals(A0_SigninActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void signedInCartShowsTheServersLinesAndTotal() throws Exception {
		signIn();
		addToCart(1, 2);
		addToCart(2, 1);
		Main1Activity main = filledCartTab();
		View first = row(main, 0);
		assertEquals("有机菠菜", ((TextView) first.findViewById(R.id.c0_cell_name)).getText().toString());
		assertEquals("￥6.80", ((TextView) first.findViewById(R.id.c0_cell_price)).getText().toString());
		assertEquals("2", ((TextView) first.findViewById(R.id.c0_cell_number)).getText().toString());
		assertEquals(2, ((ListView) main.findViewById(R.id.c0_cart_list)).getAdapter().getCount());
		// Two of goods 1 at 6.80 make 13.60, and one of goods 2 adds 4.50, giving 18.10.
		assertEquals("合计：￥18.10", text(main, R.id.c0_cart_total));
	}

	@Test
	public void plusAndMinusChangeTheQuantityOnTheServerNotBelowOne() throws Exception {
		signIn();
		addToCart(1, 1);
		final Main1Activity main = filledCartTab();
		final String uid = userInfo().getString("uid", "");
		// Minus at a quantity of one changes nothing and plus makes two, so the total waits for
		// 13.60 and the server holds 2.
		row(main, 0).findViewById(R.id.c0_cell_minus).performClick();
		row(main, 0).findViewById(R.id.c0_cell_plus).performClick();
		await(() -> text(main, R.id.c0_cart_total).equals("合计：￥13.60"));
		assertEquals(2, AccountApi.of(server).cartCount(uid));
		row(main, 0).findViewById(R.id.c0_cell_minus).performClick();
		// Minus from two goes back to one, giving 6.80 and 1 on the server.
		await(() -> text(main, R.id.c0_cart_total).equals("合计：￥6.80"));
		assertEquals(1, AccountApi.of(server).cartCount(uid));
	}

	@Test
	public void removingTheLastLineLeavesAnEmptyCartThatSaysSo() throws Exception {
		signIn();
		addToCart(1, 1);
		final Main1Activity main = filledCartTab();
		row(main, 0).findViewById(R.id.c0_cell_remove).performClick();
		// Removing the only line shows the empty message and leaves the server's cart at zero.
		await(() -> main.findViewById(R.id.c0_cart_empty).getVisibility() == View.VISIBLE);
		assertEquals("购物车还是空的", text(main, R.id.c0_cart_empty));
		assertEquals(0, AccountApi.of(server).cartCount(userInfo().getString("uid", "")));
	}

	@Test
	public void checkoutOpensTheCheckoutScreen() throws Exception {
		signIn();
		addToCart(1, 1);
		Main1Activity main = filledCartTab();
		main.findViewById(R.id.c0_cart_checkout).performClick();
		assertEquals(C1_CheckOutActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void checkoutShowsConsigneeGoodsAndTotal() throws Exception {
		signIn();
		addToCart(1, 2);
		addAddress();
		C1_CheckOutActivity c1 = checkout(new Intent());
		// C1 keeps the live instance in its static c1_CheckOutActivity field.
		assertEquals(c1, C1_CheckOutActivity.c1_CheckOutActivity);
		assertEquals("王小猫  13900001111", text(c1, R.id.c1_consignee_name));
		assertEquals("浙江杭州西湖区文三路1号", text(c1, R.id.c1_consignee_address));
		LinearLayout goods = (LinearLayout) c1.findViewById(R.id.c1_goods);
		// Each line reads name, count and unit price, joined by two spaces.
		assertEquals("有机菠菜  ×2  ￥6.80", ((TextView) goods.getChildAt(0)).getText().toString());
		// 13.60 of goods and 10.00 of shipping
		assertEquals("应付总额：￥23.60", text(c1, R.id.c1_total));
	}

	@Test
	public void consigneeIsAddedWhenThereIsNoneAndEditedOtherwise() throws Exception {
		signIn();
		addToCart(1, 1);
		final C1_CheckOutActivity c1 = checkout(new Intent());
		// With no address yet, the consignee row prompts to add one and its tap opens F2 without
		// address_id. Once an address exists and F2 returns RESULT_OK, C1 reloads it, and the same
		// tap passes the address id so it can be edited.
		assertEquals("添加收货地址", text(c1, R.id.c1_consignee_name));
		c1.findViewById(R.id.c1_consignee).performClick();
		Intent add = shadowOf(c1).getNextStartedActivity();
		assertEquals(F2_EditAddressActivity.class.getName(), add.getComponent().getClassName());
		assertNull(add.getStringExtra("address_id"));

		addAddress();
		shadowOf(c1).receiveResult(add, Activity.RESULT_OK, null);
		await(() -> text(c1, R.id.c1_consignee_name).startsWith("王小猫"));
		c1.findViewById(R.id.c1_consignee).performClick();
		Intent edit = shadowOf(c1).getNextStartedActivity();
		assertEquals(F2_EditAddressActivity.class.getName(), edit.getComponent().getClassName());
		assertTrue(edit.getStringExtra("address_id").length() > 0);
	}

	@Test
	public void bonusIsChosenFromTheList() throws Exception {
		signIn();
		addToCart(1, 8);
		C1_CheckOutActivity c1 = checkout(new Intent());
		c1.findViewById(R.id.c1_bonus).performClick();
		ListView bonuses = (ListView) c1.findViewById(R.id.c1_bonus_list);
		assertEquals(View.VISIBLE, bonuses.getVisibility());
		View cell = bonuses.getAdapter().getView(0, null, bonuses);
		assertEquals("新用户红包", ((TextView) cell.findViewById(R.id.c6_red_code)).getText().toString());
		// 54.40 of goods and 10.00 of shipping, less the bonus once it is chosen
		assertEquals("应付总额：￥64.40", text(c1, R.id.c1_total));
		// Choosing the bonus hides the list, shows its name with ￥10.00 and takes 10.00 off 64.40.
		// The pay intent then carries the bonus id and the reduced total as formated_goods_price.
		bonuses.performItemClick(cell, 0, 0);
		assertEquals(View.GONE, bonuses.getVisibility());
		assertEquals("新用户红包 ￥10.00", text(c1, R.id.c1_bonus_text));
		assertEquals("应付总额：￥54.40", text(c1, R.id.c1_total));
		Intent pay = payIntent(c1);
		assertTrue(pay.getStringExtra("bonus_id").length() > 0);
		assertEquals("￥54.40", pay.getStringExtra("formated_goods_price"));
	}

	@Test
	public void invoiceComesFromTheInvoiceScreen() throws Exception {
		signIn();
		addToCart(1, 1);
		C1_CheckOutActivity c1 = checkout(new Intent());
		c1.findViewById(R.id.c1_invoice).performClick();
		Intent invoice = shadowOf(c1).getNextStartedActivity();
		assertEquals(C4_InvoiceActivity.class.getName(), invoice.getComponent().getClassName());
		// C4's result extras are shown as type and payee joined by a space, and the payee is
		// passed on to C2.
		shadowOf(c1).receiveResult(invoice, Activity.RESULT_OK,
				new Intent().putExtra("inv_type", "公司").putExtra("inv_payee", "猫猫商贸"));
		assertEquals("公司 猫猫商贸", text(c1, R.id.c1_invoice_text));
		assertEquals("猫猫商贸", payIntent(c1).getStringExtra("inv_payee"));
	}

	@Test
	public void payOpensThePaymentScreenWithEveryExtraItReads() throws Exception {
		signIn();
		addToCart(1, 1);
		Intent pay = payIntent(checkout(new Intent()));
		assertEquals(C2_PaymentActivity.class.getName(), pay.getComponent().getClassName());
		// The intent carries all four payment methods even for undiscounted goods.
		// formated_goods_price is the 6.80 of goods plus 10.00 of shipping, 16.80.
		assertEquals(4, new JSONObject(pay.getStringExtra("payment")).getJSONArray("payment_list").length());
		assertEquals("1", pay.getStringExtra("shipping_id"));
		assertEquals("", pay.getStringExtra("bonus_id"));
		assertEquals("", pay.getStringExtra("scoreNum"));
		assertEquals("", pay.getStringExtra("inv_type"));
		assertEquals("", pay.getStringExtra("inv_payee"));
		assertEquals("￥6.80", pay.getStringExtra("formated_market_price"));
		assertEquals("￥16.80", pay.getStringExtra("formated_goods_price"));
		assertEquals("0.00", pay.getStringExtra("discount"));
	}

	@Test
	public void exchangeBuyChecksOutTheExchangedGoods() throws Exception {
		signIn();
		final GoodDetailModel goods = new GoodDetailModel(app());
		final boolean[] bought = { false };
		goods.addResponseListener((url, jo, status) -> bought[0] = true);
		// exchangeBuy answers through the model's listener, and the flag set there is what the
		// test waits on. It then checks out with isexchangeBuy 1, where the exchanged bag is the
		// only line and nothing is owed.
		goods.exchangeBuy(101);
		await(() -> bought[0]);
		C1_CheckOutActivity c1 = checkout(new Intent().putExtra("isexchangeBuy", 1));
		LinearLayout lines = (LinearLayout) c1.findViewById(R.id.c1_goods);
		assertEquals(1, lines.getChildCount());
		assertTrue(((TextView) lines.getChildAt(0)).getText().toString().startsWith("环保购物袋"));
		assertEquals("应付总额：￥0.00", text(c1, R.id.c1_total));
	}

	@Test
	public void withoutDiscountOnlyMethodOneIsOffered() throws Exception {
		signIn();
		addToCart(1, 1);
		C2_PaymentActivity c2 = Robolectric.buildActivity(C2_PaymentActivity.class, payIntent(checkout(new Intent())))
				.setup().get();
		ListView list = (ListView) c2.findViewById(R.id.payment_list);
		// Goods 1 carries no discount, so C2 lists a single method.
		assertEquals(1, list.getAdapter().getCount());
		assertEquals("余额支付", ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.payment_name))
				.getText().toString());
	}

	@Test
	public void theTappedMethodIsMarked() throws Exception {
		C2_PaymentActivity c2 = paymentWithEveryMethod();
		ListView list = (ListView) c2.findViewById(R.id.payment_list);
		assertEquals(4, list.getAdapter().getCount());
		// After tapping position 2, only that row's choice image comes from icon_choice and the
		// others come from icon_nochoice.
		list.performItemClick(null, 2, 2);
		for (int i = 0; i < 4; i++) {
			ImageView choice = (ImageView) list.getAdapter().getView(i, null, list).findViewById(R.id.payment_choice);
			assertEquals(i == 2 ? R.drawable.icon_choice : R.drawable.icon_nochoice,
					shadowOf(choice.getDrawable()).getCreatedFromResId());
		}
	}

	@Test
	public void payWithNoMethodChosenWarns() throws Exception {
		C2_PaymentActivity c2 = paymentWithEveryMethod();
		// Tapping the pay button before any method is chosen shows a toast and keeps C2 open.
		c2.findViewById(R.id.c2footer_balance).performClick();
		assertEquals("请选择支付方式", toast());
		assertFalse(c2.isFinishing());
	}

	@Test
	public void balancePayPlacesAndPaysTheOrder() throws Exception {
		signIn();
		addToCart(1, 1);
		addAddress();
		C1_CheckOutActivity c1 = checkout(new Intent());
		final C2_PaymentActivity c2 = Robolectric.buildActivity(C2_PaymentActivity.class, payIntent(c1)).setup().get();
		payWith(c2, 0);
		// C1 is already finishing when payWith returns, with no wait, while C2 finishes only after
		// the pay reply.
		assertTrue(c1.isFinishing());
		await(c2::isFinishing);
		assertEquals("支付成功", toast());
		assertEquals(Main1Activity.class.getName(), shadowOf(c2).getNextStartedActivity().getComponent().getClassName());
		// The paid order sits in await_ship and the cart on the server is empty.
		assertEquals(1, orders("await_ship").order_list.size());
		assertEquals(0, AccountApi.of(server).cartCount(userInfo().getString("uid", "")));
		// 1000.00 less the order's 6.80 of goods and 10.00 of shipping
		UserInfoModel user = new UserInfoModel(app());
		ask(user, ProtocolConst.USERINFO, user::getUserInfo);
		assertEquals("983.20", user.user.user_money);
	}

	@Test
	public void cashOnDeliveryPlacesTheOrderAndShowsTheProfileTab() throws Exception {
		final C2_PaymentActivity c2 = paymentWithEveryMethod();
		// Position 1 is cash on delivery. The discount in the total below is 15% of 22.00, that is
		// 3.30.
		payWith(c2, 1);
		await(c2::isFinishing);
		assertEquals("下单成功，可在个人中心查看订单", toast());
		// The last broadcast sent carries page 3, which the test name ties to the profile tab.
		Intent broadcast = shadowOf(app()).getBroadcastIntents().get(shadowOf(app()).getBroadcastIntents().size() - 1);
		assertEquals(3, broadcast.getIntExtra("page", 0));
		// 22.00 of goods less 3.30 of discount, and 10.00 of shipping
		assertEquals("￥28.70", orders("await_ship").order_list.get(0).total_fee);
	}

	@Test
	public void alipayAndWechatPayLeaveTheOrderUnpaid() throws Exception {
		// Positions 2 and 3 run in turn, each with a newly signed-in user, so await_pay holds
		// exactly one order each time.
		for (int method = 2; method <= 3; method++) {
			final C2_PaymentActivity c2 = paymentWithEveryMethod();
			payWith(c2, method);
			await(c2::isFinishing);
			assertEquals("支付未完成，订单尚未支付", toast());
			assertEquals(1, orders("await_pay").order_list.size());
		}
	}
}
