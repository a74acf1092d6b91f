// Stand-in for the Alipay and WeChat Pay SDKs: no billing service is reachable, so performPay and
// performWxPay answer that the order was not paid.
package com.obbero.cat.activity;

import android.content.Intent;
import android.view.Gravity;

import com.obbero.BeeFramework.activity.BaseActivity;
import com.obbero.BeeFramework.view.ToastView;
import com.obbero.cat.R;
import com.obbero.cat.fragment.Main1Activity;
import com.obbero.cat.protocol.ORDER_INFO;

/**
 * Base of the payment screen: pays order_info through Alipay (performPay) or WeChat Pay
 * (performWxPay), then tells the user how it ended and shows the profile tab, where the order is.
 */
public class AlixPayActivity extends BaseActivity {
	protected ORDER_INFO order_info;

	public void performPay(boolean ok) {
		unpaid();
	}

	public void performWxPay(boolean ok) {
		unpaid();
	}

	private void unpaid() {
		ToastView toast = new ToastView(this, R.string.pay_unpaid);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
		// Finishes before starting Main1Activity so this screen is not left beneath it.
		finish();
		startActivity(new Intent(this, Main1Activity.class));
		Intent broadIntent = new Intent();
		broadIntent.putExtra("login", true);
		// The receiver of this action picks the tab: page 3 is the profile tab, where the order is
		// listed.
		broadIntent.setAction("com.llkzcat.SeleteReceiver");
		broadIntent.putExtra("page", 3);
		sendBroadcast(broadIntent);
	}
}
