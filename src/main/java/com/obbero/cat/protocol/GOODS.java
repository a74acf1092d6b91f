/*
 * Turns the goods detail reply into a GOODS. Scalar fields are copied key by key, while img and
 * each element of the pictures, specification, rank_prices and properties arrays go through the
 * fromJson of PHOTO, SPECIFICATION, PRICE and PROPERTY. The four lists start empty and are only
 * ever appended to, so they are never null even when the reply leaves an array out.
 */
package com.obbero.cat.protocol;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Goods as the detail screen shows them. promote_price is "0" when no promotion runs, else the
 * promotion's price until promote_end_date ("yyyy-MM-dd HH:mm:ss"). cart_total is the number of
 * goods in the signed-in user's cart, collected 1 once the user collected the goods.
 */
public class GOODS {
	public int id;
	public String goods_name;
	public String goods_number;
	public String market_price;
	public String shop_price;
	public String promote_price;
	public String promote_end_date;
	public String integral;
	public String is_shipping;
	public String cart_total;
	public int collected;
	public PHOTO img;
	public ArrayList<PHOTO> pictures = new ArrayList<PHOTO>();
	public ArrayList<SPECIFICATION> specification = new ArrayList<SPECIFICATION>();
	public ArrayList<PRICE> rank_prices = new ArrayList<PRICE>();
	public ArrayList<PROPERTY> properties = new ArrayList<PROPERTY>();

	/**
	 * Returns null for a null object. Otherwise a missing string key reads as "" and a missing
	 * number as 0, as org.json's optString and optInt give, so a reply without promote_price
	 * yields "" rather than "0".
	 */
	public static GOODS fromJson(JSONObject jsonObject) {
		if (jsonObject == null) {
			return null;
		}
		GOODS localItem = new GOODS();
		localItem.id = jsonObject.optInt("id");
		localItem.goods_name = jsonObject.optString("goods_name");
		localItem.goods_number = jsonObject.optString("goods_number");
		localItem.market_price = jsonObject.optString("market_price");
		localItem.shop_price = jsonObject.optString("shop_price");
		localItem.promote_price = jsonObject.optString("promote_price");
		localItem.promote_end_date = jsonObject.optString("promote_end_date");
		localItem.integral = jsonObject.optString("integral");
		localItem.is_shipping = jsonObject.optString("is_shipping");
		localItem.cart_total = jsonObject.optString("cart_total");
		localItem.collected = jsonObject.optInt("collected");
		localItem.img = PHOTO.fromJson(jsonObject.optJSONObject("img"));
		JSONArray subItemArray = jsonObject.optJSONArray("pictures");
		// The null check sits in the loop condition, so an absent array adds nothing. An element
		// that is not an object comes back from optJSONObject as null and is added as a null
		// entry.
		for (int i = 0; subItemArray != null && i < subItemArray.length(); i++) {
			localItem.pictures.add(PHOTO.fromJson(subItemArray.optJSONObject(i)));
		}
		subItemArray = jsonObject.optJSONArray("specification");
		for (int i = 0; subItemArray != null && i < subItemArray.length(); i++) {
			localItem.specification.add(SPECIFICATION.fromJson(subItemArray.optJSONObject(i)));
		}
		subItemArray = jsonObject.optJSONArray("rank_prices");
		for (int i = 0; subItemArray != null && i < subItemArray.length(); i++) {
			localItem.rank_prices.add(PRICE.fromJson(subItemArray.optJSONObject(i)));
		}
		subItemArray = jsonObject.optJSONArray("properties");
		for (int i = 0; subItemArray != null && i < subItemArray.length(); i++) {
			localItem.properties.add(PROPERTY.fromJson(subItemArray.optJSONObject(i)));
		}
		return localItem;
	}
}
