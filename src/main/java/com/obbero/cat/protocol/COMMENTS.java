/*
 * Parses one goods comment from JSON; null input gives null.
 */
package com.obbero.cat.protocol;

import org.json.JSONObject;

/**
 * A buyer's comment on goods: who, what and when ("yyyy-MM-dd HH:mm:ss").
 */
public class COMMENTS {
	public int id;
	public String author;
	public String content;
	public String create;

	public static COMMENTS fromJson(JSONObject jsonObject) {
		if (jsonObject == null) {
			return null;
		}
		COMMENTS localItem = new COMMENTS();
		localItem.id = jsonObject.optInt("id");
		localItem.author = jsonObject.optString("author");
		localItem.content = jsonObject.optString("content");
		// Kept as the server's text; nothing here parses it as a date.
		localItem.create = jsonObject.optString("create");
		return localItem;
	}
}
