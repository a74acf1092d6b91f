package com.obbero.cat.component;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 热卖: the hot goods block of the home screen, laid out as the new goods block; its "more" lists
 * the goods with the hot intro.
 */
public class HotMarkeSellingCell extends NewGoodsCell {

	public HotMarkeSellingCell(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The parent constructor only stores the defaults. Both fields are read at build time, so
		// the values set here are the ones used.
		intro = "hot";
		titlename = "热卖推荐";
	}
}
