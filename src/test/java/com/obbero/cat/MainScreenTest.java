/*
 * Drives Main1Activity under Robolectric and checks what its home, recommend, cart and profile
 * tabs show and which screens their clicks start. start, or a test's own controller, sets the
 * shared main field, so that must happen before filled, next or assertTab are used. filled waits
 * for a list's wrapped adapter to reach a row count. next takes the next started intent and checks
 * its target class. assertTab idles the looper before comparing the shown fragment and the footer
 * backgrounds. Tab switches are spaced with pause, because a second switch within a second is
 * ignored, as the footer test shows.
 */
package com.obbero.cat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.obbero.cat.activity.B1_ProductListActivity;
import com.obbero.cat.activity.B2_ProductDetailActivity;
import com.obbero.cat.activity.BannerWebActivity;
import com.obbero.cat.activity.SearchActivity;
import com.obbero.cat.activity.TwoGoodsActivity;
import com.obbero.cat.component.HomeSellingGoods;
import com.obbero.cat.component.HomeSixOneKillGoods;
import com.obbero.cat.fragment.B0_IndexFragment;
import com.obbero.cat.fragment.C0_ShoppingCartFragment;
import com.obbero.cat.fragment.D0_RecommendFragment;
import com.obbero.cat.fragment.E0_ProfileFragment;
import com.obbero.cat.fragment.Main1Activity;
import com.obbero.cat.model.HomeModel;
import com.obbero.cat.model.ProtocolConst;
import com.obbero.cat.protocol.FILTER;
import com.obbero.cat.protocol.SIMPLEGOODS;

import enercube.c.app.https.HttpUtils_2;

