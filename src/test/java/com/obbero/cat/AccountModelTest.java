package com.obbero.cat;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.obbero.cat.model.MypurseModel;
import com.obbero.cat.model.ProtocolConst;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/**
 * The account side as the models use it: a signed-in request without a session. Sign-in, the cart
 * and an order paid by balance are tested through their screens.
 */
public class AccountModelTest extends ShopTestCase {
	@Test
	public void signedInRequestWithoutSessionIsRefused() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		context.getSharedPreferences("userInfo", 0).edit().putString("uid", "").putString("sid", "").commit();
		MypurseModel mypurseModel = new MypurseModel(context);
		JSONObject status = ask(mypurseModel, ProtocolConst.CardPay,
				() -> mypurseModel.cardPay("6200100010001", "123456", "1")).getJSONObject("status");
		assertEquals(0, status.getInt("succeed"));
		assertEquals(100, status.getInt("error_code"));
	}
}
