/*
 * Each test signs in, builds its data through the models' own requests using ask, then starts a
 * screen with start and checks its views and the intents it fires. shippedOrder checks out 3 of
 * good 3 with an address, places the order with payment "2", sets every payment time to 0 through
 * reflection, and reads the shipped order list. finishedOrder then confirms receipt of that order.
 * row lays a list out at 720x4000 so it has child views to return. next waits until an intent has
 * been started before taking it.
 */
package com.obbero.cat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.MeasureSpec;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.obbero.BeeFramework.view.MyDialog_call;
import com.obbero.cat.activity.B2_ProductDetailActivity;
import com.obbero.cat.activity.B5_commit_pinglun;
import com.obbero.cat.activity.E4_HistoryActivity;
import com.obbero.cat.activity.E5_CollectionActivity;
import com.obbero.cat.activity.E6_ShippingStatusActivity;
import com.obbero.cat.activity.F2_EditAddressActivity;
import com.obbero.cat.activity.OrderDetailActivity;
import com.obbero.cat.activity.ReturnGoodsActivity;
import com.obbero.cat.adapter.C6_RedEnvelopeAdapter;
import com.obbero.cat.adapter.F0_AddressListAdapter;
import com.obbero.cat.model.AddressModel;
import com.obbero.cat.model.CommentModel;
import com.obbero.cat.model.GoodDetailModel;
import com.obbero.cat.model.OrderModel;
import com.obbero.cat.model.ProtocolConst;
import com.obbero.cat.model.ShoppingCartModel;
import com.obbero.cat.protocol.ADDRESS;
import com.obbero.cat.protocol.BONUS;
import com.obbero.cat.protocol.ORDER;
import com.obbero.shopserver.AccountApi;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * Orders (E4, OrderDetail, E6, returns, comments), the collection and addresses (F2, F0), each
 * test as its own new user, with orders made from the cart as checkout makes them.
 */
public class OrdersAddressesTest extends ShopTestCase {
	/**
	 * Application context for the models that tests build outside any screen.
	 */
	private final Context context = RuntimeEnvironment.getApplication();

	@Test
	public void historyConfirmsReceiptThenOffersDetailReturnAndComment() throws Exception {
		signIn("13900000001");
		ORDER order = shippedOrder();
		E4_HistoryActivity shipped = start(E4_HistoryActivity.class, new Intent().putExtra("flag", "shipped"));
		ListView list = (ListView) shipped.findViewById(R.id.e4_history_list);
		// The new user's one shipped order is listed. Confirming it empties the shipped list, and
		// the order then shows under finished.
		await(() -> rows(list) == 1);
		// Positions include headers, as in row, and rows subtracts the headers, so 1 is the
		// order's row below one header.
		row(list, 1).findViewById(R.id.e4_order_affirm).performClick();
		await(() -> rows(list) == 0);

		E4_HistoryActivity finished = start(E4_HistoryActivity.class, new Intent().putExtra("flag", "finished"));
		ListView finishedList = (ListView) finished.findViewById(R.id.e4_history_list);
		await(() -> rows(finishedList) == 1);
		View cell = row(finishedList, 1);
		assertEquals("订单号：" + order.order_sn, text(cell, R.id.e4_order_sn));
		cell.performClick();
		// Clicking the cell opens the order with its order_id. The return and comment buttons
		// start their own screens.
		assertEquals(order.order_id, next(finished).getStringExtra("order_id"));
		cell.findViewById(R.id.e4_goods_return).performClick();
		Intent returning = next(finished);
		assertEquals(ReturnGoodsActivity.class.getName(), returning.getComponent().getClassName());
		assertEquals(order.order_id, returning.getStringExtra("orderid"));
		assertEquals(order.order_sn, returning.getStringExtra("ordernum"));
		// The good is passed as JSON, and goods_number holds the 3 units checked out.
		assertEquals("3", new JSONObject(returning.getStringExtra("good")).getString("goods_number"));
		cell.findViewById(R.id.e4_goods_comment).performClick();
		Intent comment = next(finished);
		assertEquals(B5_commit_pinglun.class.getName(), comment.getComponent().getClassName());
		// Good 3, the one checkout puts in the cart.
		assertEquals("3", comment.getStringExtra("goods_id1"));
		assertEquals(order.goods_list.get(0).name, comment.getStringExtra("goodname"));
		assertEquals(order.goods_list.get(0).img.thumb, comment.getStringExtra("imgurl"));
	}

