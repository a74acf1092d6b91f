package com.obbero.cat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;

import com.external.androidquery.callback.AjaxStatus;
import com.obbero.BeeFramework.model.BusinessResponse;
import com.obbero.cat.model.AddressModel;
import com.obbero.cat.model.GoodDetailModel;
import com.obbero.cat.model.LoginModel;
import com.obbero.cat.model.MypurseModel;
import com.obbero.cat.model.OrderModel;
import com.obbero.cat.model.ProtocolConst;
import com.obbero.cat.model.ShoppingCartModel;
import com.obbero.cat.model.UserInfoModel;
import com.obbero.cat.protocol.ADDRESS;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/**
 * The account side as the screens use it: sign-in by SMS code, the cart, an order paid by balance,
 * and a signed-in request without a session.
 */
public class AccountModelTest extends ShopTestCase {
	private Context context;

	/** Remembers the replies a model told its listeners of. */
	static class Heard implements BusinessResponse {
		final ArrayList<String> urls = new ArrayList<String>();
		JSONObject last;

		public void OnMessageResponse(String url, JSONObject jo, AjaxStatus status) {
			urls.add(url);
			last = jo;
		}

		Condition of(final String endpoint) {
			final int before = urls.size();
			return new Condition() {
				public boolean holds() {
					for (int i = before; i < urls.size(); i++) {
						if (urls.get(i).endsWith(endpoint)) {
							return true;
						}
					}
					return false;
				}
			};
		}
	}

	@Before
	public void setUp() {
		context = RuntimeEnvironment.getApplication();
	}

	@Test
	public void signInByCode() throws Exception {
		final LoginModel loginModel = new LoginModel(context, true);
		String pin = requestPin(loginModel, "13800000001");

		loginModel.login("13800000001", pin.equals("000000") ? "111111" : "000000");
		awaitStatus(loginModel);
		assertEquals(0, loginModel.responseStatus.succeed);
		assertEquals("", userInfo().getString("uid", ""));

		loginModel.login("13800000001", pin);
		awaitStatus(loginModel);
		assertEquals(1, loginModel.responseStatus.succeed);
		assertFalse(userInfo().getString("uid", "").length() == 0);
		assertEquals("13800000001", userInfo().getString("name", ""));
	}

	@Test
	public void cartTotalsFollowCreateUpdateDelete() throws Exception {
		signIn("13800000002");
		JSONObject first = server.data().getJSONArray("goods").getJSONObject(0);
		JSONObject second = server.data().getJSONArray("goods").getJSONObject(1);
		GoodDetailModel detailModel = new GoodDetailModel(context);
		Heard detailHeard = new Heard();
		detailModel.addResponseListener(detailHeard);
		Condition created = detailHeard.of(ProtocolConst.CARTCREATE);
		detailModel.cartCreate(first.getInt("goods_id"), null, 2);
		await(created);
		created = detailHeard.of(ProtocolConst.CARTCREATE);
		detailModel.cartCreate(second.getInt("goods_id"), null, 1);
		await(created);
		assertEquals("3", detailModel.total.cart_total);

		ShoppingCartModel cartModel = new ShoppingCartModel(context);
		Heard heard = new Heard();
		cartModel.addResponseListener(heard);
		Condition listed = heard.of(ProtocolConst.CARTLIST);
		cartModel.cartList();
		await(listed);
		assertEquals(2, cartModel.goods_list.size());
		assertEquals(price(first).multiply(new BigDecimal(2)).add(price(second)), new BigDecimal(cartModel.total.goods_amount));

		Condition updated = heard.of(ProtocolConst.CARTUPDATA);
		cartModel.updateGoods(cartModel.goods_list.get(1).rec_id, 4);
		await(updated);
		assertEquals(6, cartModel.goods_num);
		assertEquals(price(first).multiply(new BigDecimal(2)).add(price(second).multiply(new BigDecimal(4))),
				new BigDecimal(cartModel.total.goods_amount));

		Condition deleted = heard.of(ProtocolConst.CARTDELETE);
		cartModel.deleteGoods(cartModel.goods_list.get(0).rec_id);
		await(deleted);
		assertEquals(1, cartModel.goods_list.size());
		assertEquals("4", cartModel.total.cart_total);
		assertEquals(price(second).multiply(new BigDecimal(4)), new BigDecimal(cartModel.total.goods_amount));
	}

