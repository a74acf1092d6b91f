package com.obbero.BeeFramework.view;

import android.content.Context;
import android.widget.Toast;

/**
 * A long toast, for a hint that stays up while the user speaks.
 */
public class ToastView2 extends ToastView {
	public ToastView2(Context context, String text) {
		// Same replacement rule as ToastView, but shown for LENGTH_LONG.
		super(context, text, Toast.LENGTH_LONG);
	}
}
