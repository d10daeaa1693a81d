// Stand-in for the WeChat SDK's factory: talks to the installed WeChat app (com.tencent.mm) through Intents.
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

/**
 * checkSignature and the factory's appId are ignored, and only registerApp's id is sent. sendReq
 * throws ClassCastException for any media object but WXWebpageObject, while the real SDK accepts
 * other media types.
 */
public class WXAPIFactory {
	private static final String WX_PACKAGE = "com.tencent.mm";

	public static IWXAPI createWXAPI(final Context context, String appId, boolean checkSignature) {
		return new IWXAPI() {
			private String registeredAppId;

			public void registerApp(String appId) {
				registeredAppId = appId;
			}

			private PackageInfo wxPackage() {
				try {
					return context.getPackageManager().getPackageInfo(WX_PACKAGE, 0);
				} catch (PackageManager.NameNotFoundException e) {
					return null;
				}
			}

			public boolean isWXAppInstalled() {
				return wxPackage() != null;
			}

			public int getWXAppSupportAPI() {
				PackageInfo info = wxPackage();
				return info == null ? 0 : info.versionCode;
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
