package com.obbero.BeeFramework.view;

import android.content.Context;
import android.util.AttributeSet;

import com.external.maxwin.view.XListView;

/**
 * The pull list of the brand and discount screens.
 */
public class MyListView extends XListView {
	/**
	 * Adds nothing to XListView; it only gives layouts a type of their own.
	 */
	public MyListView(Context context) {
		super(context);
	}

	public MyListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
