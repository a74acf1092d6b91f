package com.obbero.cat.mytools;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * A button showing its text with an icon, which the layout gives as a compound drawable.
 */
public class ImageTextButton extends Button {

	/**
	 * This is the only constructor, so the button can only be inflated from a layout.
	 */
	public ImageTextButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
