/*
 * Builds and launches one SMS payment order through the SkyPay SDK. pay fills a SkyPaySignerInfo
 * with the merchant, app, price, order and reserved fields and gets a signature string from
 * SkyPayServer. It then joins the plain order fields and that signature into one
 * ampersand-separated string for startActivityAndPay. Each call creates a new payhandle and
 * re-initialises the shared SkyPayServer with it, so the result of the latest order reaches that
 * handler.
 */
package zsxc.yykpao;

import android.app.Activity;
import android.os.SystemClock;

import com.skymobi.pay.sdk.SkyPayServer;
import com.skymobi.pay.sdk.SkyPaySignerInfo;

public class payactivity{
	private static final String ORDER_INFO_PAY_METHOD = "payMethod";	
	private static final String ORDER_INFO_SYSTEM_ID = "systemId";
	private static final String ORDER_INFO_CHANNEL_ID = "channelId";
	private static final String ORDER_INFO_PAY_POINT_NUM = "payPointNum";

	private static final String ORDER_INFO_PRODUCT_NAME = "productName";
	private static final String ORDER_INFO_ORDER_DESC = "orderDesc";
	private static final String ORDER_INFO_GAME_TYPE = "gameType";
	private static SkyPayServer mSkyPayServer = null;
	private static String mOrderInfo = null;
	private static payhandle mPayHandler = null;



	public static void pay(Activity activity, String payMethod, String merchantPasswd,
			String merchantId, String appId, String payPointNum,String appVersion,String price,String systemId,String channelId,String payType,
			String gameType, String appName)
	{
		final String orderDesc = "流畅的操作体验，劲爆的超控性能，无与伦比的超级必杀，化身斩妖除魔的英雄，开启你不平凡的游戏人生！！需花费N.NN元。";
		// Missing credentials make pay return silently, so no result ever reaches payBack for this
		// request.
		if (merchantId == null || merchantPasswd == null)
		{
			return;
		}
		// elapsedRealtime, the milliseconds since boot, serves as the order id.
		String orderId = String.valueOf(SystemClock.elapsedRealtime());  
		String notifyAddress = "http://203.0.113.10:8088/BACKZSXC/Tariff/ResMobile";
		

		mPayHandler= new payhandle();
		mSkyPayServer = SkyPayServer.getInstance();
		mSkyPayServer.init(mPayHandler);
		SkyPaySignerInfo skyPaySignerInfo = new SkyPaySignerInfo();
		skyPaySignerInfo.setMerchantPasswd(merchantPasswd);
		skyPaySignerInfo.setMerchantId(merchantId);
		skyPaySignerInfo.setAppId(appId);
		skyPaySignerInfo.setNotifyAddress(notifyAddress);
		skyPaySignerInfo.setAppName(appName);
		skyPaySignerInfo.setAppVersion(appVersion);
		skyPaySignerInfo.setPayType(payType);
		skyPaySignerInfo.setPrice(price);
		skyPaySignerInfo.setOrderId(orderId);
		// The reserved fields carry the channel, the fixed app tag and the pay point into the
		// signed order.
		skyPaySignerInfo.setReserved1(channelId,false);
		skyPaySignerInfo.setReserved2("2015yykpao",false);
		skyPaySignerInfo.setReserved3(payPointNum,true);
		String mOrderInfoSign = mSkyPayServer.getSignOrderString(skyPaySignerInfo);
		// Values are joined as they are, with no encoding, and the signature string goes last.
		mOrderInfo = ORDER_INFO_PAY_METHOD + "=" + payMethod + "&"
				+ ORDER_INFO_SYSTEM_ID + "=" +systemId + "&"
				+ ORDER_INFO_CHANNEL_ID + "=" + channelId + "&"
				+ ORDER_INFO_PAY_POINT_NUM + "=" + payPointNum + "&"
				+ ORDER_INFO_GAME_TYPE + "=" + gameType + "&"
				+ ORDER_INFO_ORDER_DESC + "=" + orderDesc + "&"
				+"useAppUI=true" + "&"
				+ mOrderInfoSign;			
		mSkyPayServer.startActivityAndPay(activity, mOrderInfo);
	}
}
