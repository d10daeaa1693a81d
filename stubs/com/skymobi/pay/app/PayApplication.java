// Stand-in for the Skymobi pay SDK's start-up hook: the SDK is not here, so there is nothing to start.
package com.skymobi.pay.app;

import android.content.Context;

public class PayApplication {
	public void applicationOnCreat(Context context) {
	}
}
