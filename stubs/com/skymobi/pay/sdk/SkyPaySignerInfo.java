// Stand-in for the Skymobi pay SDK's order fields: keeps what its setters get, in order.
package com.skymobi.pay.sdk;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The setters fill an insertion-ordered map, which SkyPayServer.getSignOrderString joins as
 * key=value pairs. Only the reserved fields are UTF-8 URL-encoded, and only when asked.
 */
public class SkyPaySignerInfo {
	final Map<String, String> values = new LinkedHashMap<String, String>();

	public void setMerchantPasswd(String value) { values.put("merchantPasswd", value); }
	public void setMerchantId(String value) { values.put("merchantId", value); }
	public void setAppId(String value) { values.put("appId", value); }
	public void setNotifyAddress(String value) { values.put("notifyAddress", value); }
	public void setAppName(String value) { values.put("appName", value); }
	public void setAppVersion(String value) { values.put("appVersion", value); }
	public void setPayType(String value) { values.put("payType", value); }
	public void setPrice(String value) { values.put("price", value); }
	public void setOrderId(String value) { values.put("orderId", value); }
	public void setReserved1(String value, boolean urlEncode) { setReserved("reserved1", value, urlEncode); }
	public void setReserved2(String value, boolean urlEncode) { setReserved("reserved2", value, urlEncode); }
	public void setReserved3(String value, boolean urlEncode) { setReserved("reserved3", value, urlEncode); }

	private void setReserved(String name, String value, boolean urlEncode) {
		values.put(name, urlEncode ? URLEncoder.encode(value, StandardCharsets.UTF_8) : value);
	}
}
