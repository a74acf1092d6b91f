package com.obbero.BeeFramework.view;

import android.content.Context;

/**
 * The confirm dialog that asks before an action is carried out.
 */
public class MyDialog_call extends MyDialog {
	/**
	 * Same layout and buttons as MyDialog; only the type differs.
	 */
	public MyDialog_call(Context context, String title, String message) {
		super(context, title, message);
	}
}
