// Stand-in for the shop server's article pages (part of the ShopServer stand-in): the article
// categories, the articles of a category, an article with the articles under it, and an article
// as a web page.
package com.obbero.shopserver;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class ArticleApi {
	ArticleApi(final ShopServer server) {
		server.register("atticlelist", new ShopServer.Endpoint() {
			public JSONObject answer(Map<String, String> params, JSONObject json) throws JSONException {
				String catid = params.get("catid");
				if (catid == null) {
					return ShopServer.ok(server.data().getJSONArray("article_cats"));
				}
				return ShopServer.ok(articles(server, "cat_id", catid, "0"));
			}
		});
		server.register("article", new ShopServer.Endpoint() {
			public JSONObject answer(Map<String, String> params, JSONObject json) throws JSONException {
				String id = params.get("article_id");
				JSONObject article = article(server.data(), id);
				if (article == null) {
					return ShopServer.fail(404, "文章不存在");
				}
				return ShopServer.ok(articles(server, "parent_id", id, null)).put("article", article);
			}
		});
	}

	/** The article of the id as a web page, as the banners link to it; null when there is none. */
	static String page(JSONObject data, String id) {
		JSONObject article = article(data, id);
		if (article == null) {
			return null;
		}
		return "<html><head><meta charset=\"UTF-8\"><title>" + article.optString("title") + "</title></head><body><h3>"
				+ article.optString("title") + "</h3>" + article.optString("content") + "</body></html>";
	}

	/** The data's article of the id; null when there is none. */
	private static JSONObject article(JSONObject data, String id) {
		JSONArray all = data.optJSONArray("articles");
		for (int i = 0; i < all.length(); i++) {
			if (all.optJSONObject(i).optString("id").equals(id)) {
				return all.optJSONObject(i);
			}
		}
		return null;
	}

	/** The articles whose key is value (and, given parent, whose parent_id is parent). */
	private static JSONArray articles(ShopServer server, String key, String value, String parent) throws JSONException {
		JSONArray all = server.data().getJSONArray("articles");
		JSONArray found = new JSONArray();
		for (int i = 0; i < all.length(); i++) {
			JSONObject article = all.getJSONObject(i);
			if (article.getString(key).equals(value) && (parent == null || article.getString("parent_id").equals(parent))) {
				found.put(article);
			}
		}
		return found;
	}
}
