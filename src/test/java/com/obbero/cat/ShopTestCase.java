package com.obbero.cat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import com.obbero.BeeFramework.model.BaseModel;
import com.obbero.BeeFramework.model.BusinessResponse;
import com.obbero.cat.model.LoginModel;
import com.obbero.cat.model.ProtocolConst;
import com.obbero.shopserver.ShopServer;

import java.io.PrintStream;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * Runs the app under Robolectric against a fresh shop server stand-in per test class; the proxy
 * settings point every host the app names at it. The console is read too, where the server
 * "sends" its SMS codes.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ShopTestCase {
	/**
	 * One server per test class, so accounts and data changed by one test stay visible to later
	 * tests of the same class.
	 */
	protected static ShopServer server;

	/**
	 * Every line passed to println(String) while a class runs. It is locked on itself, since
	 * println may run on other threads than the one reading it.
	 */
	private static final StringBuilder console = new StringBuilder();

	private static PrintStream out;

	public interface Condition {
		boolean holds() throws Exception;
	}

	public interface Request {
		void run() throws Exception;
	}

	@BeforeClass
	public static void startServer() throws Exception {
		// Cleared per class, so a code printed for an earlier class is never matched.
		console.setLength(0);
		out = System.out;
		// The server prints each line whole; its lines still reach the real console as they are.
		System.setOut(new PrintStream(out, true) {
			@Override
			public void println(String x) {
				ShopTestCase.out.println(x);
				synchronized (console) {
					console.append(x).append('\n');
				}
			}
		});
		server = new ShopServer();
		int port = server.start();
		// Set after start, since the port is only known then.
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(port));
	}

	@AfterClass
	public static void stopServer() {
		server.stop();
		System.setOut(out);
	}

	/** Runs the main thread's queue until the condition holds, as replies come in from the server. */
	public static void await(Condition condition) throws Exception {
		// Ten seconds in all. On timeout the test fails instead of hanging.
		long end = System.currentTimeMillis() + 10000;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.holds()) {
				return;
			}
			// Gives threads off the main looper time to deliver replies.
			Thread.sleep(20);
		}
		fail("timed out waiting for the server's reply");
	}

	/** Sends a model's request and waits until the model tells its listeners of the endpoint; its reply. */
	protected static JSONObject ask(BaseModel model, String endpoint, Request request) throws Exception {
		JSONObject[] reply = new JSONObject[1];
		BusinessResponse listener = (url, jo, status) -> {
			// A model tells its listeners of every endpoint it calls, so only this endpoint's
			// reply is kept. A null reply keeps waiting until the timeout.
			if (url.endsWith(endpoint)) {
				reply[0] = jo;
			}
		};
		model.addResponseListener(listener);
		request.run();
		await(() -> reply[0] != null);
		// Removed only after a reply; on timeout fail throws first.
		model.removeResponseListener(listener);
		return reply[0];
	}

	/** The last code the server printed for the phone, waiting for one. */
	protected static String pinFor(String phone) throws Exception {
		// The phone goes into the pattern as is, so it should hold only digits.
		Pattern line = Pattern.compile("SMS code for " + phone + ": (\\d+)");
		String[] pin = new String[1];
		await(() -> {
			synchronized (console) {
				Matcher m = line.matcher(console);
				// Keeps the last match, so after a repeated request the newest code wins.
				while (m.find()) {
					pin[0] = m.group(1);
				}
			}
			return pin[0] != null;
		});
		return pin[0];
	}

	/** Signs the phone in as the app does: asks for a code, then signs in with the one printed. */
	protected static void signIn(String phone) throws Exception {
		LoginModel login = new LoginModel(RuntimeEnvironment.getApplication(), false);
		ask(login, ProtocolConst.GETPIN, () -> login.getPin(phone));
		ask(login, ProtocolConst.LOGIN, () -> login.login(phone, pinFor(phone)));
		assertEquals(1, login.responseStatus.succeed);
	}

	/** The text of the last toast, a ToastView; "" when none was shown. */
	protected static String toast() {
		// The app's toasts carry their own view, so the text is read from its toast_text.
		return ShadowToast.getLatestToast() == null ? ""
				: ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.toast_text)).getText().toString();
	}
}
