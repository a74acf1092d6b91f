package com.obbero.BeeFramework.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An image view for pictures that come from the web or the local avatar cache.
 */
public class WebImageView extends ImageView {
	/**
	 * Adds nothing to ImageView; it only gives layouts a type of their own.
	 */
	public WebImageView(Context context) {
		super(context);
	}

	public WebImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
