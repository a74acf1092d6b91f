// Stand-in for the WeChat SDK's factory: its handle answers that WeChat is absent.
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.widget.Toast;

import com.tencent.mm.sdk.modelmsg.SendAuth;

public class WXAPIFactory {
	public static IWXAPI createWXAPI(final Context context, String appId, boolean checkSignature) {
		return new IWXAPI() {
			public boolean registerApp(String id) {
				return false;
			}

			// Only toasts and returns false, unlike the SDK, which opens WeChat.
			public boolean sendReq(SendAuth.Req req) {
				Toast.makeText(context, "未安装微信", Toast.LENGTH_SHORT).show();
				return false;
			}
		};
	}
}
