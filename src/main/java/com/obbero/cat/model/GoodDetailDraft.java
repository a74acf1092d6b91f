package com.obbero.cat.model;

import com.obbero.cat.protocol.GOODS;
import com.obbero.cat.protocol.SPECIFICATION_VALUE;

import java.util.ArrayList;

/**
 * What the user is choosing on the detail screen: the goods, the specification values picked and
 * how many.
 */
public class GoodDetailDraft {
	private static GoodDetailDraft instance;

	public GOODS goodDetail;
	public ArrayList<SPECIFICATION_VALUE> selectedSpecification = new ArrayList<SPECIFICATION_VALUE>();
	public int goodQuantity = 1;

	/**
	 * Created on first use, and one draft is shared by every caller. clear() readies it for the
	 * next goods.
	 */
	public static GoodDetailDraft getInstance() {
		if (instance == null) {
			instance = new GoodDetailDraft();
		}
		return instance;
	}

	/** Picks value, in place of any value picked before for the same specification. */
	public void addSelectedSpecification(SPECIFICATION_VALUE value) {
		// Walks backward so removing at i does not skip the following entry.
		for (int i = selectedSpecification.size() - 1; i >= 0; i--) {
			if (selectedSpecification.get(i).specification == value.specification) {
				selectedSpecification.remove(i);
			}
		}
		selectedSpecification.add(value);
	}

	public void clear() {
		goodDetail = null;
		selectedSpecification.clear();
		goodQuantity = 1;
	}
}
