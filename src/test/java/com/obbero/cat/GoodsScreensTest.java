/*
 * Starts the goods screens, menus and adapters in Robolectric against the shop server data that
 * ShopTestCase provides, and checks lists, details, navigation and cart actions. Small helpers
 * start activities, build extras, flatten a view's texts, unwrap pull-list adapters, and simulate
 * footer taps and pull-downs. host and remake run fragment transactions synchronously. Replies
 * arrive asynchronously, so tests wait with await before asserting on them. Tests that change
 * server.data() or static lists restore them in finally, so later tests see the usual data.
 */
package com.obbero.cat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.HeaderViewListAdapter;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.external.maxwin.view.XListView;
import com.obbero.cat.activity.A0_SigninActivity;
import com.obbero.cat.activity.B1_ProductListActivity;
import com.obbero.cat.activity.B2_ProductDetailActivity;
import com.obbero.cat.activity.B4_ProductParamActivity;
import com.obbero.cat.activity.B5_ProductCommentActivity;
import com.obbero.cat.activity.B6_ProductDescActivity;
import com.obbero.cat.activity.C1_CheckOutActivity;
import com.obbero.cat.activity.D0_CategoryActivity;
import com.obbero.cat.activity.D1_CategoryActivity;
import com.obbero.cat.activity.DIS_ProductListActivity;
import com.obbero.cat.activity.E5_CollectionActivity;
import com.obbero.cat.activity.G0_SettingActivity;
import com.obbero.cat.activity.PP;
import com.obbero.cat.activity.SearchActivity;
import com.obbero.cat.activity.ShareActivity;
import com.obbero.cat.activity.TwoGoodsActivity;
import com.obbero.cat.adapter.B0_IndexProAdapter;
import com.obbero.cat.adapter.CopyOfCopyOfB0_IndexAdapter;
import com.obbero.cat.adapter.ExchangeAdapter;
import com.obbero.cat.adapter.SourceAdapter;
import com.obbero.cat.adapter.TodayDishesAdapter;
import com.obbero.cat.adapter.discount_IndexAdapter;
import com.obbero.cat.fragment.B0_IndexFragment;
import com.obbero.cat.fragment.E0_ProfileFragment;
import com.obbero.cat.fragment.HomeFragment;
import com.obbero.cat.fragment.LeftFragment;
import com.obbero.cat.fragment.Main1Activity;
import com.obbero.cat.fragment.MyFragmentPagerAdapter;
import com.obbero.cat.fragment.RightFragment;
import com.obbero.cat.model.ConfigModel;
import com.obbero.cat.model.GoodDetailDraft;
import com.obbero.cat.model.GoodDetailModel;
import com.obbero.cat.model.GoodsListModel;
import com.obbero.cat.model.HomeModel;
import com.obbero.cat.model.ProtocolConst;
import com.obbero.cat.model.ShoppingCartModel;
import com.obbero.cat.protocol.EXCHANGE;
import com.obbero.cat.protocol.FILTER;
import com.obbero.cat.protocol.SIMPLEGOODS;
import com.obbero.cat.protocol.SOURCE;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** The goods screens against the shop server stand-in. */
public class GoodsScreensTest extends ShopTestCase {

	/**
	 * GoodDetailDraft is a singleton shared by every test in the process, so whatever an earlier
	 * screen left in it is cleared first.
	 */
	@Before
	public void freshDraft() {
		GoodDetailDraft.getInstance().clear();
	}

