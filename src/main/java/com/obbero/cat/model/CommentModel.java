/*
 * Comments are fetched in pages of PAGE_COUNT. getCommentList asks for page 1, getCommentListMore
 * works out the next page from how many comments are held, and the reply replaces the list on page
 * 1 or appends to it otherwise. List replies reach OnMessageResponse only when succeed is 1.
 */
package com.obbero.cat.model;

import android.content.Context;

import com.external.androidquery.callback.AjaxStatus;
import com.obbero.BeeFramework.model.BaseModel;
import com.obbero.cat.protocol.COMMENTS;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The comments on goods, a page at a time, and writing one.
 */
public class CommentModel extends BaseModel {
	public static final int PAGE_COUNT = 10;

	public ArrayList<COMMENTS> comment_list = new ArrayList<COMMENTS>();

	public CommentModel(Context context) {
		super(context);
	}

	public void getCommentList(int goodId) {
		comments(goodId, 1);
	}

	public void getCommentListMore(int goodId) {
		// The next page is the count held divided by PAGE_COUNT, plus one: with 20 comments held
		// this asks for page 3, and with none, page 1.
		comments(goodId, comment_list.size() / PAGE_COUNT + 1);
	}

	/**
	 * page is final so the reply can tell whether to start the list over.
	 */
	private void comments(int goodId, final int page) {
		JSONObject params = new JSONObject();
		try {
			params.put("goods_id", goodId);
			params.put("pagination", new JSONObject().put("page", page).put("count", PAGE_COUNT));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		request(ProtocolConst.COMMENTS, params, new Reply() {
			public void onReply(String url, JSONObject jo, AjaxStatus status) throws JSONException {
				if (jo.optJSONObject("status").optInt("succeed") != 1) {
					return;
				}
				// Cleared inside the reply, so the old comments stay shown until the new first
				// page arrives.
				if (page == 1) {
					comment_list.clear();
				}
				addComments(jo.optJSONArray("data"), comment_list);
				OnMessageResponse(url, jo, status);
			}
		});
	}

	/**
	 * Writes the signed-in user's comment on goods goods_id with comment_rank stars; comment_type
	 * "0" is a comment on goods. The listeners hear of a failure too.
	 */
	public void add_pinglun(String content, String goods_id, String comment_type, String comment_rank) {
		JSONObject params = new JSONObject();
		try {
			params.put("goods_id", goods_id);
			params.put("content", content);
			params.put("comment_type", comment_type);
			params.put("comment_rank", comment_rank);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		request(ProtocolConst.COMMENTS_ADD, params, new Reply() {
			public void onReply(String url, JSONObject jo, AjaxStatus status) throws JSONException {
				OnMessageResponse(url, jo, status);
			}
		});
	}

	/**
	 * Appends without clearing, and a null array adds nothing; GoodDetailModel reuses it after
	 * clearing its own list.
	 */
	static void addComments(JSONArray commentArray, ArrayList<COMMENTS> into) throws JSONException {
		for (int i = 0; commentArray != null && i < commentArray.length(); i++) {
			into.add(COMMENTS.fromJson(commentArray.getJSONObject(i)));
		}
	}
}
