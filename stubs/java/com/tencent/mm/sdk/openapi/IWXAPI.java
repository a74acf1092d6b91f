// Stand-in for the WeChat SDK's API handle: WeChat is not installed here.
package com.tencent.mm.sdk.openapi;

import com.tencent.mm.sdk.modelmsg.SendAuth;

public interface IWXAPI {
	boolean registerApp(String appId);

	/** Returns false: there is no WeChat to send the request to. */
	boolean sendReq(SendAuth.Req req);
}