import java.net.URLEncoder;
import java.time.Duration;
import java.util.ArrayList;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class MainScreenTest extends ShopTestCase {
	/**
	 * Footer buttons in the order assertTab reads its backgrounds: assertTab pairs backgrounds[i]
	 * with BUTTONS[i], so every caller passes four drawables in this order (home, category, cart,
	 * user).
	 */
	private static final int[] BUTTONS = { R.id.mainshopbtn, R.id.categorybtn, R.id.cartbtn, R.id.userbtn };
	/**
	 * The activity under test, set by start or by a test that builds its own controller; filled,
	 * next and assertTab read it, so they fail with a NullPointerException if it is unset.
	 */
	private Main1Activity main;

	private void start() {
		// setup takes the activity through create, start and resume, so its views and first tab
		// exist when the test looks them up.
		main = Robolectric.buildActivity(Main1Activity.class).setup().get();
	}

	private static void idleFor(long millis) {
		// Advances the main looper's clock by millis and runs the tasks that come due, which is
		// how posted timers such as the countdown get to run here.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	/** Waits out Main1Activity's one-second guard between tab switches. */
	private static void pause() throws InterruptedException {
		// A real sleep; 1100 ms clears the one-second window with 100 ms to spare.
		Thread.sleep(1100);
	}

	/** The list's rows, made by its adapter (position 0 is the pull header). */
	private ListAdapter filled(final int listId, final int rows) throws Exception {
		// Passes a condition to await that holds once the list has an adapter and the wrapped
		// adapter, which leaves out the header and footer, has exactly rows items; a count above
		// rows does not satisfy it either.
		await(new Condition() {
			public boolean holds() {
				ListAdapter adapter = ((ListView) main.findViewById(listId)).getAdapter();
				// The cast assumes the list has a header or footer, since ListView wraps its
				// adapter in a HeaderViewListAdapter only then.
				return adapter != null && ((HeaderViewListAdapter) adapter).getWrappedAdapter().getCount() == rows;
			}
		});
		// Returns the outer adapter, so callers' positions include the header: position 0 is the
		// pull header, as the javadoc says.
		return ((ListView) main.findViewById(listId)).getAdapter();
	}

	private Intent next(Class<?> screen) {
		// getNextStartedActivity removes the intent from the shadow's queue, so successive calls
		// check successive starts. If nothing was started, the intent is null and the test fails
		// at getComponent.
		Intent intent = shadowOf(main).getNextStartedActivity();
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		return intent;
	}

	private static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	private void assertTab(Class<?> tab, int... backgrounds) {
		// Idling first lets pending fragment transactions commit before the tab container is
		// looked up.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(tab, main.getSupportFragmentManager().findFragmentById(R.id.tab_content).getClass());
		for (int i = 0; i < BUTTONS.length; i++) {
			// getDrawable gives a new Drawable on each call, but drawables from one resource share
			// a ConstantState, so assertSame tells which icon each button has.
			assertSame(main.getResources().getDrawable(backgrounds[i]).getConstantState(),
					main.findViewById(BUTTONS[i]).getBackground().getConstantState());
		}
	}

	/** A finger down at (5, 5) and up at (5, upY): a tap when upY is 5. */
	private static void touch(View view, int upY) {
		// Both events carry the same time, so the gesture takes no time at all.
		long now = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
		// With upY 5 the finger lifts where it went down, which the pagers take as a tap. With upY
		// 300 it moves 295 px down, which the home list takes as a pull on its header.
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 5, upY, 0));
	}

	@Test
	public void startShowsTheHomeTabFromTheServerAndItsCellsOpenTheirScreens() throws Exception {
		start();
		ListView list = (ListView) main.findViewById(R.id.index_listview);
		// Seven data rows. Position 0 is the pull header and position 1 the banner, so cell i is
		// built from position i + 1.
		ListAdapter rows = filled(R.id.index_listview, 7);
		View[] cells = new View[8];
		// cells[0] is left empty so that the index matches the cell's number from 1 to 7.
		for (int i = 1; i < cells.length; i++) {
			cells[i] = rows.getView(i + 1, null, list);
		}
		// Lets 1100 ms of posted work run before any cell text is read.
		idleFor(1100);
		// one-kill goods with a running countdown
		View oneKill = cells[1];
		assertEquals("特抢购", text(oneKill, R.id.onekill_text));
		assertEquals("29", text(oneKill, R.id.home_pro_hour));
		String seconds = text(oneKill, R.id.home_pro_second);
		// The second only has to change. The test both sleeps for real and advances the looper by
		// a second, so a full second has passed on either clock.
		Thread.sleep(1000);
		idleFor(1000);
		assertNotEquals(seconds, text(oneKill, R.id.home_pro_second));
		oneKill.findViewById(R.id.good_cell_one1).performClick();
		// The first one-kill good opens the detail screen for good 3, and "more" opens the goods
		// list with activityflag "1".
		assertEquals(3, next(B2_ProductDetailActivity.class).getIntExtra("good_id", 0));
		oneKill.findViewById(R.id.moretext).performClick();
		assertEquals("1", next(TwoGoodsActivity.class).getStringExtra("activityflag"));
		// bound again, first with no goods: the first good shows again
		HomeModel model = new HomeModel(main);
		// A second HomeModel loaded through readHomeDataAllCache supplies the one-kill list and
		// time for binding the cell again.
		model.readHomeDataAllCache();
		((HomeSixOneKillGoods) oneKill).bindData(new ArrayList<SIMPLEGOODS>(), model.one_kill_time);
		idleFor(100);
		((HomeSixOneKillGoods) oneKill).bindData(model.one_killlist, model.one_kill_time);
		idleFor(100);
		// After an empty bind, a full bind must make the first good's view visible again; an empty
		// bind must not leave it hidden.
		assertEquals(View.VISIBLE, oneKill.findViewById(R.id.good_cell_one1).getVisibility());
		// ads: category, then goods
		ViewPager ads = (ViewPager) cells[2].findViewById(R.id.detail_top_viewpager);
		assertEquals(2, ads.getAdapter().getCount());
		// Page 0 of the first ads pager opens category 2. After setCurrentItem(1), the same tap
		// opens good 15.
		touch(ads, 5);
		assertEquals("2", next(TwoGoodsActivity.class).getStringExtra("categoryid"));
		ads.setCurrentItem(1);
		touch(ads, 5);
		assertEquals(15, next(B2_ProductDetailActivity.class).getIntExtra("good_id", 0));
		// hot and new goods
		ViewGroup hot = (ViewGroup) cells[3].findViewById(R.id.goods_block_layout);
		// The hot block holds 7 goods and the new block 6. New's "more" passes intro "new".
		assertEquals(7, hot.getChildCount());
		hot.getChildAt(0).performClick();
		assertEquals(1, next(B2_ProductDetailActivity.class).getIntExtra("good_id", 0));
		cells[4].findViewById(R.id.goods_block_more).performClick();
		assertEquals("new", next(TwoGoodsActivity.class).getStringExtra("intro"));
		assertEquals(6, ((ViewGroup) cells[4].findViewById(R.id.goods_block_layout)).getChildCount());
		// the second ads: category, then a web page
		ViewPager ads2 = (ViewPager) cells[5].findViewById(R.id.detail_top_viewpager2);
		touch(ads2, 5);
		assertEquals("3", next(TwoGoodsActivity.class).getStringExtra("categoryid"));
		ads2.setCurrentItem(1);
		touch(ads2, 5);
		// Kept so that it can be compared with the banner's third page at the end.
		String adPage = next(BannerWebActivity.class).getStringExtra("url");
		// season and selling goods, whose "more" lists the hot goods
		cells[6].findViewById(R.id.season_moretext).performClick();
		assertEquals("2", next(TwoGoodsActivity.class).getStringExtra("categoryid"));
		assertEquals(10, ((ViewGroup) cells[7].findViewById(R.id.selling_scrollViewitem)).getChildCount());
		// Binding the same goods twice more still leaves 10 children, so each bindData replaces
		// the earlier children instead of adding to them.
		for (int i = 0; i < 2; i++) {
			// bound again, each good shows once
			((HomeSellingGoods) cells[7]).bindData(model.selling_goods);
			idleFor(100);
			assertEquals(10, ((ViewGroup) cells[7].findViewById(R.id.selling_scrollViewitem)).getChildCount());
		}
		cells[7].findViewById(R.id.selling_moretext).performClick();
		assertEquals("hot", next(TwoGoodsActivity.class).getStringExtra("intro"));
		// the banner: its third player opens the article's web page
		ViewPager banner = (ViewPager) rows.getView(1, null, list);
		assertEquals(3, banner.getAdapter().getCount());
		((View) banner.getAdapter().instantiateItem(banner, 2)).performClick();
		String page = next(BannerWebActivity.class).getStringExtra("url");
		assertEquals(adPage, page);
		// Fetches the page over HTTP and requires the given text in its body.
		assertTrue(HttpUtils_2.GetByHttpURLConnection(page).contains("满99元包邮，一般三天内送达。"));
		// pulling the list down asks the server again
		final TextView hint = (TextView) rows.getView(0, null, list).findViewById(R.id.xlistview_header_hint_textview);
		// A 295 px pull sets the header hint to its refreshing text at once. The await below holds
		// once the hint shows its pull text again, after the new request ends.
		touch(list, 300);
		assertEquals("正在刷新...", hint.getText().toString());
		await(new Condition() {
			public boolean holds() {
				return hint.getText().toString().startsWith("下拉刷新");
			}
		});
	}

	@Test
	public void footerButtonsSwitchTabsButNotTwiceWithinASecond() throws Exception {
		start();
		// Right after start the home tab shows, and only the home icon uses its active drawable.
		assertTab(B0_IndexFragment.class, R.drawable.footer_store_ba_icon_a, R.drawable.footer_search_icon,
				R.drawable.footer_shopping_cart_icon, R.drawable.footer_user_icon);
		pause();
		main.findViewById(R.id.categorybtn).performClick();
		// This click comes straight after the category click, so it is ignored: the recommend tab
		// stays, and the category button keeps the active search icon.
		main.findViewById(R.id.cartbtn).performClick();
		assertTab(D0_RecommendFragment.class, R.drawable.footer_store_bar_icon, R.drawable.footer_search_active_icon,
				R.drawable.footer_shopping_cart_icon, R.drawable.footer_user_icon);
		pause();
		main.findViewById(R.id.cartbtn).performClick();
		assertTab(C0_ShoppingCartFragment.class, R.drawable.footer_store_bar_icon, R.drawable.footer_search_icon,
				R.drawable.footer_shopping_cart_active_icon, R.drawable.footer_user_icon);
		pause();
		main.findViewById(R.id.userbtn).performClick();
		assertTab(E0_ProfileFragment.class, R.drawable.footer_store_bar_icon, R.drawable.footer_search_icon,
				R.drawable.footer_shopping_cart_icon, R.drawable.footer_user_active_icon);
		pause();
		main.findViewById(R.id.mainshopbtn).performClick();
		assertTab(B0_IndexFragment.class, R.drawable.footer_store_ba_icon_a, R.drawable.footer_search_icon,
				R.drawable.footer_shopping_cart_icon, R.drawable.footer_user_icon);
	}

	@Test
	public void theSeleteBroadcastShowsItsPageOrElseHome() throws Exception {
		// The controller is kept so that the test can drive pause, stop, restart and destroy
		// later.
		ActivityController<Main1Activity> screen = Robolectric.buildActivity(Main1Activity.class).setup();
		main = screen.get();
		// Spaces the coming broadcast-driven tab switch from the one made at start.
		pause();
		// the goods detail's cart button: its broadcast shows the cart, and the main screen it
		// starts is this one, brought back since there is only ever one
		B2_ProductDetailActivity b2 = Robolectric
				.buildActivity(B2_ProductDetailActivity.class, new Intent().putExtra("good_id", 7)).setup().get();
		// The detail screen's cart button starts Main1Activity with page 2; the cart tab shown
		// below comes from the broadcast it sends.
		b2.findViewById(R.id.today_shopcar).performClick();
		Intent again = shadowOf(b2).getNextStartedActivity();
		assertEquals(Main1Activity.class.getName(), again.getComponent().getClassName());
		assertEquals(2, again.getIntExtra("page", 0));
		// The manifest declares singleTask, so the started intent goes to the existing
		// Main1Activity instead of a second instance.
		assertEquals(ActivityInfo.LAUNCH_SINGLE_TASK,
				main.getPackageManager().getActivityInfo(main.getComponentName(), 0).launchMode);
		assertTab(C0_ShoppingCartFragment.class, R.drawable.footer_store_bar_icon, R.drawable.footer_search_icon,
				R.drawable.footer_shopping_cart_active_icon, R.drawable.footer_user_icon);
		pause();
		// With no page extra, the broadcast shows the home tab.
		main.sendBroadcast(new Intent("com.llkzcat.SeleteReceiver"));
		assertTab(B0_IndexFragment.class, R.drawable.footer_store_ba_icon_a, R.drawable.footer_search_icon,
				R.drawable.footer_shopping_cart_icon, R.drawable.footer_user_icon);
		// stopped behind another screen it still switches, and starting again adds no second receiver
		pause();
		screen.pause().stop();
		// Sent while the activity is stopped; page 3 still takes effect, as the profile tab shows
		// after resume.
		main.sendBroadcast(new Intent("com.llkzcat.SeleteReceiver").putExtra("page", 3));
		screen.restart().start().resume();
		assertTab(E0_ProfileFragment.class, R.drawable.footer_store_bar_icon, R.drawable.footer_search_icon,
				R.drawable.footer_shopping_cart_icon, R.drawable.footer_user_active_icon);
		screen.pause().stop().destroy();
		// After destroy no receiver is left for the action, so every registration has been undone.
		assertTrue(shadowOf(RuntimeEnvironment.getApplication())
				.getReceiversForIntent(new Intent("com.llkzcat.SeleteReceiver")).isEmpty());
	}

	@Test
	public void backTwiceWithinThreeSecondsExits() {
		start();
		String againExit = main.getString(R.string.again_exit);
		// Keys other than back are not consumed.
		assertFalse(main.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));
		// The first back is consumed and only shows the again_exit toast.
		assertTrue(main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertEquals(againExit, toast());
		// After 3100 ms the three-second window has closed, so the next back counts as a first
		// press again: a second toast, and the activity keeps running.
		idleFor(3100);
		main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(2, ShadowToast.shownToastCount());
		assertFalse(main.isFinishing());
		// This press comes within three seconds of the previous one, so the activity finishes.
		main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(main.isFinishing());
	}

	@Test
	public void inDevelopmentBackAlsoShowsTheRequestsSent() throws Exception {
		// The flag is set before start, so the activity is debuggable from its first lifecycle
		// call.
		RuntimeEnvironment.getApplication().getApplicationInfo().flags |= ApplicationInfo.FLAG_DEBUGGABLE;
		start();
		// Waiting for the home rows ensures the home request has finished before back lists it.
		filled(R.id.index_listview, 7);
		main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		String requests = shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
		// The dialog lists each request as its protocol path, with "  succeed" on the following
		// line.
		assertTrue(requests.contains(ProtocolConst.HOMEDATA + "\n  succeed"));
	}

	@Test
	public void pushMessagesOpenASearchOrAWebPage() throws Exception {
		start();
		// Action "s" carries a URL-encoded keyword. The product list receives it decoded, as the
		// keywords of a FILTER passed as JSON.
		main.pushIntent("{\"a\":\"s\",\"k\":\"" + URLEncoder.encode("苹果", "UTF-8") + "\"}");
		Intent search = next(B1_ProductListActivity.class);
		assertEquals("苹果", FILTER.fromJson(new JSONObject(search.getStringExtra("filter"))).keywords);
		String url = "http://shop.example/article.php?id=21";
		// Action "w" carries a URL-encoded address, which BannerWebActivity receives decoded.
		main.pushIntent("{\"a\":\"w\",\"u\":\"" + URLEncoder.encode(url, "UTF-8") + "\"}");
		Intent web = next(BannerWebActivity.class);
		assertEquals(url, web.getStringExtra("url"));
		// A message that is not JSON starts nothing.
		main.pushIntent("not json");
		assertNull(shadowOf(main).getNextStartedActivity());

		// The web intent from the push loads its url into the WebView, and the top back button
		// finishes the page.
		BannerWebActivity page = Robolectric.buildActivity(BannerWebActivity.class, web).setup().get();
		assertEquals(url, shadowOf((WebView) page.findViewById(R.id.banner_web)).getLastLoadedUrl());
		page.findViewById(R.id.top_view_back).performClick();
		assertTrue(page.isFinishing());
	}

	@Test
	public void recommendTabListsBestGoodsTwoPerRowAndPullsUpSixMore() throws Exception {
		start();
		// Waits out the guard that start's first tab began, so that the category click is not
		// ignored.
		pause();
		main.findViewById(R.id.categorybtn).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		ListView list = (ListView) main.findViewById(R.id.recommend_listview);
		ListAdapter rows = filled(R.id.recommend_listview, 3);
		// The footer is the adapter's last position; its hint shows while more goods can be
		// loaded.
		View footer = rows.getView(rows.getCount() - 1, null, list);
		assertEquals(View.VISIBLE, footer.findViewById(R.id.xlistview_footer_hint_textview).getVisibility());
		// Clicking the footer loads one more row. After that the hint is gone.
		footer.performClick();
		filled(R.id.recommend_listview, 4);
		assertEquals(View.GONE, footer.findViewById(R.id.xlistview_footer_hint_textview).getVisibility());

		// Row 1 is the first data row; its first cell opens good 4.
		rows.getView(1, null, list).findViewById(R.id.re_cell_one).performClick();
		assertEquals(4, next(B2_ProductDetailActivity.class).getIntExtra("good_id", 0));
		main.findViewById(R.id.top_search).performClick();
		next(SearchActivity.class);

		// the tab's view made again, as back from the back stack, shows the rows kept
		android.support.v4.app.FragmentManager tabs = main.getSupportFragmentManager();
		android.support.v4.app.Fragment tab = tabs.findFragmentById(R.id.tab_content);
		// Detaching and then attaching the fragment destroys and rebuilds its view; the list must
		// show the 4 rows again without losing them.
		tabs.beginTransaction().detach(tab).commit();
		tabs.executePendingTransactions();
		tabs.beginTransaction().attach(tab).commit();
		tabs.executePendingTransactions();
		filled(R.id.recommend_listview, 4);
	}
}
