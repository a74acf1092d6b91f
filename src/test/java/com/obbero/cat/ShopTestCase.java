package com.obbero.cat;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.obbero.shopserver.ShopServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Runs the app under Robolectric against a fresh shop server stand-in per test class; the proxy
 * settings point every host the app names at it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ShopTestCase {
	protected static ShopServer server;

	public interface Condition {
		boolean holds() throws Exception;
	}

	@BeforeClass
	public static void startServer() throws Exception {
		server = new ShopServer();
		int port = server.start();
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(port));
	}

	@AfterClass
	public static void stopServer() {
		server.stop();
	}

	/** Runs the main thread's queue until the condition holds, as replies come in from the server. */
	public static void await(Condition condition) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.holds()) {
				return;
			}
			Thread.sleep(20);
		}
		fail("timed out waiting for the server's reply");
	}
}
