package com.obbero.cat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.obbero.BeeFramework.Utils.TimeUtil;
import com.obbero.cat.AccountModelTest.Heard;
import com.obbero.cat.model.GoodDetailModel;
import com.obbero.cat.model.GoodsListModel;
import com.obbero.cat.model.LoginModel;
import com.obbero.cat.model.ProtocolConst;
import com.obbero.cat.model.RecommendModel;
import com.obbero.cat.protocol.FILTER;
import com.obbero.cat.protocol.GOODS;
import com.obbero.cat.protocol.PAGINATED;
import com.obbero.cat.protocol.SIMPLEGOODS;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/**
 * The goods side as the screens use it: search filters and paging, the recommendation list that
 * grows by count, and goods detail with collecting.
 */
public class GoodsModelTest extends ShopTestCase {
	private Context context;
	private GoodsListModel listModel;
	private Heard heard;

	@Before
	public void setUp() {
		context = RuntimeEnvironment.getApplication();
		listModel = new GoodsListModel(context);
		heard = new Heard();
		listModel.addResponseListener(heard);
	}

	@Test
	public void keywordFindsGoodsByName() throws Exception {
		FILTER filter = new FILTER();
		filter.keywords = "米";
		assertEquals("[五常大米, 东北小米]", names(search(filter)).toString());
	}

	@Test
	public void categoryTakesInItsChildren() throws Exception {
		FILTER filter = new FILTER();
		filter.category_id = "2";
		assertEquals("[烟台红富士苹果, 莱阳梨, 赣南脐橙, 砂糖橘]", names(search(filter)).toString());
	}

	@Test
	public void brandAndPriceRangeNarrowTogether() throws Exception {
		FILTER filter = new FILTER();
		filter.brand_id = "2";
		filter.price_range = "10-16";
		assertEquals("[烟台红富士苹果, 莱阳梨]", names(search(filter)).toString());
	}

	@Test
	public void pagingEndsWithMoreZero() throws Exception {
		FILTER filter = new FILTER();
		search(filter);
		assertEquals(GoodsListModel.PAGE_COUNT, listModel.simplegoodsList.size());
		assertEquals(1, PAGINATED.fromJson(heard.last.optJSONObject("paginated")).more);

		Condition more = heard.of(ProtocolConst.SEARCH);
		listModel.fetchPreSearchMore(filter);
		await(more);
		assertEquals(16, listModel.simplegoodsList.size());
		assertEquals(16, listModel.simplegoodsList.get(15).goods_id);
		assertEquals(0, PAGINATED.fromJson(heard.last.optJSONObject("paginated")).more);
	}

	@Test
	public void recommendListGrowsByCount() throws Exception {
		RecommendModel model = new RecommendModel(context);
		model.addResponseListener(heard);
		FILTER filter = new FILTER();
		filter.intro = "best";
		Condition replied = heard.of(ProtocolConst.SEARCH);
		model.getRecommendList(filter, 6);
		await(replied);
		assertEquals(6, model.simplegoodsList.size());
		assertEquals(1, PAGINATED.fromJson(heard.last.optJSONObject("paginated")).more);

		replied = heard.of(ProtocolConst.SEARCH);
		model.getRecommendList(filter, 12);
		await(replied);
		assertEquals(7, model.simplegoodsList.size());
		assertEquals(0, PAGINATED.fromJson(heard.last.optJSONObject("paginated")).more);
	}

	@Test
	public void detailShowsPromotionAndRankPriceThenCollected() throws Exception {
		GoodDetailModel model = new GoodDetailModel(context);
		model.addResponseListener(heard);
		fetchDetail(model, 3);
		GOODS goods = model.goodDetail;
		assertEquals("奶油生菜", goods.goods_name);
		assertEquals("￥3.90", goods.promote_price);
		assertTrue(TimeUtil.timeLeft(goods.promote_end_date).length() > 0);
		assertEquals("VIP会员", goods.rank_prices.get(1).rank_name);
		assertEquals("￥4.94", goods.rank_prices.get(1).price);
		assertEquals(2, goods.pictures.size());
		assertEquals(0, goods.collected);

		signIn("13900000001");
		Condition collected = heard.of(ProtocolConst.COLLECTION_CREATE);
		model.collectCreate(3);
		await(collected);
		fetchDetail(model, 3);
		assertEquals(1, model.goodDetail.collected);

		Condition listed = heard.of(ProtocolConst.COLLECTION_LIST);
		listModel.fetchCollectList();
		await(listed);
		assertEquals("[奶油生菜]", names(listModel.simplegoodsList).toString());
	}

	private ArrayList<SIMPLEGOODS> search(FILTER filter) throws Exception {
		Condition replied = heard.of(ProtocolConst.SEARCH);
		listModel.fetchPreSearch(filter);
		await(replied);
		return listModel.simplegoodsList;
	}

	private void fetchDetail(GoodDetailModel model, int goodsId) throws Exception {
		Condition replied = heard.of(ProtocolConst.GOODSDETAIL);
		model.fetchGoodDetail(goodsId);
		await(replied);
	}

	private static ArrayList<String> names(ArrayList<SIMPLEGOODS> goods) {
		ArrayList<String> names = new ArrayList<String>();
		for (int i = 0; i < goods.size(); i++) {
			names.add(goods.get(i).name);
		}
		return names;
	}

	/** Signs in as the app does, with the code the server prints to its console. */
	private void signIn(String phone) throws Exception {
		final LoginModel loginModel = new LoginModel(context, false);
		PrintStream console = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		System.setOut(new PrintStream(printed, true, "UTF-8"));
		final Pattern sent = Pattern.compile("code for " + phone + ": (\\d{6})");
		final Matcher[] pin = new Matcher[1];
		try {
			loginModel.getPin(phone);
			final ByteArrayOutputStream out = printed;
			await(new Condition() {
				public boolean holds() throws Exception {
					pin[0] = sent.matcher(out.toString("UTF-8"));
					return pin[0].find();
				}
			});
		} finally {
			System.setOut(console);
		}
		loginModel.login(phone, pin[0].group(1));
		await(new Condition() {
			public boolean holds() {
				return context.getSharedPreferences("userInfo", 0).getString("sid", "").length() > 0;
			}
		});
	}
}
