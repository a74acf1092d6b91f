/*
 * Runs the goods list model's search against the shop server data and checks which goods names
 * come back for a keyword, for a category, and for a brand with a price range.
 */
package com.obbero.cat;

import static org.junit.Assert.assertEquals;

import com.obbero.cat.model.GoodsListModel;
import com.obbero.cat.model.ProtocolConst;
import com.obbero.cat.protocol.FILTER;

import java.util.ArrayList;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** The search filter as the goods lists use it. */
public class GoodsModelTest extends ShopTestCase {
	@Test
	public void filterMatchesNameCategoryWithItsChildrenBrandAndPriceRange() throws Exception {
		FILTER filter = new FILTER();
		filter.keywords = "米";
		assertEquals("[五常大米, 东北小米]", search(filter));
		// Each case starts from a new filter, so fields set for an earlier case don't narrow it.
		filter = new FILTER();
		filter.category_id = "2";
		assertEquals("[烟台红富士苹果, 莱阳梨, 赣南脐橙, 砂糖橘]", search(filter));
		filter = new FILTER();
		filter.brand_id = "2";
		filter.price_range = "10-16";
		assertEquals("[烟台红富士苹果, 莱阳梨]", search(filter));
	}

	/** The names of the goods the search finds. */
	private static String search(FILTER filter) throws Exception {
		GoodsListModel model = new GoodsListModel(RuntimeEnvironment.getApplication());
		// The goods list is read only after ask returns, by which time the reply has filled
		// simplegoodsList.
		ask(model, ProtocolConst.SEARCH, () -> model.fetchPreSearch(filter));
		ArrayList<String> names = new ArrayList<String>();
		for (int i = 0; i < model.simplegoodsList.size(); i++) {
			names.add(model.simplegoodsList.get(i).name);
		}
		return names.toString();
	}
}
