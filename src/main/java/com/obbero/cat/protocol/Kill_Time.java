package com.obbero.cat.protocol;

import org.json.JSONObject;

/**
 * The one-kill (limited time) sale of the home page: its title, whether the countdown shows
 * (show_time "1"), and when it starts and ends ("yyyy-MM-dd HH:mm:ss").
 */
public class Kill_Time {
	/**
	 * Fields start as "", and optString also yields "" for a missing key, so an absent key leaves
	 * a field empty rather than null.
	 */
	public String tittle = "";
	public String show_time = "";
	public String promote_start_time = "";
	public String promote_end_time = "";

	public static Kill_Time fromJson(JSONObject jsonObject) {
		if (jsonObject == null) {
			return null;
		}
		Kill_Time localItem = new Kill_Time();
		localItem.tittle = jsonObject.optString("tittle");
		localItem.show_time = jsonObject.optString("show_time");
		localItem.promote_start_time = jsonObject.optString("promote_start_time");
		localItem.promote_end_time = jsonObject.optString("promote_end_time");
		return localItem;
	}
}
