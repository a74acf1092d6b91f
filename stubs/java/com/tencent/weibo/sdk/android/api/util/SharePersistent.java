// Stand-in for the Tencent Weibo SDK's SharePersistent: keeps a value in the app's preferences.
package com.tencent.weibo.sdk.android.api.util;

import android.content.Context;

public class SharePersistent {
	private static final String FILE = "ANDROID_SDK";
	private static SharePersistent instance;

	public static synchronized SharePersistent getInstance() {
		if (instance == null) {
			instance = new SharePersistent();
		}
		return instance;
	}

	public boolean put(Context context, String key, String value) {
		return context.getSharedPreferences(FILE, Context.MODE_PRIVATE).edit().putString(key, value).commit();
	}
}
