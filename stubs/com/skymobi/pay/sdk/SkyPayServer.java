// Stand-in for the Skymobi SMS pay service: sends no SMS and always answers unpaid (pay_status=101, nothing paid).
package com.skymobi.pay.sdk;

import android.app.Activity;
import android.os.Handler;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * startActivityAndPay ignores its activity and order string and posts its fixed reply as message
 * 1000 to the Handler from init.
 */
public class SkyPayServer {
	private static final SkyPayServer instance = new SkyPayServer();
	private Handler handler;

	public static SkyPayServer getInstance() {
		return instance;
	}

	public void init(Handler handler) {
		this.handler = handler;
	}

	public String getSignOrderString(SkyPaySignerInfo info) {
		List<String> pairs = new ArrayList<String>();
		for (Map.Entry<String, String> entry : info.values.entrySet()) {
			pairs.add(entry.getKey() + "=" + entry.getValue());
		}
		return String.join("&", pairs);
	}

	public void startActivityAndPay(Activity activity, String orderInfo) {
		handler.obtainMessage(1000, "msg_code=100&pay_status=101&pay_price=0").sendToTarget();
	}
}
