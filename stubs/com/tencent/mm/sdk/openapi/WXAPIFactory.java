// Stand-in for the WeChat SDK's factory: talks to the installed WeChat app (com.tencent.mm) through Intents.
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

public class WXAPIFactory {
	private static final String WX_PACKAGE = "com.tencent.mm";

	public static IWXAPI createWXAPI(final Context context, String appId, boolean checkSignature) {
		return new IWXAPI() {
			private String registeredAppId;

			public void registerApp(String appId) {
				registeredAppId = appId;
			}

			public boolean isWXAppInstalled() {
				try {
					context.getPackageManager().getPackageInfo(WX_PACKAGE, 0);
					return true;
				} catch (PackageManager.NameNotFoundException e) {
					return false;
				}
			}

			public int getWXAppSupportAPI() {
				try {
					return context.getPackageManager().getPackageInfo(WX_PACKAGE, 0).versionCode;
				} catch (PackageManager.NameNotFoundException e) {
					return 0;
				}
			}

			public void sendReq(SendMessageToWX.Req req) {
				WXWebpageObject webpage = (WXWebpageObject) req.message.mediaObject;
				context.startActivity(new Intent(Intent.ACTION_SEND).setPackage(WX_PACKAGE)
						.putExtra("appId", registeredAppId)
						.putExtra("transaction", req.transaction)
						.putExtra("scene", req.scene)
						.putExtra("title", req.message.title)
						.putExtra("description", req.message.description)
						.putExtra("webpageUrl", webpage.webpageUrl)
						.putExtra("thumbData", req.message.thumbData));
			}
		};
	}
}
