/*
 * Holds the request paths that the models hand to request, in three groups (goods, account, and
 * cart with orders), plus the base address and the avatar cache folder.
 */
package com.obbero.cat.model;

import android.os.Environment;

/**
 * The shop server's endpoints: each request goes to BASE + one of these.
 */
public class ProtocolConst {
	/**
	 * Ends in the url= query parameter, so an appended path such as user/purse becomes that
	 * parameter's value rather than a path segment.
	 */
	public static final String BASE = "http://shop.example/app/index.php?url=";

	/** Where the signed-in user's avatar is cached, as uid + ".png". */
	public static final String FILEPATH = Environment.getExternalStorageDirectory() + "/catshop/cache/";

	// goods
	public static final String HOMEDATA = "home/data";
	/**
	 * SearchModel.searchCategory sends an empty body here; the reply's data is an array of
	 * categories, each with nested children.
	 */
	public static final String CATEGORY = "home/category";
	public static final String BRAND = "brand";
	public static final String SEARCH = "search";
	public static final String SEARCHKEYWORDS = "searchKeywords";
	public static final String GOODSDETAIL = "goods";
	public static final String GOODSDESC = "goods/desc";
	public static final String COMMENTS = "comments";
	public static final String COMMENTS_ADD = "comments/add";
	public static final String COLLECTION_CREATE = "user/collect/create";
	public static final String COLLECTION_LIST = "user/collect/list";
	public static final String CONFIG = "config";
	public static final String ExchangeView = "exchange/view";
	public static final String ExchangeBuy = "exchange/buy";

	// account
	public static final String GETPIN = "user/getpin";
	public static final String LOGIN = "user/signin";
	/**
	 * USERINFO and USERINFOUPDATE both answer with the user object, which UserInfoModel parses
	 * with one shared reply handler.
	 */
	public static final String USERINFO = "user/info";
	public static final String USERINFOUPDATE = "user/update";
	/**
	 * MypurseModel.getCardList posts an empty JSON object here.
	 */
	public static final String PURSE_LIST = "user/purse";
	public static final String CardPay = "user/cardpay";
	public static final String ADDRESS_LIST = "address/list";
	public static final String ADDRESS_INFO = "address/info";
	public static final String ADDRESS_ADD = "address/add";
	public static final String ADDRESS_UPDATE = "address/update";
	public static final String ADDRESS_DELETE = "address/delete";

	// cart and orders
	public static final String CARTCREATE = "cart/create";
	/**
	 * Cart list, update and delete all go through ShoppingCartModel's cartReply, which rebuilds
	 * the cart lines, goods_num and total from each answer.
	 */
	public static final String CARTLIST = "cart/list";
	public static final String CARTUPDATA = "cart/update";
	public static final String CARTDELETE = "cart/delete";
	/**
	 * ShoppingCartModel.checkOrder sends exchange as 1 or 0; FLOW_DONE then turns the checked
	 * goods into an order.
	 */
	public static final String CHECKORDER = "flow/checkOrder";
	public static final String FLOW_DONE = "flow/done";
	/**
	 * Paged: OrderModel sends the state type plus a pagination object of page and count 10.
	 */
	public static final String ORDER_LIST = "order/list";
	public static final String OrderDetail = "order/detail";
	/**
	 * OrderModel.orderPay sends only order_id here.
	 */
	public static final String ORDER_Balance = "order/pay";
	public static final String ReturnGoods = "order/return";
	public static final String EXPRESS = "order/express";
	public static final String AFFIRMRECEIVED = "order/affirmReceived";
}
