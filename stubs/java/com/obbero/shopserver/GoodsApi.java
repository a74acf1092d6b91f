// Stand-in for the shop server's goods side (part of the ShopServer stand-in): search with filters
// and paging, the home blocks, categories, brands, goods detail and description, comments,
// collections (kept in memory per user), exchange goods, discounts and the shop's config, all from
// the data file. Promotions and the one-kill sale run for their "hours" from the server's start.
package com.obbero.shopserver;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GoodsApi {
	static final String IMAGES = "http://shop.example/images/";

	private final ShopServer server;
	private final long started = System.currentTimeMillis();
	/** Comments of all goods, the data file's and those written since. */
	private final List<JSONObject> comments = new ArrayList<JSONObject>();
	/** The goods ids each user collected, in the order collected. */
	private final Map<String, Set<Integer>> collections = new HashMap<String, Set<Integer>>();

	public GoodsApi(ShopServer shopServer) throws JSONException {
		server = shopServer;
		// Each goods and exchange goods gets its first picture as "img", as carts and orders show it.
		addImg(all("goods"));
		addImg(all("exchange_goods"));
		JSONArray seed = all("comments");
		for (int i = 0; i < seed.length(); i++) {
			comments.add(seed.getJSONObject(i));
		}
		registerLists();
		registerGoods();
		registerFixed();
	}

	private void registerLists() {
		server.register("search", new ShopServer.Endpoint() {
			public JSONObject answer(Map<String, String> params, JSONObject json) throws JSONException {
				JSONObject filter = json.optJSONObject("filter");
				List<JSONObject> found = new ArrayList<JSONObject>();
				JSONArray goods = all("goods");
				for (int i = 0; i < goods.length(); i++) {
					if (matches(goods.getJSONObject(i), filter == null ? new JSONObject() : filter)) {
						found.add(goods.getJSONObject(i));
					}
				}
				return page(found, json.optJSONObject("pagination"));
			}
		});
		server.register("home/data", new ShopServer.Endpoint() {
			public JSONObject answer(Map<String, String> params, JSONObject json) throws JSONException {
				return ShopServer.ok(home());
			}
		});
		server.register("home/category", new ShopServer.Endpoint() {
			public JSONObject answer(Map<String, String> params, JSONObject json) throws JSONException {
				JSONArray categories = all("categories");
				JSONArray reply = new JSONArray();
				for (int i = 0; i < categories.length(); i++) {
					JSONObject category = category(categories.getJSONObject(i));
					JSONArray goods = new JSONArray();
					List<JSONObject> found = inCategory(category.getInt("id"));
					for (int j = 0; j < found.size() && j < 4; j++) {
						goods.put(simple(found.get(j)));
					}
					reply.put(category.put("goods", goods));
				}
				return ShopServer.ok(reply);
			}
		});
		server.register("brand", new ShopServer.Endpoint() {
			public JSONObject answer(Map<String, String> params, JSONObject json) throws JSONException {
				JSONArray brands = all("brands");
				JSONArray reply = new JSONArray();
				for (int i = 0; i < brands.length(); i++) {
					JSONObject brand = copy(brands.getJSONObject(i));
					reply.put(brand.put("url", IMAGES + brand.optString("url")));
				}
				return ShopServer.ok(reply);
			}
		});
		server.register("config", new ShopServer.Endpoint() {
			public JSONObject answer(Map<String, String> params, JSONObject json) throws JSONException {
				return ShopServer.ok(server.data().getJSONObject("config"));
			}
		});
	}

	private void registerGoods() {
		server.register("goods", new ShopServer.Endpoint() {
			public JSONObject answer(Map<String, String> params, JSONObject json) throws JSONException {
				JSONObject goods = byId("goods", "goods_id", json.optInt("goods_id"));
				if (goods == null) {
					return ShopServer.fail(20, "商品不存在");
				}
				return ShopServer.ok(detail(goods, server.signedIn(json)));
			}
		});
		server.register("goods/desc", new ShopServer.Endpoint() {
			public JSONObject answer(Map<String, String> params, JSONObject json) throws JSONException {
				JSONObject goods = byId("goods", "goods_id", json.optInt("goods_id"));
				if (goods == null) {
					return ShopServer.fail(20, "商品不存在");
				}
				StringBuilder html = new StringBuilder("<p>").append(goods.optString("brief")).append("</p><p>产地：")
						.append(byId("source_cities", "id", goods.optInt("source_city")).optString("name"))
						.append("　规格：").append(goods.optString("unit")).append("</p>");
				JSONArray pictures = goods.getJSONArray("pictures");
				for (int i = 0; i < pictures.length(); i++) {
					html.append("<p><img src=\"").append(IMAGES).append(pictures.getString(i)).append("\" width=\"100%\"/></p>");
				}
				return ShopServer.ok(html.toString());
			}
		});
		server.register("comments", new ShopServer.Endpoint() {
			public JSONObject answer(Map<String, String> params, JSONObject json) throws JSONException {
				int goodsId = json.optInt("goods_id");
				List<JSONObject> found = new ArrayList<JSONObject>();
				// Newest first.
				for (int i = comments.size() - 1; i >= 0; i--) {
					if (comments.get(i).getInt("goods_id") == goodsId) {
						found.add(comments.get(i));
					}
				}
				return page(found, json.optJSONObject("pagination"));
			}
		});
		server.register("comments/add", server.new Signed() {
			JSONObject answer(String uid, JSONObject json) throws JSONException {
				int goodsId = json.optInt("goods_id");
				if (byId("goods", "goods_id", goodsId) == null) {
					return ShopServer.fail(20, "商品不存在");
				}
				String content = json.optString("content").trim();
				if (content.length() == 0) {
					return ShopServer.fail(30, "请输入评论内容");
				}
				int rank = (int) Math.round(json.optDouble("comment_rank", 5));
				rank = Math.max(1, Math.min(5, rank));
				comments.add(new JSONObject().put("id", comments.size() + 1).put("goods_id", goodsId)
						.put("author", "用户" + uid).put("content", content).put("create", now())
						.put("comment_rank", String.valueOf(rank)));
				return ShopServer.ok(null);
			}
		});
		server.register("user/collect/create", server.new Signed() {
			JSONObject answer(String uid, JSONObject json) throws JSONException {
				int goodsId = json.optInt("goods_id");
				if (byId("goods", "goods_id", goodsId) == null) {
					return ShopServer.fail(20, "商品不存在");
				}
				collected(uid).add(goodsId);
				return ShopServer.ok(null);
			}
		});
		server.register("user/collect/list", server.new Signed() {
			JSONObject answer(String uid, JSONObject json) throws JSONException {
				List<JSONObject> found = new ArrayList<JSONObject>();
				for (Integer goodsId : collected(uid)) {
					found.add(0, byId("goods", "goods_id", goodsId));
				}
				return page(found, json.optJSONObject("pagination"));
			}
		});
		server.register("exchange/view", new ShopServer.Endpoint() {
			public JSONObject answer(Map<String, String> params, JSONObject json) throws JSONException {
				JSONObject exchange = byId("exchange_goods", "id", json.optInt("id"));
				if (exchange == null) {
					return ShopServer.fail(40, "兑换商品不存在");
				}
				JSONObject reply = copy(exchange);
				reply.remove("img");
				return ShopServer.ok(reply.put("pictures", photos(exchange.getJSONArray("pictures"))));
			}
		});
		server.register("exchange/buy", server.new Signed() {
			JSONObject answer(String uid, JSONObject json) throws JSONException {
				JSONObject exchange = byId("exchange_goods", "id", json.optInt("id"));
				if (exchange == null) {
					return ShopServer.fail(40, "兑换商品不存在");
				}
				// The exchanged goods are what the next checkout asked with exchange 1 orders.
				return server.account.setExchange(uid, exchange, exchange.optInt("exchange_integral"))
						? ShopServer.ok(null) : ShopServer.fail(25, "积分不足");
			}
		});
	}

	/** The fixed URLs some screens read directly: their parameters come as query or form fields. */
	private void registerFixed() {
		server.register("category_brands", new ShopServer.Endpoint() {
			public JSONObject answer(Map<String, String> params, JSONObject json) throws JSONException {
				JSONArray categories = all("categories");
				JSONArray reply = new JSONArray();
				for (int i = 0; i < categories.length(); i++) {
					JSONObject category = categories.getJSONObject(i);
					Set<Integer> brandIds = new LinkedHashSet<Integer>();
					List<JSONObject> goods = inCategory(category.getInt("id"));
					for (int j = 0; j < goods.size(); j++) {
						brandIds.add(goods.get(j).getInt("brand_id"));
					}
					JSONArray brands = new JSONArray();
					for (Integer brandId : brandIds) {
						brands.put(new JSONObject().put("brand_id", String.valueOf(brandId))
								.put("brand_name", byId("brands", "brand_id", brandId).getString("brand_name")));
					}
					reply.put(new JSONObject().put("id", String.valueOf(category.getInt("id")))
							.put("name", category.getString("name")).put("brands", brands));
				}
				return ShopServer.ok(reply);
			}
		});
		server.register("discount", new ShopServer.Endpoint() {
			public JSONObject answer(Map<String, String> params, JSONObject json) throws JSONException {
				JSONArray discounts = all("discounts");
				JSONObject reply = new JSONObject().put("name", "促销").put("goods", new JSONArray());
				for (int i = 0; i < discounts.length(); i++) {
					JSONObject discount = discounts.getJSONObject(i);
					if (discount.getString("id").equals(params.get("discount_id"))) {
						JSONArray goodsIds = discount.getJSONArray("goods");
						JSONArray goods = new JSONArray();
						for (int j = 0; j < goodsIds.length(); j++) {
							JSONObject one = byId("goods", "goods_id", goodsIds.getInt(j));
							long price = fen(one.getString("shop_price"));
							goods.put(new JSONObject().put("goods_id", one.getInt("goods_id")).put("name", one.getString("name"))
									.put("shop_price", "￥" + yuan(price))
									.put("promote_price", "￥" + yuan(price * discount.getInt("rate") / 100))
									.put("img", one.getJSONObject("img")));
						}
						reply.put("name", discount.getString("name")).put("goods", goods);
					}
				}
				return ShopServer.ok(reply);
			}
		});
	}

	private JSONObject home() throws JSONException {
		JSONObject home = server.data().getJSONObject("home");
		JSONObject reply = new JSONObject();
		JSONArray players = new JSONArray();
		JSONArray playerData = home.getJSONArray("player");
		for (int i = 0; i < playerData.length(); i++) {
			JSONObject player = copy(playerData.getJSONObject(i));
			players.put(player.put("photo", photo(player.getString("photo"))));
		}
		reply.put("player", players);
		JSONObject oneKill = copy(home.getJSONObject("one_kill"));
		oneKill.put("promote_start_time", date(started - 3600000L))
				.put("promote_end_time", date(started + oneKill.getInt("hours") * 3600000L))
				.put("goods", simples(withIntro("promote")));
		reply.put("one_kill", oneKill);
		JSONArray ads = new JSONArray();
		JSONArray adData = home.getJSONArray("ads");
		for (int i = 0; i < adData.length(); i++) {
			JSONObject group = copy(adData.getJSONObject(i));
			JSONArray groupAds = group.getJSONArray("ads");
			for (int j = 0; j < groupAds.length(); j++) {
				groupAds.getJSONObject(j).put("img", IMAGES + groupAds.getJSONObject(j).getString("img"));
			}
			ads.put(group);
		}
		reply.put("ads", ads);
		reply.put("hot_goods", simples(withIntro("hot")));
		reply.put("new_goods", simples(withIntro("new")));
		reply.put("promote_goods", simples(withIntro("promote")));
		reply.put("season_goods", simples(byIds(home.getJSONArray("season_goods"))));
		reply.put("selling_goods", simples(byIds(home.getJSONArray("selling_goods"))));
		reply.put("more", home.getJSONArray("more"));
		return reply;
	}

	/** A goods as the detail screen reads it, for the signed-in user uid (or null). */
	private JSONObject detail(JSONObject goods, String uid) throws JSONException {
		long shopPrice = fen(goods.getString("shop_price"));
		JSONObject reply = new JSONObject().put("id", goods.getInt("goods_id")).put("goods_name", goods.getString("name"))
				.put("goods_number", String.valueOf(goods.optInt("goods_number")))
				.put("market_price", "￥" + goods.getString("market_price")).put("shop_price", "￥" + yuan(shopPrice))
				.put("integral", goods.optString("integral")).put("is_shipping", goods.optString("is_shipping"))
				.put("img", goods.getJSONObject("img")).put("pictures", photos(goods.getJSONArray("pictures")));
		if (onPromotion(goods)) {
			reply.put("promote_price", "￥" + goods.getString("promote_price")).put("promote_end_date", promoteEnd(goods));
		} else {
			reply.put("promote_price", "0").put("promote_end_date", "");
		}
		reply.put("cart_total", String.valueOf(server.account.cartCount(uid)));
		reply.put("collected", uid != null && collected(uid).contains(goods.getInt("goods_id")) ? 1 : 0);
		reply.put("specification", goods.optJSONArray("specification"));
		JSONArray ranks = all("user_ranks");
		JSONArray rankPrices = new JSONArray();
		for (int i = 0; i < ranks.length(); i++) {
			JSONObject rank = ranks.getJSONObject(i);
			rankPrices.put(new JSONObject().put("id", rank.getInt("id")).put("rank_name", rank.getString("rank_name"))
					.put("price", "￥" + yuan(shopPrice * rank.getInt("discount") / 100)));
		}
		reply.put("rank_prices", rankPrices);
		JSONArray properties = new JSONArray();
		properties.put(new JSONObject().put("name", "产地")
				.put("value", byId("source_cities", "id", goods.getInt("source_city")).getString("name")));
		properties.put(new JSONObject().put("name", "品牌")
				.put("value", byId("brands", "brand_id", goods.getInt("brand_id")).getString("brand_name")));
		properties.put(new JSONObject().put("name", "规格").put("value", goods.optString("unit")));
		reply.put("properties", properties);
		return reply;
	}

	/** Whether goods pass every filter field given (an empty field passes all). */
	private boolean matches(JSONObject goods, JSONObject filter) throws JSONException {
		String keywords = filter.optString("keywords").trim();
		if (keywords.length() > 0) {
			for (String word : keywords.split("\\s+")) {
				if (!goods.getString("name").contains(word)) {
					return false;
				}
			}
		}
		String category = filter.optString("category_id").trim();
		if (category.length() > 0 && !categoryIds(toInt(category)).contains(goods.getInt("category_id"))) {
			return false;
		}
		String brand = filter.optString("brand_id").trim();
		if (brand.length() > 0 && toInt(brand) != goods.getInt("brand_id")) {
			return false;
		}
		String city = filter.optString("source_city").trim();
		if (city.length() > 0 && toInt(city) != goods.getInt("source_city")) {
			return false;
		}
		String intro = filter.optString("intro").trim();
		if (intro.length() > 0 && !hasIntro(goods, intro)) {
			return false;
		}
		String range = filter.optString("price_range").trim();
		int dash = range.indexOf('-');
		if (dash >= 0) {
			long price = fen(goods.getString("shop_price"));
			String min = range.substring(0, dash).trim();
			String max = range.substring(dash + 1).trim();
			if (min.length() > 0 && price < fen(min) || max.length() > 0 && price > fen(max)) {
				return false;
			}
		}
		return true;
	}

	/** One page of items (goods as SIMPLEGOODS, others as they are) with its paginated. */
	private JSONObject page(List<JSONObject> items, JSONObject pagination) throws JSONException {
		int page = Math.max(1, pagination == null ? 1 : pagination.optInt("page", 1));
		int count = Math.max(1, pagination == null ? 10 : pagination.optInt("count", 10));
		int from = Math.min(items.size(), (page - 1) * count);
		int to = Math.min(items.size(), from + count);
		JSONArray data = new JSONArray();
		for (int i = from; i < to; i++) {
			JSONObject item = items.get(i);
			data.put(item.has("goods_id") && item.has("shop_price") ? simple(item) : item);
		}
		JSONObject paginated = new JSONObject().put("total", items.size()).put("more", to < items.size() ? 1 : 0);
		return ShopServer.ok(data).put("paginated", paginated);
	}

	private JSONObject simple(JSONObject goods) throws JSONException {
		return new JSONObject().put("goods_id", goods.getInt("goods_id")).put("name", goods.getString("name"))
				.put("market_price", "￥" + goods.getString("market_price")).put("shop_price", "￥" + goods.getString("shop_price"))
				.put("promote_price", onPromotion(goods) ? "￥" + goods.getString("promote_price") : "")
				.put("img", goods.getJSONObject("img"));
	}

	private JSONArray simples(List<JSONObject> goods) throws JSONException {
		JSONArray reply = new JSONArray();
		for (int i = 0; i < goods.size(); i++) {
			reply.put(simple(goods.get(i)));
		}
		return reply;
	}

	/** Whether the goods have a promotion price and its window is still open. */
	boolean onPromotion(JSONObject goods) {
		return goods.optString("promote_price").length() > 0
				&& System.currentTimeMillis() < started + goods.optInt("promote_hours") * 3600000L;
	}

	private String promoteEnd(JSONObject goods) {
		return date(started + goods.optInt("promote_hours") * 3600000L);
	}

	private List<JSONObject> withIntro(String intro) throws JSONException {
		List<JSONObject> found = new ArrayList<JSONObject>();
		JSONArray goods = all("goods");
		for (int i = 0; i < goods.length(); i++) {
			if (hasIntro(goods.getJSONObject(i), intro)) {
				found.add(goods.getJSONObject(i));
			}
		}
		return found;
	}

	private boolean hasIntro(JSONObject goods, String intro) throws JSONException {
		JSONArray intros = goods.getJSONArray("intro");
		for (int i = 0; i < intros.length(); i++) {
			if (intros.getString(i).equals(intro)) {
				return !intro.equals("promote") || onPromotion(goods);
			}
		}
		return false;
	}

	private List<JSONObject> byIds(JSONArray ids) throws JSONException {
		List<JSONObject> found = new ArrayList<JSONObject>();
		for (int i = 0; i < ids.length(); i++) {
			found.add(byId("goods", "goods_id", ids.getInt(i)));
		}
		return found;
	}

	/** The goods of a category and of its children. */
	private List<JSONObject> inCategory(int categoryId) throws JSONException {
		Set<Integer> ids = categoryIds(categoryId);
		List<JSONObject> found = new ArrayList<JSONObject>();
		JSONArray goods = all("goods");
		for (int i = 0; i < goods.length(); i++) {
			if (ids.contains(goods.getJSONObject(i).getInt("category_id"))) {
				found.add(goods.getJSONObject(i));
			}
		}
		return found;
	}

	/** The category's id and those of its children. */
	private Set<Integer> categoryIds(int categoryId) throws JSONException {
		Set<Integer> ids = new LinkedHashSet<Integer>();
		ids.add(categoryId);
		JSONArray categories = all("categories");
		for (int i = 0; i < categories.length(); i++) {
			JSONObject category = categories.getJSONObject(i);
			if (category.getInt("id") == categoryId) {
				JSONArray children = category.optJSONArray("children");
				for (int j = 0; children != null && j < children.length(); j++) {
					ids.add(children.getJSONObject(j).getInt("id"));
				}
			}
		}
		return ids;
	}

	/** A category with its children, icons as full URLs. */
	private static JSONObject category(JSONObject data) throws JSONException {
		JSONObject category = copy(data);
		category.put("ico", IMAGES + category.optString("ico"));
		JSONArray children = category.optJSONArray("children");
		for (int i = 0; children != null && i < children.length(); i++) {
			children.getJSONObject(i).put("ico", IMAGES + children.getJSONObject(i).optString("ico"));
		}
		return category;
	}

	private Set<Integer> collected(String uid) {
		Set<Integer> goods = collections.get(uid);
		if (goods == null) {
			goods = new LinkedHashSet<Integer>();
			collections.put(uid, goods);
		}
		return goods;
	}

	private JSONArray all(String key) throws JSONException {
		return server.data().getJSONArray(key);
	}

	JSONObject byId(String key, String idKey, int id) throws JSONException {
		JSONArray items = all(key);
		for (int i = 0; i < items.length(); i++) {
			if (items.getJSONObject(i).getInt(idKey) == id) {
				return items.getJSONObject(i);
			}
		}
		return null;
	}

	private static void addImg(JSONArray items) throws JSONException {
		for (int i = 0; i < items.length(); i++) {
			JSONObject item = items.getJSONObject(i);
			item.put("img", photo(item.getJSONArray("pictures").getString(0)));
		}
	}

	/** A picture of the shop's images, in all its sizes. */
	private static JSONObject photo(String path) throws JSONException {
		String url = IMAGES + path;
		return new JSONObject().put("thumb", url).put("small", url).put("url", url);
	}

	private static JSONArray photos(JSONArray paths) throws JSONException {
		JSONArray photos = new JSONArray();
		for (int i = 0; i < paths.length(); i++) {
			photos.put(photo(paths.getString(i)));
		}
		return photos;
	}

	private static JSONObject copy(JSONObject item) throws JSONException {
		return new JSONObject(item.toString());
	}

	private static int toInt(String value) {
		try {
			return Integer.parseInt(value);
		} catch (NumberFormatException e) {
			return -1;
		}
	}

	static String date(long time) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date(time));
	}

	static String now() {
		return date(System.currentTimeMillis());
	}

	static long fen(String yuan) {
		try {
			return Math.round(Double.parseDouble(yuan.replaceAll("[^0-9.]", "")) * 100);
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	static String yuan(long fen) {
		return String.format(Locale.US, "%d.%02d", fen / 100, fen % 100);
	}
}
