package com.obbero.BeeFramework.model;

import android.content.pm.ApplicationInfo;

import com.obbero.BeeFramework.BeeFrameworkApp;

/**
 * The two environments the app can run in.
 */
public class BeeQuery {
	public static final int ENVIRONMENT_PRODUCTION = 1;
	public static final int ENVIRONMENT_DEVELOPMENT = 2;

	/** A debuggable build runs in the development environment, a release build in production. */
	public static int environment() {
		BeeFrameworkApp app = BeeFrameworkApp.getInstance();
		// Before the application exists, this falls back to production.
		if (app != null && (app.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
			return ENVIRONMENT_DEVELOPMENT;
		}
		return ENVIRONMENT_PRODUCTION;
	}
}
