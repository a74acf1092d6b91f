package com.obbero.cat.protocol;

import org.json.JSONObject;

/**
 * Totals of the cart or of a checkout. cart_total is the number of goods in the cart; the amounts
 * carry the "￥" sign. Checkout also fills the discount and the order's amount to pay.
 */
public class TOTAL {
	public String cart_total;
	public String formated_goods_amount;
	public String discount;
	public String formated_order_amount;

	/**
	 * Null in gives null out. A cart reply without discount or formated_order_amount leaves them
	 * "", not null.
	 */
	public static TOTAL fromJson(JSONObject jsonObject) {
		if (jsonObject == null) {
			return null;
		}
		TOTAL localItem = new TOTAL();
		localItem.cart_total = jsonObject.optString("cart_total");
		localItem.formated_goods_amount = jsonObject.optString("formated_goods_amount");
		localItem.discount = jsonObject.optString("discount");
		localItem.formated_order_amount = jsonObject.optString("formated_order_amount");
		return localItem;
	}
}