	/**
	 * Builds the screen through create, start and resume (setup) and returns the live activity.
	 */
	private static <T extends Activity> T start(Class<T> screen, Intent intent) {
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	/**
	 * Takes key, value pairs in order; for example ("activityflag", "0", "categoryid", "2") puts
	 * two string extras. An odd count would read past the end of the array.
	 */
	private static Intent extras(String... pairs) {
		Intent intent = new Intent();
		for (int i = 0; i < pairs.length; i += 2) {
			intent.putExtra(pairs[i], pairs[i + 1]);
		}
		return intent;
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** All the texts a view shows. */
	private static String texts(View view) {
		// EditText is a TextView too, so typed text counts. Each text is followed by a bar, so a
		// row's texts join as, for example, "￥8.00|8.0折|".
		if (view instanceof TextView) {
			return ((TextView) view).getText() + "|";
		}
		StringBuilder all = new StringBuilder();
		// Walks the children depth first; views that are neither a TextView nor a ViewGroup add
		// nothing.
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			all.append(texts(((ViewGroup) view).getChildAt(i)));
		}
		return all.toString();
	}

	private static String string(int id) {
		return RuntimeEnvironment.getApplication().getString(id);
	}

	/** The data rows of a list, without a pull list's header and footer. */
	private static ListAdapter data(ListView list) {
		ListAdapter adapter = list.getAdapter();
		// A pull list wraps its data adapter in a HeaderViewListAdapter to add header and footer;
		// the wrapped adapter's count and rows are the data alone.
		return adapter instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) adapter).getWrappedAdapter() : adapter;
	}

	private static int rows(ListView list) {
		// A list with no adapter yet, before the first reply, counts as zero rows, so await
		// conditions can be checked early without a null pointer.
		return data(list) == null ? 0 : data(list).getCount();
	}

	private static View row(ListView list, int i) {
		// Inflates the row fresh, with no view to reuse, so it reflects the adapter's current
		// data.
		return data(list).getView(i, null, list);
	}

	private static void tapFooter(ListView list) {
		// The footer is the last position of the wrapping adapter; clicking it asks for the next
		// page.
		list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list).performClick();
	}

	private static void pullDown(ListView list) {
		// Both events share the same down time. The up comes 100 ms later and 290 pixels lower,
		// which the list takes as a pull-down to refresh.
		long t = SystemClock.uptimeMillis();
		list.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
		list.onTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 10, 300, 0));
	}

	private static boolean footerShown(ListView list) {
		// The footer's hint text is visible while more pages can be loaded and hidden after the
		// last one, as the paging tests show.
		return list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list)
				.findViewById(R.id.xlistview_footer_hint_textview).getVisibility() == View.VISIBLE;
	}

	private static Intent next(Activity a) {
		// Robolectric hands out each started intent once, so successive calls return the next one,
		// and null when none is left.
		return shadowOf(a).getNextStartedActivity();
	}

	/**
	 * Null arguments leave those fields unset, so filter(null, "1", "3") searches by category and
	 * brand only.
	 */
	private static String filter(String keywords, String category, String brand) throws Exception {
		FILTER filter = new FILTER();
		filter.keywords = keywords;
		filter.category_id = category;
		filter.brand_id = brand;
		return filter.toJson().toString();
	}

	private static <T extends Fragment> T host(FragmentActivity activity, int container, T fragment) {
		// commit alone is asynchronous. Executing pending transactions attaches the fragment and
		// makes its view now, and idling the main looper runs whatever that posted.
		activity.getSupportFragmentManager().beginTransaction().add(container, fragment).commit();
		activity.getSupportFragmentManager().executePendingTransactions();
		shadowOf(Looper.getMainLooper()).idle();
		return fragment;
	}

	/** Makes the fragment's view again, as coming back from the back stack does. */
	private static void remake(FragmentActivity activity, Fragment fragment) {
		// Detach then attach destroys and re-creates the fragment's view while the fragment
		// instance and its fields stay, so the test sees what a rebuilt view shows.
		activity.getSupportFragmentManager().beginTransaction().detach(fragment).commit();
		activity.getSupportFragmentManager().executePendingTransactions();
		activity.getSupportFragmentManager().beginTransaction().attach(fragment).commit();
		activity.getSupportFragmentManager().executePendingTransactions();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void searchOpensListOrRefusesEmptyKeyword() throws Exception {
		SearchActivity search = start(SearchActivity.class, new Intent());
		// With the input empty, the screen shows a toast and starts nothing.
		search.findViewById(R.id.search_search).performClick();
		assertEquals(string(R.string.search_keyword_empty), toast());
		assertNull(next(search));
		((EditText) search.findViewById(R.id.search_input)).setText("苹果");
		search.findViewById(R.id.search_search).performClick();
		Intent list = next(search);
		assertEquals(B1_ProductListActivity.class.getName(), list.getComponent().getClassName());
		// The keyword reaches the product list inside the filter extra, as JSON.
		assertEquals("苹果", new JSONObject(list.getStringExtra("filter")).getString("keywords"));
	}

	@Test
	public void productListShowsMatchesOrEmptyPage() throws Exception {
		B1_ProductListActivity b1 = start(B1_ProductListActivity.class, extras("filter", filter(null, "1", "3")));
		XListView list = (XListView) b1.findViewById(R.id.goods_listview);
		// Rows appear only after the reply arrives, so the count is awaited.
		await(() -> rows(list) == 2);
		assertTrue(texts(row(list, 0)).contains("奶油生菜"));
		b1.findViewById(R.id.top_search).performClick();
		assertEquals(SearchActivity.class.getName(), next(b1).getComponent().getClassName());
		b1.findViewById(R.id.top_view_back).performClick();
		assertTrue(b1.isFinishing());

		B1_ProductListActivity none = start(B1_ProductListActivity.class, extras("filter", filter("没有这种菜", null, null)));
		// A keyword matching nothing shows the empty page instead of rows.
		await(() -> none.findViewById(R.id.null_pager).getVisibility() == View.VISIBLE);
	}

	@Test
	public void productListPagesAndRefreshes() throws Exception {
		// An empty filter lists all goods in pages. The first page has 5 rows, the footer tap adds
		// 3 to make 8, and the footer then hides because nothing is left. A pull-down starts over
		// from the first page: 5 rows, footer shown.
		B1_ProductListActivity b1 = start(B1_ProductListActivity.class, extras("filter", "{}"));
		XListView list = (XListView) b1.findViewById(R.id.goods_listview);
		await(() -> rows(list) == 5);
		tapFooter(list);
		await(() -> rows(list) == 8);
		assertTrue(!footerShown(list));
		pullDown(list);
		await(() -> rows(list) == 5 && footerShown(list));
	}

	@Test
	public void productListShowsGivenGoodsWithoutPaging() throws Exception {
		// A category block's goods, as the server replies them.
		HomeModel home = new HomeModel(RuntimeEnvironment.getApplication());
		// ask returns the reply JSON; the first block in its data array gives the goods list
		// passed to the screen.
		JSONObject category = ask(home, ProtocolConst.CATEGORY, home::fetchCategoryGoods).getJSONArray("data").getJSONObject(0);
		B1_ProductListActivity b1 = start(B1_ProductListActivity.class,
				extras("goodlist", new JSONObject().put("goods", category.getJSONArray("goods")).toString()));
		XListView list = (XListView) b1.findViewById(R.id.goods_listview);
		// Given goods are shown at once, with no await.
		assertEquals(2, rows(list));
		assertTrue(texts(row(list, 0)).contains("有机菠菜"));
		assertTrue(!footerShown(list));
		// Half a second of real time and an idle looper let any delayed request finish. The count
		// staying at 2 shows that nothing replaced or extended the given goods.
		Thread.sleep(500);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(2, rows(list));
	}

	@Test
	public void twoGoodsListsByCityOrCategoryAndLoadsSixMore() throws Exception {
		// Flag "0" lists the goods of a source city by categoryid and titles the screen with
		// titlename.
		TwoGoodsActivity city = start(TwoGoodsActivity.class, extras("activityflag", "0", "categoryid", "2", "titlename", "烟台"));
		XListView cityList = (XListView) city.findViewById(R.id.twogoods_listview);
		await(() -> rows(cityList) == 1);
		assertTrue(texts(row(cityList, 0)).contains("烟台红富士苹果"));
		assertEquals("烟台", text(city, R.id.top_view_text));

		// Flag "1" with an intro lists by that intro: 3 rows, then one more after the footer tap,
		// after which the footer hides.
		TwoGoodsActivity hot = start(TwoGoodsActivity.class, extras("activityflag", "1", "intro", "hot"));
		XListView list = (XListView) hot.findViewById(R.id.twogoods_listview);
		await(() -> rows(list) == 3);
		tapFooter(list);
		await(() -> rows(list) == 4);
		assertTrue(!footerShown(list));
	}

	@Test
	public void categoriesOpenChildrenOrGoods() throws Exception {
		D0_CategoryActivity d0 = start(D0_CategoryActivity.class, new Intent());
		XListView list = (XListView) d0.findViewById(R.id.parent_list);
		await(() -> rows(list) == 4);
		// Item positions count the pull header as 0, so position 4 is the fourth category and
		// position 1 the first. The fourth has no children and opens its goods; the first opens
		// its child categories.
		list.performItemClick(new View(d0), 4, 4);
		Intent leaf = next(d0);
		assertEquals(TwoGoodsActivity.class.getName(), leaf.getComponent().getClassName());
		assertEquals("4", leaf.getStringExtra("categoryid"));
		assertEquals("1", leaf.getStringExtra("activityflag"));
		list.performItemClick(new View(d0), 1, 1);
		Intent children = next(d0);
		assertEquals(D1_CategoryActivity.class.getName(), children.getComponent().getClassName());

		// The intent the parent screen sent is reused to start the child screen, which shows its
		// title and children at once.
		D1_CategoryActivity d1 = start(D1_CategoryActivity.class, children);
		assertEquals("蔬菜", text(d1, R.id.top_view_text));
		XListView childList = (XListView) d1.findViewById(R.id.child_list);
		assertEquals(2, rows(childList));
		assertTrue(texts(row(childList, 0)).contains("叶菜类"));
		childList.performItemClick(new View(d1), 1, 1);
		Intent goods = next(d1);
		assertEquals(TwoGoodsActivity.class.getName(), goods.getComponent().getClassName());
		assertEquals("11", goods.getStringExtra("categoryid"));
		assertEquals("1", goods.getStringExtra("activityflag"));
	}

	@Test
	public void goodsDetailShowsGoodsAndTurnsPictures() throws Exception {
		// good_id is passed as an int extra.
		B2_ProductDetailActivity b2 = start(B2_ProductDetailActivity.class, new Intent().putExtra("good_id", 7));
		await(() -> text(b2, R.id.good_brief1).contains("烟台红富士苹果"));
		assertEquals("原价:￥15.80", text(b2, R.id.promote_price1));
		assertEquals("会员:￥15.01", text(b2, R.id.market_price1));
		assertEquals("积分:  15", text(b2, R.id.month_cell1));
		assertEquals(string(R.string.shipping_fee_free), text(b2, R.id.isshipping_text));
		await(() -> ((ListView) b2.findViewById(R.id.user_detail_goods_comment_lv)).getAdapter() != null);
		// One indicator dot per picture: three pictures give three children.
		assertEquals(3, ((LinearLayout) b2.findViewById(R.id.viewGroup1)).getChildCount());
		ViewPager pager = (ViewPager) b2.findViewById(R.id.detail_top_viewpager1);
		// After three seconds on the looper, the pager has turned once, from picture 0 to picture
		// 1.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertEquals(1, pager.getCurrentItem());

		// The controller is kept so the screen can be destroyed at the end of the test.
		ActivityController<B2_ProductDetailActivity> shown = Robolectric
				.buildActivity(B2_ProductDetailActivity.class, new Intent().putExtra("good_id", 3)).setup();
		B2_ProductDetailActivity promoted = shown.get();
		// Goods 3 is on promotion: the countdown text and its layout show, and the price label
		// changes to the promotion one.
		await(() -> text(promoted, R.id.count_down1).contains(string(R.string.promote_will_end)));
		assertEquals("促销价:￥3.90", text(promoted, R.id.promote_price1));
		assertEquals(View.VISIBLE, promoted.findViewById(R.id.count_downLayout).getVisibility());
		shown.destroy();
	}

	@Test
	public void goodsDetailQuantityLinksAndSignedOutCart() throws Exception {
		B2_ProductDetailActivity b2 = start(B2_ProductDetailActivity.class, new Intent().putExtra("good_id", 7));
		await(() -> text(b2, R.id.good_brief1).length() > 0);
		// The quantity does not go below 1.
		b2.findViewById(R.id.b2_minbtn).performClick();
		assertEquals("1", text(b2, R.id.b2_numtext));
		b2.findViewById(R.id.b2_addbtn).performClick();
		assertEquals("2", text(b2, R.id.b2_numtext));
		// Signed out, adding to the cart opens sign-in and shows a toast instead.
		b2.findViewById(R.id.add_to_cart).performClick();
		assertEquals(A0_SigninActivity.class.getName(), next(b2).getComponent().getClassName());
		assertEquals(string(R.string.no_login), toast());
		// Parallel arrays: each link must open its screen with the goods id as the int extra "id".
		int[] links = { R.id.goods_desc1, R.id.goods_description, R.id.goods_comment_layout };
		Class<?>[] screens = { B4_ProductParamActivity.class, B6_ProductDescActivity.class, B5_ProductCommentActivity.class };
		for (int i = 0; i < links.length; i++) {
			b2.findViewById(links[i]).performClick();
			Intent opened = next(b2);
			assertEquals(screens[i].getName(), opened.getComponent().getClassName());
			assertEquals(7, opened.getIntExtra("id", 0));
		}
	}

	@Test
	public void goodsDetailAddsToCartAndCollects() throws Exception {
		// Each test that signs in uses a different number.
		signIn("13900000501");
		B2_ProductDetailActivity b2 = start(B2_ProductDetailActivity.class, new Intent().putExtra("good_id", 9));
		// A cart count of 0 shows that the signed-in cart has been read.
		await(() -> text(b2, R.id.b2_cart_num).equals("0"));
		((EditText) b2.findViewById(R.id.b2_numtext)).setText("");
		b2.findViewById(R.id.add_to_cart).performClick();
		assertEquals("请输入正确的数量", toast());
		// 1 + 1 = 2, so after the add the cart count reads 2.
		b2.findViewById(R.id.b2_addbtn).performClick();
		b2.findViewById(R.id.add_to_cart).performClick();
		await(() -> text(b2, R.id.b2_cart_num).equals("2"));
		assertEquals(string(R.string.add_to_cart_success), toast());
		b2.findViewById(R.id.collection_button).performClick();
		await(() -> toast().equals(string(R.string.collection_success)));
		// A second press on the same screen answers at once that the goods is already collected.
		b2.findViewById(R.id.collection_button).performClick();
		assertEquals(string(R.string.favorite_added), toast());
		B2_ProductDetailActivity again = start(B2_ProductDetailActivity.class, new Intent().putExtra("good_id", 9));
		await(() -> text(again, R.id.good_brief1).length() > 0);
		// Cleared so the toast checked next can only come from this press: a new screen for the
		// same goods already knows it is collected.
		ShadowToast.reset();
		again.findViewById(R.id.collection_button).performClick();
		assertEquals(string(R.string.favorite_added), toast());
	}

	@Test
	public void exchangeGoodsShowPointsAndExchange() throws Exception {
		// flag 1 opens the goods as an exchange item; 101 is one of the exchange goods.
		B2_ProductDetailActivity b2 = start(B2_ProductDetailActivity.class, new Intent().putExtra("good_id", 101).putExtra("flag", 1));
		await(() -> text(b2, R.id.promote_price1).equals("积分:200"));
		// exchange mode hides sharing and the links that need an ordinary goods id
		assertEquals(View.GONE, b2.findViewById(R.id.top_view_share).getVisibility());
		assertFalse(b2.findViewById(R.id.goods_desc1).isShown() || b2.findViewById(R.id.goods_comment_layout).isShown());
		assertEquals("环保购物袋 积分兑换", text(b2, R.id.good_brief1));
		assertTrue(shadowOf((WebView) b2.findViewById(R.id.goods_detail_desc_web)).getLastLoadDataWithBaseURL().data.contains("可折叠"));
		b2.findViewById(R.id.exchange_to_cart).performClick();
		// Signed out, the exchange is refused with a toast.
		await(() -> toast().equals(string(R.string.exchange_to_cart_err)));

		signIn("13900000502");
		b2.findViewById(R.id.exchange_to_cart).performClick();
		// Signed in, the exchange finishes this screen and opens checkout marked as an exchange
		// buy.
		await(() -> b2.isFinishing());
		Intent checkout = next(b2);
		assertEquals(C1_CheckOutActivity.class.getName(), checkout.getComponent().getClassName());
		assertEquals(1, checkout.getIntExtra("isexchangeBuy", 0));
	}

	@Test
	public void goodsParamsCommentsAndDescription() throws Exception {
		Intent goods = new Intent().putExtra("id", 7);
		B4_ProductParamActivity b4 = start(B4_ProductParamActivity.class, goods);
		// Three parameters give three children in the list.
		await(() -> ((ViewGroup) b4.findViewById(R.id.param_list)).getChildCount() == 3);
		assertTrue(texts(b4.findViewById(R.id.param_list)).contains("产地: 烟台"));
		B5_ProductCommentActivity b5 = start(B5_ProductCommentActivity.class, goods);
		XListView comments = (XListView) b5.findViewById(R.id.comment_list);
		await(() -> rows(comments) == 2);
		assertTrue(texts(row(comments, 1)).contains("很甜很脆"));
		B6_ProductDescActivity b6 = start(B6_ProductDescActivity.class, goods);
		WebView web = (WebView) b6.findViewById(R.id.desc_web);
		// The description is loaded into the web view as HTML, so its last loaded data is
		// searched.
		await(() -> shadowOf(web).getLastLoadDataWithBaseURL() != null);
		assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("脆甜多汁"));
	}

	@Test
	public void goodsShareOpensThePlatformChooser() throws Exception {
		// The shop config is awaited first; the share button is then expected to show.
		await(() -> ConfigModel.getInstance().config != null);
		B2_ProductDetailActivity b2 = start(B2_ProductDetailActivity.class, new Intent().putExtra("good_id", 7));
		await(() -> text(b2, R.id.good_brief1).length() > 0);
		assertEquals(View.VISIBLE, b2.findViewById(R.id.top_view_share).getVisibility());
		b2.findViewById(R.id.top_view_share).performClick();
		// ShareActivity is started with the intent the detail screen sent; it opens a system
		// chooser around a send intent and finishes.
		ShareActivity share = start(ShareActivity.class, next(b2));
		Intent chooser = next(share);
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals(string(R.string.share_blog) + " http://shop.example/goods.php?id=7", send.getStringExtra(Intent.EXTRA_TEXT));
		assertTrue(share.isFinishing());
	}

	@Test
	public void brandsListAndPullAsksAgain() throws Exception {
		PP pp = start(PP.class, new Intent());
		XListView list = (XListView) pp.findViewById(R.id.home_listview);
		await(() -> rows(list) == 4);
		assertTrue(texts(row(list, 0)).contains("绿野"));
		// Position 0 of the wrapping adapter is the pull header, whose hint text shows the refresh
		// state.
		TextView hint = (TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.xlistview_header_hint_textview);
		pullDown(list);
		// The hint switches as soon as the pull ends and goes back once the reply is handled. The
		// count stays 4, so refreshing replaces rows rather than appending.
		assertEquals("正在刷新...", hint.getText().toString());
		await(() -> hint.getText().toString().startsWith("下拉刷新"));
		assertEquals(4, rows(list));
	}

	@Test
	public void discountListsItsGoodsAndPullAsksAgain() throws Exception {
		// The discount id comes in the filter JSON; the screen title comes from the reply.
		DIS_ProductListActivity dis = start(DIS_ProductListActivity.class, extras("filter", "{\"discount_id\":\"1\"}"));
		await(() -> text(dis, R.id.top_view_text).equals("周末特惠"));
		XListView list = (XListView) dis.findViewById(R.id.home_listview);
		assertEquals(2, rows(list));
		assertTrue(texts(row(list, 1)).contains("莱阳梨"));
		TextView hint = (TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.xlistview_header_hint_textview);
		pullDown(list);
		assertEquals("正在刷新...", hint.getText().toString());
		await(() -> hint.getText().toString().startsWith("下拉刷新"));
		assertEquals(2, rows(list));
		// rows from the 1000th on lay out as the list scrolls
		discount_IndexAdapter adapter = (discount_IndexAdapter) data(list);
		// 2000 copies of the first row make 2002 rows.
		adapter.discountList.addAll(Collections.nCopies(2000, adapter.discountList.get(0)));
		adapter.notifyDataSetChanged();
		// i takes 1001, then 1, then stops at -999. The list jumps far down and back, is measured
		// and laid out each time, and ends with row 1 first.
		for (int i = 1001; i > 0; i -= 1000) {
			list.setSelection(i);
			list.measure(0, 0);
			list.layout(0, 0, 480, 800);
		}
		assertEquals(1, list.getFirstVisiblePosition());
		// a failed reply, without data, is told as such
		Object discounts = server.data().remove("discounts");
		try {
			start(DIS_ProductListActivity.class, extras("filter", "{\"discount_id\":\"1\"}"));
			await(() -> "网络连接错误".equals(ShadowToast.getTextOfLatestToast()));
		} finally {
			server.data().put("discounts", discounts);
		}
	}

	@Test
	public void rightMenuListsBrandsByCategoryThenFromCache() throws Exception {
		Main1Activity main = start(Main1Activity.class, new Intent());
		// a failing reply is not kept, so the next time asks again
		Object categories = server.data().get("categories");
		// A value that is not a list makes the categories reply fail; the fragment still sets an
		// adapter.
		server.data().put("categories", "none");
		try {
			ExpandableListView failed = (ExpandableListView) host(main, android.R.id.content, new RightFragment())
					.getView().findViewById(R.id.fucklistview);
			await(() -> failed.getExpandableListAdapter() != null);
		} finally {
			server.data().put("categories", categories);
		}
		// With the data back, a new fragment asks again and gets four groups.
		RightFragment right = host(main, android.R.id.content, new RightFragment());
		ExpandableListView groups = (ExpandableListView) right.getView().findViewById(R.id.fucklistview);
		await(() -> groups.getExpandableListAdapter() != null && groups.getExpandableListAdapter().getGroupCount() == 4);
		assertEquals("绿野", ((com.obbero.cat.fragment.PPa) groups.getExpandableListAdapter().getChild(0, 0)).getName());
		// Child 0 of group 0 opens the product list filtered by that brand and the group's
		// category, both id 1.
		right.onChildClick(groups, null, 0, 0, 0);
		Intent list = next(main);
		assertEquals(B1_ProductListActivity.class.getName(), list.getComponent().getClassName());
		JSONObject filter = new JSONObject(list.getStringExtra("filter"));
		assertEquals("1", filter.getString("brand_id"));
		assertEquals("1", filter.getString("category_id"));

		// A third fragment has four groups at once, with no await, so its list comes from what the
		// earlier fragment kept.
		RightFragment cached = host(main, android.R.id.content, new RightFragment());
		ExpandableListView cachedGroups = (ExpandableListView) cached.getView().findViewById(R.id.fucklistview);
		assertEquals(4, cachedGroups.getExpandableListAdapter().getGroupCount());
		// After the view is rebuilt the list is looked up again, since the old view is gone.
		remake(main, cached);
		cachedGroups = (ExpandableListView) cached.getView().findViewById(R.id.fucklistview);
		assertEquals(4, cachedGroups.getExpandableListAdapter().getGroupCount());
	}

	@Test
	public void leftMenuEntries() throws Exception {
		Main1Activity main = start(Main1Activity.class, new Intent());
		LeftFragment left = host(main, android.R.id.content, new LeftFragment());
		// Signed out, the collection entry opens sign-in; the settings entry opens settings either
		// way.
		left.getView().findViewById(R.id.left_sc).performClick();
		assertEquals(A0_SigninActivity.class.getName(), next(main).getComponent().getClassName());
		left.getView().findViewById(R.id.left_sz).performClick();
		assertEquals(G0_SettingActivity.class.getName(), next(main).getComponent().getClassName());
		signIn("13900000503");
		// Signed in, the same entry opens the collection.
		left.getView().findViewById(R.id.left_sc).performClick();
		assertEquals(E5_CollectionActivity.class.getName(), next(main).getComponent().getClassName());
		Thread.sleep(1100);
		// The users entry swaps the main tab content to the profile fragment once the looper has
		// idled.
		left.getView().findViewById(R.id.left_users).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.tab_content) instanceof E0_ProfileFragment);
	}

	@Test
	public void homeFragmentAndPagerOfCategories() throws Exception {
		Main1Activity main = start(Main1Activity.class, new Intent());
		HomeFragment home = host(main, android.R.id.content, new HomeFragment());
		main.getSupportFragmentManager().executePendingTransactions();
		// Hosting the home fragment puts the index fragment in its home_content container.
		assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.home_content) instanceof B0_IndexFragment);
		// its view made again holds one index, not a second
		remake(main, home);
		main.getSupportFragmentManager().executePendingTransactions();
		int indexes = 0;
		for (Fragment f : main.getSupportFragmentManager().getFragments()) {
			indexes += f != null && f.isAdded() && f.getId() == R.id.home_content ? 1 : 0;
		}
		assertEquals(1, indexes);

		// titles and ids are static lists shared with every other test, so they are filled here
		// and cleared in finally. Two titles give two pages: page 0 is the index, and page 1 lists
		// the goods of the one id.
		GoodsListModel.titles.add("首页");
		GoodsListModel.titles.add("蔬菜");
		GoodsListModel.ids.add("1");
		try {
			MyFragmentPagerAdapter pager = new MyFragmentPagerAdapter(main.getSupportFragmentManager(), new ArrayList<Fragment>());
			assertEquals(2, pager.getCount());
			assertEquals("蔬菜", pager.getPageTitle(1));
			assertTrue(pager.getItem(0) instanceof B0_IndexFragment);
			Fragment slide = host(main, android.R.id.content, pager.getItem(1));
			XListView list = (XListView) slide.getView().findViewById(R.id.slide_goods_list);
			await(() -> rows(list) == 3);
			assertTrue(texts(row(list, 2)).contains("铁棍山药"));
		} finally {
			GoodsListModel.titles.clear();
			GoodsListModel.ids.clear();
		}
	}

	@Test
	public void promotedGoodsAdapterShowsPriceAndDiscountOfSix() throws Exception {
		ArrayList<SIMPLEGOODS> goods = new ArrayList<SIMPLEGOODS>();
		for (int i = 0; i < 7; i++) {
			goods.add(SIMPLEGOODS.fromJson(new JSONObject("{\"goods_id\":" + i
					+ ",\"promote_price\":\"￥8.00\",\"market_price\":\"￥10.00\",\"img\":{}}")));
		}
		Activity a = start(Activity.class, new Intent());
		ListView list = new ListView(a);
		list.setAdapter(new B0_IndexProAdapter(a, goods));
		// Seven goods give six rows, so the adapter shows at most six.
		assertEquals(6, rows(list));
		// A price of ￥8.00 against a market price of ￥10.00 gives 8.00 / 10.00 × 10 = 8.0 as the
		// discount text.
		assertEquals("￥8.00|8.0折|", texts(row(list, 0)));
	}

	@Test
	public void hotGoodsAdapterRowsOpenDetail() throws Exception {
		HomeModel home = new HomeModel(RuntimeEnvironment.getApplication());
		home.fetchHomeData();
		await(() -> home.simplegoodsList.size() > 0);
		Activity a = start(Activity.class, new Intent());
		ListView list = new ListView(a);
		list.setAdapter(new CopyOfCopyOfB0_IndexAdapter(a, home));
		// Two goods per row: n goods give (n + 1) / 2 rows, so 5 goods give 3.
		assertEquals((home.simplegoodsList.size() + 1) / 2, rows(list));
		View first = row(list, 0);
		// The first row holds goods 0 and 1; its second cell opens goods 1.
		assertTrue(texts(first).contains(home.simplegoodsList.get(1).name));
		first.findViewById(R.id.hot_cell_two).performClick();
		assertEquals(home.simplegoodsList.get(1).goods_id, next(a).getIntExtra("good_id", 0));
	}

	@Test
	public void exchangeAdapterOpensExchangeDetail() throws Exception {
		ArrayList<EXCHANGE> goods = new ArrayList<EXCHANGE>();
		goods.add(EXCHANGE.fromJson(new JSONObject("{\"id\":101,\"name\":\"环保购物袋\",\"exchange_integral\":\"200\"}")));
		goods.add(EXCHANGE.fromJson(new JSONObject("{\"id\":102,\"name\":\"保鲜盒三件套\",\"exchange_integral\":\"500\"}")));
		goods.add(EXCHANGE.fromJson(new JSONObject("{\"id\":103,\"name\":\"有机菠菜体验装\",\"exchange_integral\":\"80\"}")));
		Activity a = start(Activity.class, new Intent());
		ListView list = new ListView(a);
		list.setAdapter(new ExchangeAdapter(a, goods));
		// Two cells per row: three items give 2 rows, the last holding only goods 103, in its
		// first cell.
		assertEquals(2, rows(list));
		View last = row(list, 1);
		assertTrue(texts(last).contains("80积分"));
		last.findViewById(R.id.exgood_cell_one).performClick();
		Intent detail = next(a);
		assertEquals(B2_ProductDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals(103, detail.getIntExtra("good_id", 0));
		// flag 1 marks the detail screen as exchange mode.
		assertEquals(1, detail.getIntExtra("flag", 0));
	}

	@Test
	public void sourceAdapterOpensGoodsOfCity() throws Exception {
		ArrayList<SOURCE> cities = new ArrayList<SOURCE>();
		cities.add(SOURCE.fromJson(new JSONObject("{\"id\":1,\"name\":\"寿光\"}")));
		cities.add(SOURCE.fromJson(new JSONObject("{\"id\":2,\"name\":\"烟台\"}")));
		Activity a = start(Activity.class, new Intent());
		ListView list = new ListView(a);
		list.setAdapter(new SourceAdapter(a, cities));
		// Two cities fill one row; cell two holds the second city.
		assertEquals(1, rows(list));
		row(list, 0).findViewById(R.id.scgood_cell_two).performClick();
		Intent goods = next(a);
		assertEquals(TwoGoodsActivity.class.getName(), goods.getComponent().getClassName());
		assertEquals("2", goods.getStringExtra("categoryid"));
		assertEquals("烟台", goods.getStringExtra("titlename"));
		assertEquals("0", goods.getStringExtra("activityflag"));
	}

	@Test
	public void todayDishesAdapterChangesTheCart() throws Exception {
		signIn("13900000504");
		Activity a = start(Activity.class, new Intent());
		GoodDetailModel detail = new GoodDetailModel(a);
		detail.fetchGoodDetail(7);
		await(() -> detail.goodDetail != null);
		// Two apples are put in the cart before the adapter is made, so its first row starts at 2.
		detail.cartCreate(7, null, 2);
		await(() -> detail.total != null);
		ShoppingCartModel cart = new ShoppingCartModel(a);
		cart.cartList();
		await(() -> cart.goods_list.size() == 1);
		ArrayList<SIMPLEGOODS> dishes = new ArrayList<SIMPLEGOODS>();
		dishes.add(SIMPLEGOODS.fromJson(new JSONObject("{\"goods_id\":7,\"name\":\"烟台红富士苹果\",\"img\":{}}")));
		dishes.add(SIMPLEGOODS.fromJson(new JSONObject("{\"goods_id\":9,\"name\":\"赣南脐橙\",\"img\":{}}")));
		ListView list = new ListView(a);
		list.setAdapter(new TodayDishesAdapter(a, dishes, detail, cart));
		View apples = row(list, 0);
		assertEquals("2", ((TextView) apples.findViewById(R.id.todaycellnum)).getText().toString());
		// a reused row shows the orange, which is not in the cart
		View reused = data(list).getView(1, row(list, 0), list);
		assertEquals("赣南脐橙", ((TextView) reused.findViewById(R.id.todaycellname)).getText().toString());
		assertEquals(View.INVISIBLE, reused.findViewById(R.id.todaycellnum).getVisibility());
		// Adding one orange to a cart of 2 apples brings the cart total to 3.
		row(list, 1).findViewById(R.id.todaysumbtn).performClick();
		await(() -> "3".equals(detail.total.cart_total));
		// Taking one apple off leaves 1; the cart now lists the apples first and the orange
		// second.
		apples.findViewById(R.id.todayminbtn).performClick();
		await(() -> cart.goods_list.size() == 2 && cart.goods_list.get(0).goods_number == 1);
		// the refreshed list shows the new count on the same row
		assertEquals("1", ((TextView) data(list).getView(0, apples, list).findViewById(R.id.todaycellnum)).getText().toString());
	}
}
