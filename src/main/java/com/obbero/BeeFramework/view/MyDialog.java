package com.obbero.BeeFramework.view;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import com.obbero.cat.R;

/**
 * A dialog with a title, a message and two buttons whose clicks the caller sets.
 */
public class MyDialog extends Dialog {
	public TextView positive;
	public TextView negative;

	public MyDialog(Context context, String title, String message) {
		super(context);
		setContentView(R.layout.my_dialog);
		((TextView) findViewById(R.id.dialog_title)).setText(title);
		((TextView) findViewById(R.id.dialog_message)).setText(message);
		// Both buttons come without listeners. The caller sets them, and nothing here dismisses
		// the dialog.
		positive = (TextView) findViewById(R.id.positive);
		negative = (TextView) findViewById(R.id.negative);
	}
}
