package com.obbero.BeeFramework;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;

import java.util.ArrayList;

/**
 * Keeps the log of the requests the models sent, which the bug view shows in development.
 */
public class BeeFrameworkApp extends Application {
	/**
	 * Set in onCreate and null before the application exists, so callers such as BaseModel.log and
	 * BeeQuery check for null.
	 */
	private static BeeFrameworkApp instance;
	private final ArrayList<String> requestLog = new ArrayList<String>();

	public static BeeFrameworkApp getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
	}

	public void logRequest(String url, String result) {
		requestLog.add(url + "\n  " + result);
	}

	/** A dialog of the requests sent so far, newest first, and how each ended. */
	public void showBug(Context context) {
		StringBuilder text = new StringBuilder();
		// Walks backwards so that the newest request is shown first.
		for (int i = requestLog.size() - 1; i >= 0; i--) {
			text.append(requestLog.get(i)).append('\n');
		}
		new AlertDialog.Builder(context).setTitle("Requests")
				.setMessage(text.length() == 0 ? "-" : text.toString())
				.setPositiveButton(android.R.string.ok, null).show();
	}
}
