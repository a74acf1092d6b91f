/*
 * Three fetches, home, category and brand, each store their reply's data under their own key in
 * one JSON file in the app's cache directory. Each then parses that data into the public lists
 * before notifying listeners. readHomeDataAllCache parses the same file, so the last saved data
 * can be shown before any fetch returns. saveCache reads the whole file, sets one key and writes
 * it all back, so the other keys survive. Every read method clears a list before filling it, so a
 * parse replaces data and never merges it.
 */
package com.obbero.cat.model;

import android.content.Context;

import com.external.androidquery.callback.AjaxStatus;
import com.obbero.BeeFramework.model.BaseModel;
import com.obbero.cat.protocol.AD;
import com.obbero.cat.protocol.BRAND;
import com.obbero.cat.protocol.CATEGORYGOODS;
import com.obbero.cat.protocol.Kill_Time;
import com.obbero.cat.protocol.MORE;
import com.obbero.cat.protocol.PLAYER;
import com.obbero.cat.protocol.SIMPLEGOODS;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The home page's blocks (banner players, one-kill sale, ads, hot, new, season, selling and promoted
 * goods), the category goods and the brands. Replies are kept in a cache file, so the last ones
 * show again before the network answers.
 */
public class HomeModel extends BaseModel {
	/** Where each block's "more" leads, shared by the home cells. */
	public static ArrayList<MORE> morelist = new ArrayList<MORE>();

	public ArrayList<PLAYER> playersList = new ArrayList<PLAYER>();
	/**
	 * Keeps its previous value when a home reply has no one_kill block.
	 */
	public Kill_Time one_kill_time = new Kill_Time();
	public ArrayList<SIMPLEGOODS> one_killlist = new ArrayList<SIMPLEGOODS>();
	public ArrayList<AD> adsList = new ArrayList<AD>();
	public ArrayList<SIMPLEGOODS> activitylist = new ArrayList<SIMPLEGOODS>();
	public ArrayList<SIMPLEGOODS> new_goods = new ArrayList<SIMPLEGOODS>();
	public ArrayList<SIMPLEGOODS> season_goods = new ArrayList<SIMPLEGOODS>();
	public ArrayList<SIMPLEGOODS> selling_goods = new ArrayList<SIMPLEGOODS>();
	public ArrayList<SIMPLEGOODS> simplegoodsList = new ArrayList<SIMPLEGOODS>();
	public ArrayList<CATEGORYGOODS> categorygoodsList = new ArrayList<CATEGORYGOODS>();
	public ArrayList<BRAND> brand = new ArrayList<BRAND>();

	public HomeModel(Context context) {
		super(context);
	}

	public void fetchHomeData() {
		request(ProtocolConst.HOMEDATA, new JSONObject(), new Reply() {
			public void onReply(String url, JSONObject jo, AjaxStatus status) throws JSONException {
				if (jo.optJSONObject("status").optInt("succeed") != 1) {
					return;
				}
				// Saved before parsing, so the file gets the new data even if parsing then throws.
				saveCache("home", jo.optJSONObject("data"));
				readHomeData(jo.optJSONObject("data"));
				OnMessageResponse(url, jo, status);
			}
		});
	}

	/** The categories, each with a few of its goods. */
	public void fetchCategoryGoods() {
		request(ProtocolConst.CATEGORY, new JSONObject(), new Reply() {
			public void onReply(String url, JSONObject jo, AjaxStatus status) throws JSONException {
				if (jo.optJSONObject("status").optInt("succeed") != 1) {
					return;
				}
				// When data is missing, org.json's put with null removes the key, and the cache
				// read then skips category.
				saveCache("category", jo.optJSONArray("data"));
				readCategoryGoods(jo.optJSONArray("data"));
				OnMessageResponse(url, jo, status);
			}
		});
	}

	/** The brands. */
	public void fetchBrands() {
		request(ProtocolConst.BRAND, new JSONObject(), new Reply() {
			public void onReply(String url, JSONObject jo, AjaxStatus status) throws JSONException {
				if (jo.optJSONObject("status").optInt("succeed") != 1) {
					return;
				}
				saveCache("brand", jo.optJSONArray("data"));
				readBrand(jo.optJSONArray("data"));
				OnMessageResponse(url, jo, status);
			}
		});
	}

