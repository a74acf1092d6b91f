// Stand-in for the shop server's account side (part of the ShopServer stand-in): sign-in by an SMS
// code that it prints to the console instead of sending, the user's profile and balance, cart,
// checkout, orders (paid by balance, shipped, returned), addresses and shop cards, all kept
// in memory. Goods prices come from the data file's "goods", cards from its "cards".
package com.obbero.shopserver;

import static com.obbero.shopserver.GoodsApi.fen;
import static com.obbero.shopserver.GoodsApi.now;
import static com.obbero.shopserver.GoodsApi.yuan;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AccountApi {
	/** A paid order counts as shipped this long after it was paid. */
	static final long SHIP_AFTER_MS = 30000;
	/** Orders whose goods come to this much ship free; others pay SHIPPING_FEE. */
	static final long FREE_SHIPPING_FROM = 9900;
	static final long SHIPPING_FEE = 1000;

	private final ShopServer server;
	private final Random random = new Random();
	/** The last code sent to each phone. */
	private final Map<String, String> pins = new HashMap<String, String>();
	/** Users by phone and by uid. */
	private final Map<String, User> byPhone = new HashMap<String, User>();
	private final Map<String, User> users = new HashMap<String, User>();
	private int nextId = 1;

	/** One line of a cart or an order; amounts in fen. */
	static class Line {
		int recId;
		int goodsId;
		String name;
		int number;
		long price;
		JSONObject img;
		JSONArray spec;
		int integral;
		int returned;
	}

	static class Order {
		int id;
		String sn;
		String time;
		String status;
		List<Line> lines = new ArrayList<Line>();
		long goodsAmount;
		long shippingFee;
		long bonus;
		long amount;
		JSONObject payment;
		long paidAt;
		JSONArray events = new JSONArray();
		JSONArray returns = new JSONArray();
	}

	static class User {
		String uid;
		String name;
		long money = 100000;
		int points = 1000;
		List<Line> cart = new ArrayList<Line>();
		List<JSONObject> addresses = new ArrayList<JSONObject>();
		List<JSONObject> bonuses = new ArrayList<JSONObject>();
		List<Order> orders = new ArrayList<Order>();
		/** The goods of an exchange buy waiting for checkout, and whether checkout is of it. */
		Line exchange;
		boolean flowExchange;
	}

	/** A signed-in endpoint: refuses requests without a valid session. */
	private abstract class Signed extends ShopServer.Signed {
		Signed() {
			server.super();
		}

		JSONObject answer(String uid, JSONObject json) throws JSONException {
			User user = users.get(uid);
			if (user == null) {
				return ShopServer.notSignedIn();
			}
			ship(user);
			return answer(user, json);
		}

		abstract JSONObject answer(User user, JSONObject json) throws JSONException;
	}

	/** The AccountApi of a server, for the tests (cart counts, the users' orders). */
	public static AccountApi of(ShopServer server) {
		return server.account;
	}

	public AccountApi(ShopServer shopServer) {
		server = shopServer;
		registerUser();
		registerCart();
		registerOrders();
		registerAddresses();
	}

	/** How many goods the user's cart holds, all lines together (0 for an unknown user). */
	public int cartCount(String uid) {
		User user = uid == null ? null : users.get(uid);
		int count = 0;
		for (int i = 0; user != null && i < user.cart.size(); i++) {
			count += user.cart.get(i).number;
		}
		return count;
	}

	/**
	 * Hook for the exchange buy: unless the user has fewer points than integral (then false), the goods
	 * (an entry of the data's "exchange_goods") wait for a checkout asked with exchange 1, which orders
	 * them for integral points instead of money.
	 */
	boolean setExchange(String uid, JSONObject goods, int integral) {
		User user = users.get(uid);
		if (user.points < integral) {
			return false;
		}
		user.exchange = line(goods, 1, null);
		user.exchange.price = 0;
		user.exchange.integral = integral;
		return true;
	}

	private void registerUser() {
		server.register("user/getpin", new ShopServer.Endpoint() {
			public JSONObject answer(Map<String, String> params, JSONObject json) throws JSONException {
				String mobile = json.optString("mobile").trim();
				if (mobile.length() == 0) {
					return ShopServer.fail(11, "请输入手机号");
				}
				String pin = String.format(Locale.US, "%06d", random.nextInt(1000000));
				pins.put(mobile, pin);
				System.out.println("[shop server] SMS code for " + mobile + ": " + pin);
				return ShopServer.ok(null);
			}
		});
		server.register("user/signin", new ShopServer.Endpoint() {
			public JSONObject answer(Map<String, String> params, JSONObject json) throws JSONException {
				String mobile = json.optString("name").trim();
				String pin = pins.get(mobile);
				if (pin == null || !pin.equals(json.optString("pin").trim())) {
					return ShopServer.fail(12, "验证码错误");
				}
				pins.remove(mobile);
				User user = byPhone.get(mobile);
				if (user == null) {
					user = new User();
					user.uid = String.valueOf(nextId++);
					user.name = mobile;
					user.bonuses.add(new JSONObject().put("bonus_id", String.valueOf(nextId++)).put("type_name", "新用户红包")
							.put("type_money", "10.00").put("bonus_money_formated", "￥10.00").put("min_goods_amount", "50.00")
							.put("use_start_date", now().substring(0, 10)).put("use_end_date", "2099-12-31"));
					byPhone.put(mobile, user);
					users.put(user.uid, user);
				}
				String sid = Long.toHexString(random.nextLong());
				server.sessions.put(user.uid, sid);
				return ShopServer.ok(new JSONObject().put("session", new JSONObject().put("uid", user.uid).put("sid", sid)));
			}
		});
		server.register("user/info", new Signed() {
			JSONObject answer(User user, JSONObject json) throws JSONException {
				return ShopServer.ok(userJson(user));
			}
		});
		server.register("user/update", new Signed() {
			JSONObject answer(User user, JSONObject json) throws JSONException {
				String name = json.optString("name").trim();
				if (name.length() == 0) {
					return ShopServer.fail(13, "昵称不能为空");
				}
				user.name = name;
				return ShopServer.ok(userJson(user));
			}
		});
		server.register("user/purse", new Signed() {
			JSONObject answer(User user, JSONObject json) throws JSONException {
				JSONArray cards = new JSONArray();
				JSONArray all = cards();
				for (int i = 0; i < all.length(); i++) {
					JSONObject card = new JSONObject(all.getJSONObject(i).toString());
					card.remove("password");
					cards.put(card);
				}
				return ShopServer.ok(cards);
			}
		});
	}

	private void registerCart() {
		server.register("cart/create", new Signed() {
			JSONObject answer(User user, JSONObject json) throws JSONException {
				JSONObject goods = server.goods.byId("goods", "goods_id", json.optInt("goods_id"));
				if (goods == null) {
					return ShopServer.fail(20, "商品不存在");
				}
				int number = Math.max(1, json.optInt("number", 1));
				JSONArray spec = json.optJSONArray("spec");
				Line added = line(goods, number, spec);
				for (int i = 0; i < user.cart.size(); i++) {
					Line line = user.cart.get(i);
					if (line.goodsId == added.goodsId && String.valueOf(line.spec).equals(String.valueOf(added.spec))) {
						line.number += number;
						return cart(user);
					}
				}
				added.recId = nextId++;
				user.cart.add(added);
				return cart(user);
			}
		});
		server.register("cart/list", new Signed() {
			JSONObject answer(User user, JSONObject json) throws JSONException {
				return cart(user);
			}
		});
		server.register("cart/update", new Signed() {
			JSONObject answer(User user, JSONObject json) throws JSONException {
				Line line = cartLine(user, json.optInt("rec_id"));
				if (line == null) {
					return ShopServer.fail(21, "购物车中没有该商品");
				}
				line.number = Math.max(1, json.optInt("new_number"));
				return cart(user);
			}
		});
		server.register("cart/delete", new Signed() {
			JSONObject answer(User user, JSONObject json) throws JSONException {
				Line line = cartLine(user, json.optInt("rec_id"));
				if (line == null) {
					return ShopServer.fail(21, "购物车中没有该商品");
				}
				user.cart.remove(line);
				return cart(user);
			}
		});
		server.register("flow/checkOrder", new Signed() {
			JSONObject answer(User user, JSONObject json) throws JSONException {
				user.flowExchange = json.optInt("exchange") == 1;
				List<Line> lines = flowLines(user);
				if (lines.isEmpty()) {
					return ShopServer.fail(22, "购物车是空的");
				}
				long goodsAmount = amount(lines);
				long shippingFee = shippingFee(user, goodsAmount);
				JSONObject data = new JSONObject();
				JSONObject consignee = consignee(user);
				if (consignee != null) {
					data.put("consignee", consignee);
				}
				JSONArray goodsList = new JSONArray();
				for (int i = 0; i < lines.size(); i++) {
					goodsList.put(lineJson(lines.get(i)));
				}
				data.put("goods_list", goodsList);
				data.put("shipping_list", new JSONArray().put(new JSONObject().put("shipping_id", "1").put("shipping_name", "快递")));
				data.put("payment_list", payments());
				JSONArray bonus = new JSONArray();
				for (int i = 0; !user.flowExchange && i < user.bonuses.size(); i++) {
					if (fen(user.bonuses.get(i).optString("min_goods_amount")) <= goodsAmount) {
						bonus.put(user.bonuses.get(i));
					}
				}
				data.put("bonus", bonus);
				long discount = discount(lines);
				long orderAmount = goodsAmount + shippingFee - discount;
				data.put("total", new JSONObject().put("formated_goods_amount", "￥" + yuan(goodsAmount))
						.put("discount", yuan(discount)).put("formated_order_amount", "￥" + yuan(orderAmount)));
				return ShopServer.ok(data);
			}
		});
		server.register("flow/done", new Signed() {
			JSONObject answer(User user, JSONObject json) throws JSONException {
				List<Line> lines = flowLines(user);
				if (lines.isEmpty()) {
					return ShopServer.fail(22, "购物车是空的");
				}
				JSONObject consignee = consignee(user);
				if (consignee == null) {
					return ShopServer.fail(23, "请先添加收货地址");
				}
				JSONObject payment = null;
				JSONArray payments = payments();
				for (int i = 0; i < payments.length(); i++) {
					if (payments.getJSONObject(i).getString("pay_id").equals(json.optString("pay_id"))) {
						payment = payments.getJSONObject(i);
					}
				}
				if (payment == null) {
					return ShopServer.fail(24, "请选择支付方式");
				}
				int integral = integral(lines);
				if (integral > user.points) {
					return ShopServer.fail(25, "积分不足");
				}
				Order order = new Order();
				order.id = nextId++;
				order.sn = now().substring(0, 10).replace("-", "") + String.format(Locale.US, "%06d", order.id);
				order.time = now();
				order.lines.addAll(lines);
				order.goodsAmount = amount(lines);
				order.shippingFee = shippingFee(user, order.goodsAmount);
				order.amount = order.goodsAmount + order.shippingFee - discount(lines);
				for (Iterator<JSONObject> it = user.bonuses.iterator(); it.hasNext();) {
					JSONObject bonus = it.next();
					if (bonus.getString("bonus_id").equals(json.optString("bonus"))
							&& fen(bonus.optString("min_goods_amount")) <= order.goodsAmount) {
						order.bonus = Math.min(fen(bonus.optString("type_money")), order.amount);
						it.remove();
					}
				}
				order.amount -= order.bonus;
				order.payment = payment;
				order.status = "await_pay";
				event(order, "订单已提交");
				user.points -= integral;
				if (user.flowExchange) {
					user.exchange = null;
				} else {
					user.cart.clear();
				}
				if ("1".equals(payment.optString("is_cod"))) {
					paid(order, "货到付款，等待发货");
				}
				user.orders.add(0, order);
				return ShopServer.ok(new JSONObject().put("order_id", order.id).put("order_info", orderInfo(order)));
			}
		});
	}

	private void registerOrders() {
		server.register("order/list", new Signed() {
			JSONObject answer(User user, JSONObject json) throws JSONException {
				String type = json.optString("type");
				JSONObject pagination = json.optJSONObject("pagination");
				int page = pagination == null ? 1 : Math.max(1, pagination.optInt("page", 1));
				int count = pagination == null ? 10 : Math.max(1, pagination.optInt("count", 10));
				List<Order> found = new ArrayList<Order>();
				for (int i = 0; i < user.orders.size(); i++) {
					if (user.orders.get(i).status.equals(type)) {
						found.add(user.orders.get(i));
					}
				}
				JSONArray list = new JSONArray();
				for (int i = (page - 1) * count; i < found.size() && i < page * count; i++) {
					Order order = found.get(i);
					list.put(new JSONObject().put("order_id", String.valueOf(order.id)).put("order_sn", order.sn)
							.put("order_time", order.time).put("total_fee", "￥" + yuan(order.amount))
							.put("goods_list", orderGoods(order)));
				}
				JSONObject paginated = new JSONObject().put("total", found.size()).put("more", page * count < found.size() ? 1 : 0);
				return ShopServer.ok(list).put("paginated", paginated);
			}
		});
		server.register("order/detail", new Signed() {
			JSONObject answer(User user, JSONObject json) throws JSONException {
				Order order = order(user, json);
				if (order == null) {
					return ShopServer.fail(30, "订单不存在");
				}
				return ShopServer.ok(new JSONObject().put("order_id", String.valueOf(order.id)).put("order_sn", order.sn)
						.put("order_time", order.time).put("total_fee", "￥" + yuan(order.amount))
						.put("status", order.status).put("goods", orderGoods(order)));
			}
		});
		server.register("order/pay", new Signed() {
			JSONObject answer(User user, JSONObject json) throws JSONException {
				Order order = order(user, json);
				if (order == null || !"await_pay".equals(order.status)) {
					return ShopServer.fail(31, "订单不需要支付");
				}
				if (user.money < order.amount) {
					return ShopServer.fail(32, "余额不足");
				}
				user.money -= order.amount;
				paid(order, "已用余额支付");
				return ShopServer.ok(new JSONObject().put("order_id", order.id).put("user_money", yuan(user.money)));
			}
		});
		server.register("order/affirmReceived", new Signed() {
			JSONObject answer(User user, JSONObject json) throws JSONException {
				Order order = order(user, json);
				if (order == null || !"shipped".equals(order.status)) {
					return ShopServer.fail(33, "订单尚未发货");
				}
				order.status = "finished";
				event(order, "已签收");
				return ShopServer.ok(null);
			}
		});
		server.register("order/return", new Signed() {
			JSONObject answer(User user, JSONObject json) throws JSONException {
				Order order = order(user, json);
				if (order == null || !"finished".equals(order.status)) {
					return ShopServer.fail(34, "只能退回已完成订单的商品");
				}
				Line line = null;
				for (int i = 0; i < order.lines.size(); i++) {
					if (String.valueOf(order.lines.get(i).goodsId).equals(json.optString("goods_id"))) {
						line = order.lines.get(i);
					}
				}
				int number = json.optInt("number");
				if (line == null || number < 1 || number > line.number) {
					return ShopServer.fail(35, "退货数量不对");
				}
				if (json.optString("desc").trim().length() == 0) {
					return ShopServer.fail(36, "描述不能为空");
				}
				line.returned = 1;
				order.returns.put(new JSONObject().put("goods_id", line.goodsId).put("number", number)
						.put("desc", json.optString("desc")).put("time", now()));
				event(order, "已申请退货：" + line.name + " x" + number);
				return ShopServer.ok(null);
			}
		});
		server.register("order/express", new Signed() {
			JSONObject answer(User user, JSONObject json) throws JSONException {
				Order order = order(user, json);
				if (order == null) {
					return ShopServer.fail(30, "订单不存在");
				}
				JSONArray content = new JSONArray();
				for (int i = order.events.length() - 1; i >= 0; i--) {
					content.put(order.events.get(i));
				}
				return ShopServer.ok(new JSONObject().put("shipping_name", "快递").put("invoice_no", "SF" + order.sn)
						.put("content", content));
			}
		});
	}

	private void registerAddresses() {
		server.register("address/list", new Signed() {
			JSONObject answer(User user, JSONObject json) throws JSONException {
				return ShopServer.ok(new JSONArray(user.addresses));
			}
		});
		server.register("address/info", new Signed() {
			JSONObject answer(User user, JSONObject json) throws JSONException {
				JSONObject address = address(user, json.optString("address_id"));
				return address == null ? ShopServer.fail(40, "地址不存在") : ShopServer.ok(address);
			}
		});
		server.register("address/add", new Signed() {
			JSONObject answer(User user, JSONObject json) throws JSONException {
				JSONObject address = new JSONObject().put("id", String.valueOf(nextId++));
				JSONObject refused = fill(user, address, json.optJSONObject("address"));
				if (refused != null) {
					return refused;
				}
				user.addresses.add(address);
				setDefault(user, address.getInt("default_address") == 1 ? address : consignee(user));
				return ShopServer.ok(address);
			}
		});
		server.register("address/update", new Signed() {
			JSONObject answer(User user, JSONObject json) throws JSONException {
				JSONObject address = address(user, json.optString("address_id"));
				if (address == null) {
					return ShopServer.fail(40, "地址不存在");
				}
				JSONObject refused = fill(user, address, json.optJSONObject("address"));
				if (refused != null) {
					return refused;
				}
				setDefault(user, address.getInt("default_address") == 1 ? address : consignee(user));
				return ShopServer.ok(address);
			}
		});
		server.register("address/delete", new Signed() {
			JSONObject answer(User user, JSONObject json) throws JSONException {
				JSONObject address = address(user, json.optString("address_id"));
				if (address == null) {
					return ShopServer.fail(40, "地址不存在");
				}
				user.addresses.remove(address);
				setDefault(user, consignee(user));
				return ShopServer.ok(null);
			}
		});
	}

	/** Copies the editable fields; refuses an address without consignee, phone or street. */
	private static JSONObject fill(User user, JSONObject address, JSONObject from) throws JSONException {
		if (from == null || from.optString("consignee").trim().length() == 0
				|| from.optString("mobile").trim().length() == 0 || from.optString("address").trim().length() == 0) {
			return ShopServer.fail(41, "请填写收货人、手机号和详细地址");
		}
		String[] keys = { "consignee", "mobile", "zipcode", "province_name", "city_name", "district_name", "address" };
		for (int i = 0; i < keys.length; i++) {
			address.put(keys[i], from.optString(keys[i]).trim());
		}
		address.put("default_address", from.optInt("default_address"));
		return null;
	}

	/** Makes address the only default one (none when null). */
	private static void setDefault(User user, JSONObject address) throws JSONException {
		for (int i = 0; i < user.addresses.size(); i++) {
			user.addresses.get(i).put("default_address", user.addresses.get(i) == address ? 1 : 0);
		}
	}

	/** The default address, else the first one, else null. */
	private static JSONObject consignee(User user) {
		for (int i = 0; i < user.addresses.size(); i++) {
			if (user.addresses.get(i).optInt("default_address") == 1) {
				return user.addresses.get(i);
			}
		}
		return user.addresses.isEmpty() ? null : user.addresses.get(0);
	}

	private static JSONObject address(User user, String id) {
		for (int i = 0; i < user.addresses.size(); i++) {
			if (user.addresses.get(i).optString("id").equals(id)) {
				return user.addresses.get(i);
			}
		}
		return null;
	}

	private JSONArray cards() {
		JSONArray cards = server.data().optJSONArray("cards");
		return cards == null ? new JSONArray() : cards;
	}

	/** A cart line of number of the goods, its price raised by the chosen specification values. */
	private Line line(JSONObject goods, int number, JSONArray spec) {
		Line line = new Line();
		line.goodsId = goods.optInt("goods_id");
		line.name = goods.optString("name");
		line.number = number;
		line.price = fen(goods.optString(server.goods.onPromotion(goods) ? "promote_price" : "shop_price"));
		line.img = goods.optJSONObject("img");
		line.spec = spec;
		JSONArray specifications = goods.optJSONArray("specification");
		for (int i = 0; spec != null && specifications != null && i < specifications.length(); i++) {
			JSONArray values = specifications.optJSONObject(i) == null ? null : specifications.optJSONObject(i).optJSONArray("value");
			for (int j = 0; values != null && j < values.length(); j++) {
				JSONObject value = values.optJSONObject(j);
				for (int k = 0; value != null && k < spec.length(); k++) {
					if (value.optInt("id") == spec.optInt(k)) {
						line.price += fen(value.optString("price"));
					}
				}
			}
		}
		return line;
	}

	private static Line cartLine(User user, int recId) {
		for (int i = 0; i < user.cart.size(); i++) {
			if (user.cart.get(i).recId == recId) {
				return user.cart.get(i);
			}
		}
		return null;
	}

	/** What checkout orders: the waiting exchange goods, or the cart. */
	private static List<Line> flowLines(User user) {
		List<Line> lines = new ArrayList<Line>();
		if (user.flowExchange) {
			if (user.exchange != null) {
				lines.add(user.exchange);
			}
		} else {
			lines.addAll(user.cart);
		}
		return lines;
	}

	private static long amount(List<Line> lines) {
		long amount = 0;
		for (int i = 0; i < lines.size(); i++) {
			amount += lines.get(i).price * lines.get(i).number;
		}
		return amount;
	}

	/** What the data's discounts take off the lines: each listed goods at its discount's rate. */
	private long discount(List<Line> lines) throws JSONException {
		JSONArray discounts = server.data().getJSONArray("discounts");
		long off = 0;
		for (int i = 0; i < lines.size(); i++) {
			Line line = lines.get(i);
			for (int j = 0; j < discounts.length(); j++) {
				JSONArray goods = discounts.getJSONObject(j).getJSONArray("goods");
				for (int k = 0; k < goods.length(); k++) {
					if (goods.getInt(k) == line.goodsId) {
						off += (line.price - line.price * discounts.getJSONObject(j).getInt("rate") / 100) * line.number;
					}
				}
			}
		}
		return off;
	}

	/** The points the lines cost (exchange goods only). */
	private static int integral(List<Line> lines) {
		int integral = 0;
		for (int i = 0; i < lines.size(); i++) {
			integral += lines.get(i).integral * lines.get(i).number;
		}
		return integral;
	}

	private static long shippingFee(User user, long goodsAmount) {
		return user.flowExchange || goodsAmount >= FREE_SHIPPING_FROM ? 0 : SHIPPING_FEE;
	}

	/** The cart reply: its lines and totals. */
	private static JSONObject cart(User user) throws JSONException {
		JSONArray list = new JSONArray();
		int count = 0;
		for (int i = 0; i < user.cart.size(); i++) {
			list.put(lineJson(user.cart.get(i)));
			count += user.cart.get(i).number;
		}
		long amount = amount(user.cart);
		JSONObject total = new JSONObject().put("cart_total", String.valueOf(count)).put("formated_goods_amount", "￥" + yuan(amount));
		return ShopServer.ok(new JSONObject().put("goods_list", list).put("total", total));
	}

	private static JSONObject lineJson(Line line) throws JSONException {
		return new JSONObject().put("rec_id", line.recId).put("goods_id", line.goodsId).put("goods_name", line.name)
				.put("goods_number", line.number)
				.put("formated_goods_price", "￥" + yuan(line.price)).put("subtotal", "￥" + yuan(line.price * line.number))
				.put("img", line.img);
	}

	private static JSONArray orderGoods(Order order) throws JSONException {
		JSONArray goods = new JSONArray();
		for (int i = 0; i < order.lines.size(); i++) {
			Line line = order.lines.get(i);
			goods.put(new JSONObject().put("goods_id", String.valueOf(line.goodsId)).put("name", line.name)
					.put("goods_number", String.valueOf(line.number)).put("formated_shop_price", "￥" + yuan(line.price))
					.put("subtotal", "￥" + yuan(line.price * line.number)).put("is_return", line.returned)
					.put("img", line.img));
		}
		return goods;
	}

	private static JSONObject orderInfo(Order order) throws JSONException {
		return new JSONObject().put("order_id", order.id).put("order_sn", order.sn)
				.put("pay_code", order.payment.optString("pay_code")).put("desc", order.lines.size() + "件商品");
	}

	private static Order order(User user, JSONObject json) {
		for (int i = 0; i < user.orders.size(); i++) {
			if (String.valueOf(user.orders.get(i).id).equals(json.optString("order_id"))) {
				return user.orders.get(i);
			}
		}
		return null;
	}

	private static void paid(Order order, String what) throws JSONException {
		order.status = "await_ship";
		order.paidAt = System.currentTimeMillis();
		event(order, what);
	}

	/** The stand-in's warehouse: paid orders ship SHIP_AFTER_MS after payment. */
	private static void ship(User user) throws JSONException {
		for (int i = 0; i < user.orders.size(); i++) {
			Order order = user.orders.get(i);
			if ("await_ship".equals(order.status) && System.currentTimeMillis() - order.paidAt >= SHIP_AFTER_MS) {
				order.status = "shipped";
				event(order, "商品已出库，快递运输中");
			}
		}
	}

	private static void event(Order order, String what) throws JSONException {
		order.events.put(new JSONObject().put("time", now()).put("context", what));
	}

	private static JSONArray payments() throws JSONException {
		return new JSONArray().put(payment("1", "balance", "余额支付", "0"))
				.put(payment("2", "cod", "货到付款", "1")).put(payment("3", "alipay", "支付宝", "0"))
				.put(payment("4", "wxpay", "微信支付", "0"));
	}

	private static JSONObject payment(String id, String code, String name, String cod) throws JSONException {
		return new JSONObject().put("pay_id", id).put("pay_code", code).put("pay_name", name)
				.put("is_cod", cod);
	}

	private JSONObject userJson(User user) throws JSONException {
		return new JSONObject().put("name", user.name).put("user_money", yuan(user.money))
				.put("pay_points", String.valueOf(user.points));
	}
}