	@Test
	public void returnCountsFromOneToOrderedAndReachesServer() throws Exception {
		signIn("13900000002");
		ORDER order = finishedOrder();
		// Builds the same extras that the history screen's return button sends.
		Intent intent = new Intent().putExtra("orderid", order.order_id).putExtra("ordernum", order.order_sn)
				.putExtra("good", order.goods_list.get(0).toJson().toString());
		ReturnGoodsActivity returning = start(ReturnGoodsActivity.class, intent);
		// 3 of goods 3 at its promote price 3.90.
		assertEquals("11.7元", text(returning, R.id.returnprice));
		// At 3, the ordered count, the plus button leaves the count at 3.
		returning.findViewById(R.id.returngood_item_sum).performClick();
		assertEquals("3", text(returning, R.id.returngood_item_editNum));
		// Three presses of minus from 3 go 3, 2, 1, then stay at 1, so the count never drops below
		// one.
		for (int i = 0; i < 3; i++) {
			returning.findViewById(R.id.returngood_item_min).performClick();
		}
		assertEquals("1", text(returning, R.id.returngood_item_editNum));
		assertEquals("3.9元", text(returning, R.id.returnprice));
		returning.findViewById(R.id.returngood_item_sum).performClick();
		// 2 × 3.9 gives 7.8.
		assertEquals("7.8元", text(returning, R.id.returnprice));

		returning.findViewById(R.id.returngood_manage_add).performClick();
		// Submitting with no description only shows a toast. Once text is entered, submitting
		// opens the finished history.
		assertEquals("描述不能为空", toast());
		((EditText) returning.findViewById(R.id.returngood_pinglun)).setText("买多了");
		returning.findViewById(R.id.returngood_manage_add).performClick();
		Intent history = next(returning);
		assertEquals(E4_HistoryActivity.class.getName(), history.getComponent().getClassName());
		assertEquals("finished", history.getStringExtra("flag"));
		OrderModel orderModel = new OrderModel(context);
		// Afterwards the server reports the order line with is_return 1.
		ask(orderModel, ProtocolConst.OrderDetail, () -> orderModel.orderDetail(order.order_id));
		assertEquals(1, orderModel.orderdetail_list.get(0).goods.get(0).is_return);
	}

	@Test
	public void orderDetailListsLinesAndOpensShippingEvents() throws Exception {
		signIn("13900000003");
		ORDER order = shippedOrder();
		OrderDetailActivity detail = start(OrderDetailActivity.class, new Intent().putExtra("order_id", order.order_id));
		ListView list = (ListView) detail.findViewById(R.id.orderdetail_listview);
		await(() -> list.getAdapter() != null);
		// This list has no header, so position 0 is the first line of goods.
		View cell = row(list, 0);
		assertEquals(order.goods_list.get(0).name, text(cell, R.id.orderdetail_name));
		assertEquals("3", text(cell, R.id.orderdetail_num));
		// The shipping button passes the order_sn, which E6 then shows along with three express
		// events.
		cell.findViewById(R.id.seeshopping).performClick();
		Intent intent = next(detail);
		assertEquals(order.order_sn, intent.getStringExtra("order_sn"));

		E6_ShippingStatusActivity shipping = start(E6_ShippingStatusActivity.class, intent);
		ListView events = (ListView) shipping.findViewById(R.id.e6_express_list);
		await(() -> events.getCount() == 3);
		assertEquals("订单号：" + order.order_sn, text(shipping, R.id.e6_order_sn));
		// The invoice number is "SF" followed by the order_sn.
		assertEquals("运单号：SF" + order.order_sn, text(shipping, R.id.e6_invoice_no));
		assertEquals("商品已出库，快递运输中", text(row(events, 0), R.id.e6_express_context));
	}

