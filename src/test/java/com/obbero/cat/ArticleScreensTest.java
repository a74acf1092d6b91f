/*
 * Walks the article screens under Robolectric. ZX lists categories, and a category opens CopyOfZX
 * with its id. An article opens HelpWebActivity with its id, and CopyOfCopyOfZX lists the articles
 * under one article. Lists fill from network replies, so each test waits with await before
 * clicking, then reads the started activity's intent to follow the next step.
 */
package com.obbero.cat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.obbero.cat.activity.CopyOfCopyOfZX;
import com.obbero.cat.activity.CopyOfZX;
import com.obbero.cat.activity.HelpWebActivity;
import com.obbero.cat.activity.ZX;

import java.net.ServerSocket;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class ArticleScreensTest extends ShopTestCase {

	/**
	 * Waits until the list has an adapter with at least one row, then measures and lays it out at
	 * 480 by 800 before the caller clicks its rows.
	 */
	private static ListView filledList(final android.app.Activity activity) throws Exception {
		await(new Condition() {
			public boolean holds() {
				ListView list = (ListView) activity.findViewById(R.id.list);
				return list.getAdapter() != null && list.getAdapter().getCount() > 0;
			}
		});
		ListView list = (ListView) activity.findViewById(R.id.list);
		list.measure(0, 0);
		list.layout(0, 0, 480, 800);
		return list;
	}

	@Test
	public void categoriesOpenTheirArticlesAndAnArticleShowsItsContent() throws Exception {
		ZX zx = Robolectric.buildActivity(ZX.class).setup().get();
		ListView categories = filledList(zx);
		assertEquals(2, categories.getAdapter().getCount());
		// Clicking the second category starts CopyOfZX with id 2, and the next screen is built
		// from that very intent.
		categories.performItemClick(null, 1, 0);
		Intent toCategory = shadowOf(zx).getNextStartedActivity();
		assertEquals(CopyOfZX.class.getName(), toCategory.getComponent().getClassName());
		assertEquals(2, toCategory.getIntExtra("id", 0));

		CopyOfZX category = Robolectric.buildActivity(CopyOfZX.class, toCategory).setup().get();
		ListView articles = filledList(category);
		assertEquals(2, articles.getAdapter().getCount());
		articles.performItemClick(null, 1, 0);
		Intent toArticle = shadowOf(category).getNextStartedActivity();
		assertEquals(HelpWebActivity.class.getName(), toArticle.getComponent().getClassName());
		assertEquals(22, toArticle.getIntExtra("id", 0));

		final HelpWebActivity article = Robolectric.buildActivity(HelpWebActivity.class, toArticle).setup().get();
		assertEquals("支付方式", ((TextView) article.findViewById(R.id.top_view_text)).getText().toString());
		// The title is set at once but the content comes later, so the test waits for
		// loadDataWithBaseURL before checking its text.
		await(new Condition() {
			public boolean holds() {
				return shadowOf((WebView) article.findViewById(R.id.help_web)).getLastLoadDataWithBaseURL() != null;
			}
		});
		assertTrue(shadowOf((WebView) article.findViewById(R.id.help_web)).getLastLoadDataWithBaseURL().data
				.contains("余额支付"));
	}

	@Test
	public void anArticleListsTheArticlesUnderItAndOpensOne() throws Exception {
		// Article 11 has two articles under it. The first, id 12, opens another CopyOfCopyOfZX, so
		// this screen nests.
		Intent intent = new Intent().putExtra("id", 11);
		CopyOfCopyOfZX guide = Robolectric.buildActivity(CopyOfCopyOfZX.class, intent).setup().get();
		ListView articles = filledList(guide);
		assertEquals(2, articles.getAdapter().getCount());
		articles.performItemClick(null, 0, 0);
		Intent next = shadowOf(guide).getNextStartedActivity();
		assertEquals(CopyOfCopyOfZX.class.getName(), next.getComponent().getClassName());
		assertEquals(12, next.getIntExtra("id", 0));
	}

	@Test
	public void withNoServerTheCategoriesScreenSaysTheNetworkFailed() throws Exception {
		// Binding port 0 yields a free port, which is closed again so nothing listens on it.
		// Pointing http.proxyPort there makes the screen's request fail, and the old value is put
		// back in finally.
		String port = System.getProperty("http.proxyPort");
		ServerSocket free = new ServerSocket(0);
		System.setProperty("http.proxyPort", String.valueOf(free.getLocalPort()));
		free.close();
		try {
			Robolectric.buildActivity(ZX.class).setup();
			await(new Condition() {
				public boolean holds() {
					return "网络连接错误".equals(ShadowToast.getTextOfLatestToast());
				}
			});
		} finally {
			System.setProperty("http.proxyPort", port);
		}
	}
}
