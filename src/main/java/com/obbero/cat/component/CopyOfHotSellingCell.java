/*
 * Fills a two-slot row of GoodItemLargeCell views from a list of DISCOUNT goods, hiding the second
 * slot when only one is given.
 */
package com.obbero.cat.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.obbero.cat.R;
import com.obbero.cat.protocol.DISCOUNT;

import java.util.List;

/**
 * A row of two discount goods cells; with one goods the second cell stays hidden.
 */
public class CopyOfHotSellingCell extends LinearLayout {

	public CopyOfHotSellingCell(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void bindData(List<DISCOUNT> data) {
		GoodItemLargeCell one = (GoodItemLargeCell) findViewById(R.id.hot_cell_one);
		GoodItemLargeCell two = (GoodItemLargeCell) findViewById(R.id.hot_cell_two);
		// The list must hold at least one item; with an empty list get(0) throws.
		one.bindData(data.get(0));
		if (data.size() > 1) {
			two.bindData(data.get(1));
			two.setVisibility(View.VISIBLE);
		} else {
			// INVISIBLE rather than GONE keeps the empty slot's space in the row.
			two.setVisibility(View.INVISIBLE);
		}
	}
}
