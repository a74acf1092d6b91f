package com.obbero.cat.protocol;

import org.json.JSONObject;

/**
 * A buyer's comment on goods: who, what, when ("yyyy-MM-dd HH:mm:ss") and the stars given (1-5).
 */
public class COMMENTS {
	public int id;
	public String author;
	public String content;
	public String create;
	public String comment_rank;

	public static COMMENTS fromJson(JSONObject jsonObject) {
		if (jsonObject == null) {
			return null;
		}
		COMMENTS localItem = new COMMENTS();
		localItem.id = jsonObject.optInt("id");
		localItem.author = jsonObject.optString("author");
		localItem.content = jsonObject.optString("content");
		localItem.create = jsonObject.optString("create");
		localItem.comment_rank = jsonObject.optString("comment_rank");
		return localItem;
	}
}
