package com.obbero.BeeFramework.model;

import android.content.pm.ApplicationInfo;

import com.obbero.BeeFramework.BeeFrameworkApp;

public class BeeQuery {
	public static final int ENVIROMENT_PRODUCTION = 1;
	public static final int ENVIROMENT_DEVELOPMENT = 2;

	/** A debuggable build runs in the development environment, a release build in production. */
	public static int environment() {
		BeeFrameworkApp app = BeeFrameworkApp.getInstance();
		if (app != null && (app.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
			return ENVIROMENT_DEVELOPMENT;
		}
		return ENVIROMENT_PRODUCTION;
	}
}
