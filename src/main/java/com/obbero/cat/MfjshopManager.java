/*
 * Reads the outside services' keys from the application's manifest meta-data, with one static
 * getter per meta-data name, each going through getMetaData. An absent name, a manifest with no
 * meta-data at all, or a failed package lookup all come back as null. Callers therefore check for
 * null before using a key. RegisterApp is the callback that hears whether registering with such a
 * service succeeded.
 */
package com.obbero.cat;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

/**
 * The keys of the outside services (analytics, sharing, payment), read from the manifest's
 * meta-data. A key that is not configured is null, and the feature that needs it stays off.
 */
public class MfjshopManager {

	/** Told whether registering with an outside service succeeded. */
	public interface RegisterApp {
		void onRegisterResponse(boolean success);
	}

	/**
	 * Looks up the app's own ApplicationInfo with GET_META_DATA, because info.metaData is only
	 * filled in when that flag is passed.
	 */
	private static String getMetaData(Context context, String name) {
		try {
			ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(),
					PackageManager.GET_META_DATA);
			Bundle metaData = info.metaData;
			// Bundle.get returns the raw value, so a value the manifest stores as a number, such
			// as 12345, comes back as the string "12345" through toString.
			Object value = metaData == null ? null : metaData.get(name);
			return value == null ? null : value.toString();
		} catch (PackageManager.NameNotFoundException e) {
			return null;
		}
	}

	public static String getUmengKey(Context context) {
		return getMetaData(context, "UMENG_APPKEY");
	}

	public static String getSinaKey(Context context) {
		return getMetaData(context, "SINA_KEY");
	}

	public static String getSinaSecret(Context context) {
		return getMetaData(context, "SINA_SECRET");
	}

	public static String getSinaCallback(Context context) {
		return getMetaData(context, "SINA_CALLBACK");
	}

	public static String getWeixinAppId(Context context) {
		return getMetaData(context, "WEIXIN_APP_ID");
	}

	public static String getWeixinAppKey(Context context) {
		return getMetaData(context, "WEIXIN_APP_KEY");
	}

	public static String getTencentKey(Context context) {
		return getMetaData(context, "TENCENT_KEY");
	}

	public static String getTencentSecret(Context context) {
		return getMetaData(context, "TENCENT_SECRET");
	}

	public static String getTencentCallback(Context context) {
		return getMetaData(context, "TENCENT_CALLBACK");
	}

	public static String getAlipayCallback(Context context) {
		return getMetaData(context, "ALIPAY_CALLBACK");
	}

	public static String getAlipayParterId(Context context) {
		return getMetaData(context, "ALIPAY_PARTNER_ID");
	}

	public static String getAlipaySellerId(Context context) {
		return getMetaData(context, "ALIPAY_SELLER_ID");
	}

	public static String getRsaAlipayPublic(Context context) {
		return getMetaData(context, "RSA_ALIPAY_PUBLIC");
	}

	public static String getRsaPrivate(Context context) {
		return getMetaData(context, "RSA_PRIVATE");
	}
}