	/**
	 * Fills the fields from the cached replies; returns the cache, or null when nothing has been
	 * cached yet.
	 */
	public String readHomeDataAllCache() {
		try {
			String cache = readCacheText();
			if (cache == null) {
				return null;
			}
			JSONObject all = new JSONObject(cache);
			// Not checked with has, because readHomeData returns at once on null.
			readHomeData(all.optJSONObject("home"));
			// The has checks leave a list as it is when its key was never cached.
			if (all.has("category")) {
				readCategoryGoods(all.optJSONArray("category"));
			}
			if (all.has("brand")) {
				readBrand(all.optJSONArray("brand"));
			}
			return cache;
		} catch (IOException e) {
			return null;
		} catch (JSONException e) {
			return null;
		}
	}

	private void readHomeData(JSONObject data) throws JSONException {
		if (data == null) {
			return;
		}
		playersList.clear();
		JSONArray playerArray = data.optJSONArray("player");
		for (int i = 0; playerArray != null && i < playerArray.length(); i++) {
			playersList.add(PLAYER.fromJson(playerArray.getJSONObject(i)));
		}
		JSONObject oneKill = data.optJSONObject("one_kill");
		// Without one_kill, both one_kill_time and one_killlist keep their old contents.
		if (oneKill != null) {
			one_kill_time = Kill_Time.fromJson(oneKill);
			readGoods(oneKill.optJSONArray("goods"), one_killlist);
		}
		adsList.clear();
		JSONArray adArray = data.optJSONArray("ads");
		for (int i = 0; adArray != null && i < adArray.length(); i++) {
			adsList.add(AD.fromJson(adArray.getJSONObject(i)));
		}
		readGoods(data.optJSONArray("hot_goods"), activitylist);
		readGoods(data.optJSONArray("new_goods"), new_goods);
		readGoods(data.optJSONArray("season_goods"), season_goods);
		readGoods(data.optJSONArray("selling_goods"), selling_goods);
		readGoods(data.optJSONArray("promote_goods"), simplegoodsList);
		// morelist is static, so each HomeModel that parses home data rewrites the list shared by
		// the home cells.
		morelist.clear();
		JSONArray moreArray = data.optJSONArray("more");
		for (int i = 0; moreArray != null && i < moreArray.length(); i++) {
			morelist.add(MORE.fromJson(moreArray.getJSONObject(i)));
		}
	}

	private void readCategoryGoods(JSONArray data) throws JSONException {
		categorygoodsList.clear();
		for (int i = 0; data != null && i < data.length(); i++) {
			categorygoodsList.add(CATEGORYGOODS.fromJson(data.getJSONObject(i)));
		}
	}

	private void readBrand(JSONArray data) throws JSONException {
		brand.clear();
		for (int i = 0; data != null && i < data.length(); i++) {
			brand.add(BRAND.fromJson(data.getJSONObject(i)));
		}
	}

	/**
	 * A null array just empties the list.
	 */
	private static void readGoods(JSONArray goodsArray, ArrayList<SIMPLEGOODS> into) throws JSONException {
		into.clear();
		for (int i = 0; goodsArray != null && i < goodsArray.length(); i++) {
			into.add(SIMPLEGOODS.fromJson(goodsArray.getJSONObject(i)));
		}
	}

	private File cacheFile() {
		// Kept in the app cache directory, which Android may clear, and then the file is read as
		// absent.
		return new File(mContext.getCacheDir(), "homeData.dat");
	}

	/** Puts one reply's data into the cache under key, keeping the others. */
	private void saveCache(String key, Object data) {
		try {
			String cache = readCacheText();
			// A file that does not parse throws JSONException, and this save is skipped.
			JSONObject all = cache == null ? new JSONObject() : new JSONObject(cache);
			all.put(key, data);
			// The whole file is rewritten with every key, not only the changed one.
			OutputStream out = new FileOutputStream(cacheFile());
			out.write(all.toString().getBytes("UTF-8"));
			out.close();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private String readCacheText() throws IOException {
		File file = cacheFile();
		if (!file.exists()) {
			return null;
		}
		InputStream in = new FileInputStream(file);
		// The buffer is sized from the file's length when it is read.
		byte[] bytes = new byte[(int) file.length()];
		int read = 0;
		// read may return fewer bytes than asked, so it loops. It stops early at end of stream,
		// and only the bytes read are decoded.
		while (read < bytes.length) {
			int n = in.read(bytes, read, bytes.length - read);
			if (n < 0) {
				break;
			}
			read += n;
		}
		in.close();
		// UTF-8, the same encoding saveCache writes.
		return new String(bytes, 0, read, "UTF-8");
	}
}