	@Test
	public void commentIsKeptOrRefused() throws Exception {
		signIn("13900000004");
		Intent intent = new Intent().putExtra("goods_id1", "3").putExtra("goodname", "奶油生菜").putExtra("imgurl", "");
		B5_commit_pinglun refused = start(B5_commit_pinglun.class, intent);
		// Submitting with no rating or content shows the error toast and leaves the screen open.
		refused.findViewById(R.id.address_manage_add).performClick();
		await(() -> "评论异常".equals(toast()));
		assertFalse(refused.isFinishing());

		// A fresh screen with the same extras, rated 4 with text, finishes after it submits.
		B5_commit_pinglun commenting = start(B5_commit_pinglun.class, intent);
		((RatingBar) commenting.findViewById(R.id.ratingBar)).setRating(4);
		((EditText) commenting.findViewById(R.id.content_pinglun)).setText("很新鲜");
		commenting.findViewById(R.id.address_manage_add).performClick();
		await(commenting::isFinishing);
		assertEquals("评论成功", toast());
		CommentModel commentModel = new CommentModel(context);
		// Reads the comments of good 3. The first one must carry this text and rank "4".
		JSONObject kept = ask(commentModel, ProtocolConst.COMMENTS, () -> commentModel.getCommentList(3))
				.getJSONArray("data").getJSONObject(0);
		assertEquals("很新鲜", kept.getString("content"));
		assertEquals("4", kept.getString("comment_rank"));
	}

