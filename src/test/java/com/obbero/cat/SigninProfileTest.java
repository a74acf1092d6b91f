/*
 * Drives the sign-in, sign-up, profile tab, settings, user info and purse screens under
 * Robolectric against the server that ShopTestCase starts once for the whole class, so every test
 * that signs in uses its own phone number and never shares an account with another test. Replies
 * arrive asynchronously, so tests call await, which runs the main looper until a condition holds,
 * and pinFor, which reads the code the server printed. The app keeps its session in the "userInfo"
 * preferences, and most checks read uid, sid or imageType from there. A test that changes the
 * server's data puts it back in a finally block.
 */
package com.obbero.cat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.obbero.cat.activity.A0_SigninActivity;
import com.obbero.cat.activity.A1_SignupActivity;
import com.obbero.cat.activity.AboutActivity;
import com.obbero.cat.activity.E4_HistoryActivity;
import com.obbero.cat.activity.E5_CollectionActivity;
import com.obbero.cat.activity.G0_SettingActivity;
import com.obbero.cat.activity.My_purseList;
import com.obbero.cat.activity.UserinfoActivity;
import com.obbero.cat.adapter.Mypurse_listAdapter;
import com.obbero.cat.fragment.Main1Activity;
import com.obbero.cat.model.UserInfoModel;
import com.obbero.cat.protocol.Mypurse;
import com.obbero.cat.protocol.USER;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class SigninProfileTest extends ShopTestCase {
	/**
	 * Preferences, broadcasts and popups are all read through this application object.
	 */
	private static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	/**
	 * Mode 0 is MODE_PRIVATE; the tests read the uid, sid and imageType keys from this file.
	 */
	private static SharedPreferences userInfo() {
		return app().getSharedPreferences("userInfo", 0);
	}

	/** The signed-in user as the server has it now. */
	private static USER serverUser() throws Exception {
		// Uses a fresh model rather than a screen, so the result shows what the server stores; if
		// no reply fills model.user, await fails after its timeout.
		final UserInfoModel model = new UserInfoModel(app());
		model.getUserInfo();
		await(new Condition() {
			public boolean holds() {
				return model.user != null;
			}
		});
		return model.user;
	}

	/**
	 * setup() runs create, start and resume, then the two fields are filled without clicking
	 * anything, which is left to the caller.
	 */
	private static A0_SigninActivity signinWith(String phone, String code) {
		A0_SigninActivity a0 = Robolectric.buildActivity(A0_SigninActivity.class).setup().get();
		((EditText) a0.findViewById(R.id.login_name)).setText(phone);
		((EditText) a0.findViewById(R.id.login_password)).setText(code);
		return a0;
	}

	/**
	 * Throws IndexOutOfBoundsException if nothing has been broadcast yet.
	 */
	private static Intent lastBroadcast() {
		List<Intent> sent = shadowOf(app()).getBroadcastIntents();
		return sent.get(sent.size() - 1);
	}

	@Test
	public void emptyPhoneIsRefused() {
		// The screen checks its fields before any request goes out, so the toast is already there
		// and no await is needed.
		signinWith("", "123456").findViewById(R.id.login_login).performClick();
		assertEquals(app().getString(R.string.phone_cannot_be_empty), toast());
	}

	@Test
	public void emptyCodeIsRefused() {
		signinWith("13800000001", "").findViewById(R.id.login_login).performClick();
		assertEquals(app().getString(R.string.code_not), toast());
	}

	@Test
	public void untickedAgreementIsRefused() {
		A0_SigninActivity a0 = signinWith("13800000001", "123456");
		// The other tests sign in without touching this image, so it starts ticked and this one
		// click unticks it.
		a0.findViewById(R.id.a0_agreementimg).performClick();
		a0.findViewById(R.id.login_login).performClick();
		assertEquals(app().getString(R.string.agreementErr), toast());
	}

	@Test
	public void getCodeSendsOneAndCountsDownFrom60() throws Exception {
		A0_SigninActivity a0 = signinWith("13800000002", "");
		TextView getpin = (TextView) a0.findViewById(R.id.getpin);
		getpin.performClick();
		// Waiting for the printed code makes sure the request went out before the button's state
		// is checked.
		pinFor("13800000002");
		assertFalse(getpin.isClickable());
		// One simulated second gives one tick, so 59 remain; the next 61 seconds bring the total
		// to 62, past 60, so the countdown has ended.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals("(59)秒后可在获取", getpin.getText().toString());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
		assertTrue(getpin.isClickable());
		assertEquals(app().getString(R.string.getvercode), getpin.getText().toString());
	}

	@Test
	public void rightCodeSignsInClosesAndShowsHome() throws Exception {
		A0_SigninActivity a0 = signinWith("13800000003", "");
		a0.findViewById(R.id.getpin).performClick();
		((EditText) a0.findViewById(R.id.login_password)).setText(pinFor("13800000003"));
		a0.findViewById(R.id.login_login).performClick();
		// A stored uid marks a successful sign-in; after that the screen finishes and broadcasts
		// the "page" extra 0.
		await(new Condition() {
			public boolean holds() {
				return !userInfo().getString("uid", "").equals("");
			}
		});
		assertTrue(a0.isFinishing());
		assertEquals("com.llkzcat.SeleteReceiver", lastBroadcast().getAction());
		assertEquals(0, lastBroadcast().getIntExtra("page", -1));
	}

	@Test
	public void wrongCodeIsRefusedAndTheDialogCloses() throws Exception {
		final A0_SigninActivity a0 = signinWith("13800000004", "");
		a0.findViewById(R.id.getpin).performClick();
		String pin = pinFor("13800000004");
		((EditText) a0.findViewById(R.id.login_password)).setText(pin.equals("000000") ? "111111" : "000000");
		a0.findViewById(R.id.login_login).performClick();
		// Checked before awaiting, while the request is still pending; the dialog closes once the
		// refusal arrives, and no uid is stored.
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		await(new Condition() {
			public boolean holds() {
				return !ShadowDialog.getLatestDialog().isShowing();
			}
		});
		assertEquals("", userInfo().getString("uid", ""));
		assertFalse(a0.isFinishing());
	}

	@Test
	public void autoSigninKeepsThePhoneForNextTime() throws Exception {
		A0_SigninActivity a0 = signinWith("13800000005", "");
		// With auto sign-in ticked, a sign-in screen opened later fills in the phone that was used
		// here.
		a0.findViewById(R.id.login_auto_login).performClick();
		a0.findViewById(R.id.getpin).performClick();
		((EditText) a0.findViewById(R.id.login_password)).setText(pinFor("13800000005"));
		a0.findViewById(R.id.login_login).performClick();
		await(new Condition() {
			public boolean holds() {
				return !userInfo().getString("uid", "").equals("");
			}
		});
		A0_SigninActivity next = Robolectric.buildActivity(A0_SigninActivity.class).setup().get();
		assertEquals("13800000005", ((EditText) next.findViewById(R.id.login_name)).getText().toString());
	}

	@Test
	public void agreementTextOpensTheAgreement() {
		A0_SigninActivity a0 = signinWith("", "");
		a0.findViewById(R.id.a0_agreementtext).performClick();
		// getNextStartedActivity removes the intent it returns, and that same intent builds
		// AboutActivity, so the screen receives the extras that were sent.
		Intent next = shadowOf(a0).getNextStartedActivity();
		assertEquals(AboutActivity.class.getName(), next.getComponent().getClassName());
		AboutActivity about = Robolectric.buildActivity(AboutActivity.class, next).setup().get();
		assertEquals(app().getString(R.string.about_agreement),
				((TextView) about.findViewById(R.id.about_text)).getText().toString());
	}

	@Test
	public void newUserSignsUpAndSigninClosesSignedIn() throws Exception {
		A0_SigninActivity a0 = signinWith("", "");
		a0.findViewById(R.id.register_register_new).performClick();
		Intent toA1 = shadowOf(a0).getNextStartedActivity();
		assertEquals(A1_SignupActivity.class.getName(), toA1.getComponent().getClassName());

		// Built from the intent that a0 started, so A1 runs as a0 launched it.
		final A1_SignupActivity a1 = Robolectric.buildActivity(A1_SignupActivity.class, toA1).setup().get();
		((EditText) a1.findViewById(R.id.signup_phone)).setText("13800000006");
		a1.findViewById(R.id.signup_getpin).performClick();
		((EditText) a1.findViewById(R.id.signup_code)).setText(pinFor("13800000006"));
		a1.findViewById(R.id.signup_submit).performClick();
		await(new Condition() {
			public boolean holds() {
				return a1.isFinishing();
			}
		});
		assertEquals(Activity.RESULT_OK, shadowOf(a1).getResultCode());
		assertFalse(userInfo().getString("uid", "").equals(""));

		// Passes A1's result back to a0 with the original intent; a0 then finishes with RESULT_OK
		// itself.
		shadowOf(a0).receiveResult(toA1, shadowOf(a1).getResultCode(), shadowOf(a1).getResultIntent());
		assertTrue(a0.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(a0).getResultCode());
	}

	@Test
	public void wechatSigninSaysWechatIsAbsent() {
		signinWith("", "").findViewById(R.id.login_weixin).performClick();
		// Read with getTextOfLatestToast instead of toast(), which looks for the toast_text view.
		assertEquals("未安装微信", ShadowToast.getTextOfLatestToast());
	}

	/** Main1Activity on the profile tab, as its footer button shows it. */
	private static Main1Activity profileTab() throws Exception {
		Main1Activity main = Robolectric.buildActivity(Main1Activity.class).setup().get();
		Thread.sleep(1100);// Main1Activity ignores a switch within a second of the last
		main.findViewById(R.id.userbtn).performClick();
		// Runs the work that the footer click posted, so the profile tab is showing when this
		// returns.
		shadowOf(Looper.getMainLooper()).idle();
		return main;
	}

	@Test
	public void signedOutProfileOffersSignin() throws Exception {
		Main1Activity main = profileTab();
		View signin = main.findViewById(R.id.profile_signin);
		assertEquals(View.VISIBLE, signin.getVisibility());
		signin.performClick();
		assertEquals(A0_SigninActivity.class.getName(),
				shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void signedInProfileShowsTheNameAndItsEntries() throws Exception {
		signIn("13800000007");
		final Main1Activity main = profileTab();
		// The name appears only after the profile's request returns; for a new account it is the
		// phone number.
		await(new Condition() {
			public boolean holds() {
				return ((TextView) main.findViewById(R.id.profile_name)).getText().toString().equals("13800000007");
			}
		});
		assertEquals(View.GONE, main.findViewById(R.id.profile_signin).getVisibility());
		// entries, screens and flags are parallel arrays: clicking entries[i] must open screens[i]
		// with a "flag" extra equal to flags[i], and null means the extra is absent; the four
		// order entries all open E4_HistoryActivity and differ only in their flag.
		int[] entries = { R.id.profile_userinfo, R.id.profile_purse, R.id.profile_await_pay, R.id.profile_await_ship,
				R.id.profile_shipped, R.id.profile_finished, R.id.profile_collection, R.id.profile_setting };
		Class<?>[] screens = { UserinfoActivity.class, My_purseList.class, E4_HistoryActivity.class,
				E4_HistoryActivity.class, E4_HistoryActivity.class, E4_HistoryActivity.class,
				E5_CollectionActivity.class, G0_SettingActivity.class };
		String[] flags = { null, null, "await_pay", "await_ship", "shipped", "finished", null, null };
		for (int i = 0; i < entries.length; i++) {
			main.findViewById(entries[i]).performClick();
			// Removing each intent as it is checked leaves the next iteration to see only the
			// intent from its own click.
			Intent next = shadowOf(main).getNextStartedActivity();
			assertEquals(screens[i].getName(), next.getComponent().getClassName());
			assertEquals(flags[i], next.getStringExtra("flag"));
		}
	}

	@Test
	public void settingsChooseImageQuality() {
		// Needs no sign-in; each choice is written to imageType as soon as it is clicked, so no
		// await is needed.
		G0_SettingActivity g0 = Robolectric.buildActivity(G0_SettingActivity.class).setup().get();
		g0.findViewById(R.id.setting_high).performClick();
		assertEquals("high", userInfo().getString("imageType", ""));
		g0.findViewById(R.id.setting_low).performClick();
		assertEquals("low", userInfo().getString("imageType", ""));
		g0.findViewById(R.id.setting_mind).performClick();
		assertEquals("mind", userInfo().getString("imageType", ""));
	}

	@Test
	public void signOutClearsTheSession() throws Exception {
		signIn("13800000008");
		G0_SettingActivity g0 = Robolectric.buildActivity(G0_SettingActivity.class).setup().get();
		g0.findViewById(R.id.setting_signout).performClick();
		// Checked right after the click with no await, so signing out clears uid and sid without
		// waiting for a reply.
		assertEquals("", userInfo().getString("uid", ""));
		assertEquals("", userInfo().getString("sid", ""));
		assertTrue(g0.isFinishing());
	}

	/** In native graphics, as the program draws, so that the saved picture is really read back. */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void userinfoShowsTheUserAndSavesANewNicknameAndPicture() throws Exception {
		signIn("13800000009");
		final UserinfoActivity info = Robolectric.buildActivity(UserinfoActivity.class).setup().get();
		// The nickname is the phone number until it is changed, and it appears once the screen's
		// own request returns.
		final TextView nickname = (TextView) info.findViewById(R.id.userinfo_nickname);
		await(new Condition() {
			public boolean holds() {
				return nickname.getText().toString().equals("13800000009");
			}
		});
		// Balance is shown as "¥ " followed by user_money, and points as pay_points, exactly as
		// the server returns them.
		USER user = serverUser();
		assertEquals("¥ " + user.user_money, ((TextView) info.findViewById(R.id.userinfo_Balance)).getText().toString());
		assertEquals(user.pay_points, ((TextView) info.findViewById(R.id.userinfo_Integral)).getText().toString());

		info.findViewById(R.id.nickname_layout).performClick();
		Intent toNickname = shadowOf(info).getNextStartedActivity();
		// Plays the nickname screen's reply: RESULT_OK with a "name" extra.
		shadowOf(info).receiveResult(toNickname, Activity.RESULT_OK, new Intent().putExtra("name", "大猫"));
		info.findViewById(R.id.headimg_layout).performClick();
		// The header row opens a popup whose userinfo_pic button starts an activity; that
		// activity's result carries a 40x30 red bitmap under "data".
		shadowOf(app()).getLatestPopupWindow().getContentView().findViewById(R.id.userinfo_pic).performClick();
		Bitmap picture = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
		picture.eraseColor(Color.RED);
		shadowOf(info).receiveResult(shadowOf(info).getNextStartedActivity(), Activity.RESULT_OK,
				new Intent().putExtra("data", picture));
		View save = info.findViewById(R.id.address_add_new);
		// Save is shown only once something has changed, here both the nickname and the picture.
		assertEquals(View.VISIBLE, save.getVisibility());
		save.performClick();
		await(new Condition() {
			public boolean holds() {
				return info.isFinishing();
			}
		});
		// Saving finishes the screen and broadcasts the "page" extra 3; the name is then read back
		// from the server.
		assertEquals(3, lastBroadcast().getIntExtra("page", -1));
		assertEquals("大猫", serverUser().name);
		// the saved picture shows when the screen opens again
		UserinfoActivity again = Robolectric.buildActivity(UserinfoActivity.class).setup().get();
		// A width of 40 and a red first pixel show that the bitmap saved above was read back on
		// the new screen.
		Bitmap shown = ((BitmapDrawable) ((ImageView) again.findViewById(R.id.userinfo_photo)).getDrawable()).getBitmap();
		assertEquals(40, shown.getWidth());
		assertEquals(Color.RED, shown.getPixel(0, 0));
	}

	@Test
	public void purseListsTheCards() throws Exception {
		signIn("13800000010");
		final My_purseList purse = Robolectric.buildActivity(My_purseList.class).setup().get();
		final ListView list = (ListView) purse.findViewById(R.id.mypurse_list);
		await(new Condition() {
			public boolean holds() {
				return list.getAdapter() != null;
			}
		});
		// server.data() is the server's live JSON, so the row count must equal its number of
		// cards.
		assertEquals(server.data().getJSONArray("cards").length(), list.getAdapter().getCount());
		assertEquals(View.GONE, purse.findViewById(R.id.mypurse_list_bg).getVisibility());
		// rows follow the cards as they grow and refresh, a card with cents unbinds, no cards are taken
		ArrayList<Mypurse> cards = new ArrayList<Mypurse>();
		// All three rows share one Mypurse; the adapter holds two when it is set, and the third is
		// added afterwards.
		cards.add(Mypurse.fromJson(new JSONObject("{\"c_cardno\":\"62001\",\"c_type\":\"2\",\"c_money\":\"12.50\"}")));
		cards.add(cards.get(0));
		Mypurse_listAdapter adapter = new Mypurse_listAdapter(purse, cards, 0);
		list.setAdapter(adapter);
		cards.add(cards.get(0));
		final List<Integer> handed = new ArrayList<Integer>();
		adapter.parentHandler = new Handler() {
			public void handleMessage(Message msg) {
				handed.add(msg.arg2);
			}
		};
		// Each pass notifies, measures and lays the list out at 480 by 800 pixels, so the added
		// third row exists as a child.
		for (int i = 0; i < 2; i++) {
			adapter.notifyDataSetChanged();
			list.measure(0, 0);
			list.layout(0, 0, 480, 800);
		}
		// Child 2 is the added row; its jie_bang click passes 12, the whole part of 12.50, as arg2
		// to parentHandler.
		list.getChildAt(2).findViewById(R.id.jie_bang).performClick();
		assertEquals(Integer.valueOf(12), handed.get(0));
		// An adapter over an empty list must set without error.
		list.setAdapter(new Mypurse_listAdapter(purse, new ArrayList<Mypurse>(), 0));
	}

	@Test
	public void emptyPurseShowsTheBackgroundAndNoMoney() throws Exception {
		signIn("13800000011");
		// The cards are swapped for an empty array and restored in finally, so later tests in this
		// class still see the original cards.
		JSONArray cards = server.data().getJSONArray("cards");
		server.data().put("cards", new JSONArray());
		try {
			final My_purseList purse = Robolectric.buildActivity(My_purseList.class).setup().get();
			await(new Condition() {
				public boolean holds() {
					// The empty-list background shows once the reply with no cards comes in, along
					// with the NO_money toast.
					return purse.findViewById(R.id.mypurse_list_bg).getVisibility() == View.VISIBLE;
				}
			});
			assertEquals(app().getString(R.string.NO_money), toast());
		} finally {
			server.data().put("cards", cards);
		}
	}
}
