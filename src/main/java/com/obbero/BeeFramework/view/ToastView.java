/*
 * Builds a toast from the toast_view layout and keeps the newest one in a static field, so each
 * new ToastView first cancels the one before it. setGravity and show act on that shared toast, so
 * they always reach the instance built last.
 */
package com.obbero.BeeFramework.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.obbero.cat.R;

/**
 * A toast in the toast_view layout; a new one replaces the one still showing.
 */
public class ToastView {
	private static Toast toast;

	public ToastView(Context context, String text) {
		this(context, text, Toast.LENGTH_SHORT);
	}

	public ToastView(Context context, int text) {
		this(context, context.getResources().getString(text));
	}

	protected ToastView(Context context, String text, int duration) {
		View view = LayoutInflater.from(context).inflate(R.layout.toast_view, null);
		((TextView) view.findViewById(R.id.toast_text)).setText(text);
		// The cancel has to come before the assignment, because afterwards nothing refers to the
		// previous toast and it could no longer be cancelled.
		cancel();
		toast = new Toast(context);
		toast.setDuration(duration);
		toast.setView(view);
	}

	public void setGravity(int gravity, int xOffset, int yOffset) {
		toast.setGravity(gravity, xOffset, yOffset);
	}

	public void show() {
		toast.show();
	}

	public static void cancel() {
		if (toast != null) {
			toast.cancel();
		}
	}
}