	@Test
	public void collectionListsCollectedGoodsAndOpensThem() throws Exception {
		signIn("13900000005");
		GoodDetailModel detailModel = new GoodDetailModel(context);
		// Collects good 7 through the model before the collection screen loads its list.
		ask(detailModel, ProtocolConst.COLLECTION_CREATE, () -> detailModel.collectCreate(7));
		E5_CollectionActivity collection = start(E5_CollectionActivity.class, new Intent());
		ListView list = (ListView) collection.findViewById(R.id.e5_collection_list);
		await(() -> list.getCount() == 1);
		View cell = row(list, 0);
		assertEquals("烟台红富士苹果", text(cell, R.id.e5_goods_name));
		// Clicking item 0 opens the detail of the collected good, 7.
		list.performItemClick(cell, 0, 0);
		Intent intent = next(collection);
		assertEquals(B2_ProductDetailActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals(7, intent.getIntExtra("good_id", 0));
	}

	@Test
	public void addressIsAddedThenEdited() throws Exception {
		signIn("13900000006");
		F2_EditAddressActivity adding = start(F2_EditAddressActivity.class, new Intent());
		fill(adding, R.id.f2_consignee, "李四");
		fill(adding, R.id.f2_mobile, "13900000006");
		fill(adding, R.id.f2_city, "杭州");
		fill(adding, R.id.f2_address, "西湖路2号");
		adding.findViewById(R.id.f2_save).performClick();
		await(adding::isFinishing);
		// Saving a new address finishes with RESULT_OK.
		assertEquals(Activity.RESULT_OK, shadowOf(adding).getResultCode());
		AddressModel addressModel = new AddressModel(context);
		ask(addressModel, ProtocolConst.ADDRESS_LIST, addressModel::getAddressList);
		ADDRESS added = addressModel.addressList.get(0);
		assertEquals("杭州", added.city_name);

		// With address_id the editor loads the fields itself, so the test waits for the consignee
		// to appear.
		F2_EditAddressActivity editing = start(F2_EditAddressActivity.class, new Intent().putExtra("address_id", added.id));
		await(() -> text(editing, R.id.f2_consignee).equals("李四"));
		assertEquals("西湖路2号", text(editing, R.id.f2_address));
		fill(editing, R.id.f2_address, "西湖路8号");
		editing.findViewById(R.id.f2_save).performClick();
		await(editing::isFinishing);
		ask(addressModel, ProtocolConst.ADDRESS_LIST, addressModel::getAddressList);
		// Still one address after the edit, so saving with an id changes that address instead of
		// adding one.
		assertEquals(1, addressModel.addressList.size());
		assertEquals("西湖路8号", addressModel.addressList.get(0).address);
	}

	@Test
	public void addressListOpensEditorAndAsksBeforeHandingOverDeletion() throws Exception {
		signIn("13900000007");
		AddressModel addressModel = new AddressModel(context);
		ask(addressModel, ProtocolConst.ADDRESS_ADD, () -> addressModel.addAddress(address("王五")));
		ask(addressModel, ProtocolConst.ADDRESS_ADD, () -> addressModel.addAddress(address("赵六")));
		ask(addressModel, ProtocolConst.ADDRESS_LIST, addressModel::getAddressList);
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		ListView list = new ListView(host);
		host.setContentView(list);
		F0_AddressListAdapter adapter = new F0_AddressListAdapter(host, addressModel.addressList, 0);
		final List<Integer> handed = new ArrayList<Integer>();
		// Records arg1 for message 0x005f and -1 for any other message, so a wrong message still
		// shows up in handed.
		adapter.parentHandler = new Handler() {
			public void handleMessage(Message msg) {
				handed.add(msg.what == 0x005f ? msg.arg1 : -1);
			}
		};
		list.setAdapter(adapter);
		// No header here, so row 1 is the second address.
		View cell = row(list, 1);
		assertEquals("赵六", text(cell, R.id.address_name));
		// a reused row shows 默认 for the default address only
		View reused = adapter.getView(0, null, list);
		assertEquals(View.VISIBLE, reused.findViewById(R.id.address_detail).getVisibility());
		assertEquals(View.GONE, adapter.getView(1, reused, list).findViewById(R.id.address_detail).getVisibility());
		// A click opens the editor with that address's id.
		cell.findViewById(R.id.address_manage_item_layout).performClick();
		Intent intent = shadowOf(host).getNextStartedActivity();
		assertEquals(F2_EditAddressActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals(addressModel.addressList.get(1).id, intent.getStringExtra("address_id"));

		// A long click asks first. Confirming hands the address id to parentHandler as arg1 of
		// message 0x005f.
		cell.findViewById(R.id.address_manage_item_layout).performLongClick();
		((MyDialog_call) ShadowDialog.getLatestDialog()).positive.performClick();
		assertEquals(Integer.valueOf(addressModel.addressList.get(1).id), handed.get(0));

		// With one address left, confirming a delete shows a toast and hands nothing over, so
		// handed keeps its single entry.
		ADDRESS first = addressModel.addressList.remove(0);
		adapter.notifyDataSetChanged();
		row(list, 0).findViewById(R.id.address_manage_item_layout).performLongClick();
		((MyDialog_call) ShadowDialog.getLatestDialog()).positive.performClick();
		assertEquals("请在添加一个新地址后删除", toast());
		assertEquals(1, handed.size());
		// the rows follow the list as it grows and refreshes, and an empty list is taken
		addressModel.addressList.add(first);
		addressModel.addressList.add(first);
		adapter.notifyDataSetChanged();
		row(list, 0);
		adapter.notifyDataSetChanged();
		assertEquals("王五", text(row(list, 2), R.id.address_name));
		// An adapter over an empty list must be accepted without error.
		list.setAdapter(new F0_AddressListAdapter(host, new ArrayList<ADDRESS>(), 0));
	}

	@Test
	public void redEnvelopeCellsInProfileHideUseNow() throws Exception {
		signIn("13900000008");
		// Checking out good 15 fills bonus_list with the new user's bonus.
		ShoppingCartModel cart = checkout(15);
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		ListView list = new ListView(host);
		host.setContentView(list);
		// The third argument true is the case in which c6_liji is hidden, as the test name gives
		// it.
		list.setAdapter(new C6_RedEnvelopeAdapter(host, cart.bonus_list, true));
		View cell = row(list, 0);
		assertEquals("新用户红包", text(cell, R.id.c6_red_code));
		assertEquals("满50.00可用", text(cell, R.id.c6_red_min));
		assertEquals(View.INVISIBLE, cell.findViewById(R.id.c6_liji).getVisibility());
		// a reused cell shows no minimum and no dates for a bonus that has none
		cart.bonus_list.add(BONUS.fromJson(new JSONObject("{\"type_name\":\"无门槛红包\"}")));
		// Reuses the first cell's view for the added bonus, which must clear the minimum and the
		// end date it showed.
		list.getAdapter().getView(1, cell, list);
		assertEquals("", text(cell, R.id.c6_red_min));
		assertEquals("", text(cell, R.id.c6_red_endtime));
	}

	/** The checkout data of 3 of the goods, with an address. */
	private ShoppingCartModel checkout(int goodsId) throws Exception {
		// Checkout needs an address, so one is added before goods are put in the cart.
		AddressModel addressModel = new AddressModel(context);
		ask(addressModel, ProtocolConst.ADDRESS_ADD, () -> addressModel.addAddress(address("张三")));
		GoodDetailModel detailModel = new GoodDetailModel(context);
		// Puts 3 units of the good in the cart with no specification.
		ask(detailModel, ProtocolConst.CARTCREATE, () -> detailModel.cartCreate(goodsId, null, 3));
		ShoppingCartModel cart = new ShoppingCartModel(context);
		ask(cart, ProtocolConst.CHECKORDER, () -> cart.checkOrder(false));
		return cart;
	}

	/** An order paid cash on delivery, which the stand-in's warehouse has shipped. */
	private ORDER shippedOrder() throws Exception {
		ShoppingCartModel cart = checkout(3);
		// Places the order with payment "2" and the first offered shipping, leaving the remaining
		// fields empty.
		ask(cart, ProtocolConst.FLOW_DONE,
				() -> cart.flowDone("2", cart.shipping_list.get(0).shipping_id, "", "", "", "", "", ""));
		// The warehouse ships an order 30 s after payment: date the payments back instead of waiting.
		Field users = AccountApi.class.getDeclaredField("users");
		users.setAccessible(true);
		for (Object user : ((Map<?, ?>) users.get(AccountApi.of(server))).values()) {
			Field orders = user.getClass().getDeclaredField("orders");
			orders.setAccessible(true);
			for (Object order : (List<?>) orders.get(user)) {
				Field paidAt = order.getClass().getDeclaredField("paidAt");
				paidAt.setAccessible(true);
				paidAt.setLong(order, 0);
			}
		}
		OrderModel orderModel = new OrderModel(context);
		// The user is new, so the shipped list's first entry is the order just placed.
		ask(orderModel, ProtocolConst.ORDER_LIST, () -> orderModel.getOrder("shipped"));
		return orderModel.order_list.get(0);
	}

	private ORDER finishedOrder() throws Exception {
		// The returned ORDER is the one read while shipped. Its order_id and order_sn still
		// identify the order after receipt.
		ORDER order = shippedOrder();
		OrderModel orderModel = new OrderModel(context);
		// Confirming receipt moves the order to finished.
		ask(orderModel, ProtocolConst.AFFIRMRECEIVED, () -> orderModel.affirmReceived(order.order_id));
		return order;
	}

	private static ADDRESS address(String consignee) {
		ADDRESS address = new ADDRESS();
		address.consignee = consignee;
		// Every address gets the same mobile, city and street; only the consignee differs between
		// calls.
		address.mobile = "13900000000";
		address.city_name = "上海";
		address.address = "世纪大道1号";
		return address;
	}

	private static <T extends Activity> T start(Class<T> screen, Intent intent) {
		// setClass makes the intent name the screen. setup then takes it through create, start and
		// resume.
		return Robolectric.buildActivity(screen, intent.setClass(RuntimeEnvironment.getApplication(), screen)).setup().get();
	}

	/** The next activity the screen starts, once it has. */
	private static Intent next(Activity screen) throws Exception {
		// peek leaves the intent queued while await polls, and the get below removes it.
		await(() -> shadowOf(screen).peekNextStartedActivity() != null);
		return shadowOf(screen).getNextStartedActivity();
	}

	private static int rows(ListView list) {
		// Data rows only: the list's count without its headers and footers.
		return list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	/** The list's row at position (headers included), after laying the list out. */
	private static View row(ListView list, int position) {
		// Measuring and laying the list out makes it create its child views. The 4000 px height
		// gives room for the rows these tests use.
		list.measure(MeasureSpec.makeMeasureSpec(720, MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(4000, MeasureSpec.EXACTLY));
		list.layout(0, 0, 720, 4000);
		// Children are indexed from the first visible position, so the position is made relative
		// to it.
		return list.getChildAt(position - list.getFirstVisiblePosition());
	}

	private static void fill(Activity screen, int id, String text) {
		((EditText) screen.findViewById(id)).setText(text);
	}

	private static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	private static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}
}
