// Stand-in for the WeChat SDK's API: the calls the app makes to the WeChat app.
package com.tencent.mm.sdk.openapi;

public interface IWXAPI {
	void registerApp(String appId);

	boolean isWXAppInstalled();

	int getWXAppSupportAPI();

	void sendReq(SendMessageToWX.Req req);
}
