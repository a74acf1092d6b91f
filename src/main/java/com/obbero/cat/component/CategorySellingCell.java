package com.obbero.cat.component;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * The brand list's earlier cell; CopyOfB0_IndexAdapter only tells it apart from the cells it makes.
 */
public class CategorySellingCell extends LinearLayout {

	/**
	 * The constructor with attributes is the one a layout uses to inflate this cell.
	 */
	public CategorySellingCell(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
