// Stand-in for the Umeng analytics SDK: the calls are accepted and nothing is reported.
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {
	public static void onResume(Context context) {
	}

	/**
	 * Umeng uses appKey and channel; this stub ignores them.
	 */
	public static void onResume(Context context, String appKey, String channel) {
	}

	public static void onPause(Context context) {
	}

	public static void onPageStart(String page) {
	}

	public static void onPageEnd(String page) {
	}
}
