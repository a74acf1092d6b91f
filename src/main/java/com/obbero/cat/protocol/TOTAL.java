package com.obbero.cat.protocol;

import org.json.JSONObject;

/**
 * Totals of the cart or of a checkout. cart_total is the number of goods in the cart; the amounts
 * are yuan with two decimals, the formated_ ones carry the "￥" sign. Checkout also fills the
 * shipping fee, the bonus taken off, the discount and the order's amount to pay.
 */
public class TOTAL {
	public String cart_total;
	public String goods_amount;
	public String formated_goods_amount;
	public String shipping_fee;
	public String bonus;
	public String discount;
	public String order_amount;
	public String formated_order_amount;

	public static TOTAL fromJson(JSONObject jsonObject) {
		if (jsonObject == null) {
			return null;
		}
		TOTAL localItem = new TOTAL();
		localItem.cart_total = jsonObject.optString("cart_total");
		localItem.goods_amount = jsonObject.optString("goods_amount");
		localItem.formated_goods_amount = jsonObject.optString("formated_goods_amount");
		localItem.shipping_fee = jsonObject.optString("shipping_fee");
		localItem.bonus = jsonObject.optString("bonus");
		localItem.discount = jsonObject.optString("discount");
		localItem.order_amount = jsonObject.optString("order_amount");
		localItem.formated_order_amount = jsonObject.optString("formated_order_amount");
		return localItem;
	}
}