	@Test
	public void orderFromCartPaidByBalance() throws Exception {
		signIn("13800000003");
		AddressModel addressModel = new AddressModel(context);
		Heard addressHeard = new Heard();
		addressModel.addResponseListener(addressHeard);
		ADDRESS address = new ADDRESS();
		address.consignee = "张三";
		address.mobile = "13800000003";
		address.province_name = "上海";
		address.city_name = "上海";
		address.district_name = "浦东新区";
		address.address = "世纪大道1号";
		Condition added = addressHeard.of(ProtocolConst.ADDRESS_ADD);
		addressModel.addAddress(address);
		await(added);

		GoodDetailModel detailModel = new GoodDetailModel(context);
		Heard detailHeard = new Heard();
		detailModel.addResponseListener(detailHeard);
		Condition created = detailHeard.of(ProtocolConst.CARTCREATE);
		detailModel.cartCreate(server.data().getJSONArray("goods").getJSONObject(0).getInt("goods_id"), null, 3);
		await(created);

		ShoppingCartModel cartModel = new ShoppingCartModel(context);
		Heard heard = new Heard();
		cartModel.addResponseListener(heard);
		Condition checked = heard.of(ProtocolConst.CHECKORDER);
		cartModel.checkOrder(false);
		await(checked);
		assertEquals("张三", cartModel.address.consignee);
		BigDecimal orderAmount = new BigDecimal(cartModel.order_total.order_amount);
		Condition done = heard.of(ProtocolConst.FLOW_DOWN);
		cartModel.flowDone("1", cartModel.shipping_list.get(0).shipping_id, "", "", "", "", "", "");
		await(done);
		int orderId = cartModel.order_info.order_id;
		assertEquals(orderAmount, new BigDecimal(cartModel.order_info.order_amount));

		OrderModel orderModel = new OrderModel(context);
		Heard orderHeard = new Heard();
		orderModel.addResponseListener(orderHeard);
		Condition paid = orderHeard.of(ProtocolConst.ORDER_Balance);
		orderModel.orderPay(orderId);
		await(paid);
		Condition listed = orderHeard.of(ProtocolConst.ORDER_LIST);
		orderModel.getOrder("await_pay");
		await(listed);
		assertEquals(0, orderModel.order_list.size());
		listed = orderHeard.of(ProtocolConst.ORDER_LIST);
		orderModel.getOrder("await_ship");
		await(listed);
		assertEquals(String.valueOf(orderId), orderModel.order_list.get(0).order_id);

		UserInfoModel userInfoModel = new UserInfoModel(context);
		Heard userHeard = new Heard();
		userInfoModel.addResponseListener(userHeard);
		Condition info = userHeard.of(ProtocolConst.USERINFO);
		userInfoModel.getUserInfo();
		await(info);
		assertEquals(new BigDecimal("1000.00").subtract(orderAmount), new BigDecimal(userInfoModel.user.user_money));
	}

	@Test
	public void signedInRequestWithoutSessionIsRefused() throws Exception {
		userInfo().edit().putString("uid", "").putString("sid", "").commit();
		MypurseModel mypurseModel = new MypurseModel(context);
		Heard heard = new Heard();
		mypurseModel.addResponseListener(heard);
		Condition answered = heard.of(ProtocolConst.CardPay);
		mypurseModel.cardPay("6200100010001", "123456", "1");
		await(answered);
		assertEquals(0, heard.last.getJSONObject("status").getInt("succeed"));
		assertEquals(100, heard.last.getJSONObject("status").getInt("error_code"));
	}

	private void signIn(String phone) throws Exception {
		LoginModel loginModel = new LoginModel(context, false);
		loginModel.login(phone, requestPin(loginModel, phone));
		awaitStatus(loginModel);
		assertTrue(userInfo().getString("sid", "").length() > 0);
	}

	/** Asks for a code and reads it from the server's console, where it is "sent". */
	private String requestPin(final LoginModel loginModel, String phone) throws Exception {
		PrintStream console = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		System.setOut(new PrintStream(printed, true, "UTF-8"));
		try {
			loginModel.getPin(phone);
			awaitStatus(loginModel);
		} finally {
			System.setOut(console);
		}
		Matcher matcher = Pattern.compile("code for " + phone + ": (\\d{6})").matcher(printed.toString("UTF-8"));
		assertTrue(matcher.find());
		return matcher.group(1);
	}

	/** Waits for the login model's next reply. */
	private void awaitStatus(final LoginModel loginModel) throws Exception {
		loginModel.responseStatus = null;
		await(new Condition() {
			public boolean holds() {
				return loginModel.responseStatus != null;
			}
		});
	}

	private SharedPreferences userInfo() {
		return context.getSharedPreferences("userInfo", 0);
	}

	private static BigDecimal price(JSONObject goods) {
		String promote = goods.optString("promote_price");
		return new BigDecimal(promote.length() > 0 && Double.parseDouble(promote) > 0 ? promote : goods.optString("shop_price"));
	}
}
