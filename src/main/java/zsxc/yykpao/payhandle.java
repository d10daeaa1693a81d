/*
 * Receives SkyPay results and turns them into success or failure callbacks for the game. A message
 * with what 1000 carries an ampersand-separated key=value string. When msg_code is 100, pay_status
 * 101 queues payBack(0) and pay_status 102 queues payBack(1). Any other msg_code queues
 * payBack(0). Status 0, or no status at all, reports nothing.
 */
package zsxc.yykpao;

import android.os.Handler;
import android.os.Message;

import java.util.HashMap;
import java.util.Map;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;

public class payhandle extends Handler
{
	public static final String STRING_ERROR_CODE = "error_code";
	public static final String STRING_MSG_CODE = "msg_code";
	public static final String STRING_PAY_STATUS = "pay_status";
	public static final String STRING_PAY_PRICE = "pay_price";
	public static final String STRING_CHARGE_STATUS = "3rdpay_status";
	@Override
	public void handleMessage(Message msg)
	{
		super.handleMessage(msg);
		switch (msg.what)
		{
		case 1000:
		{
			String retInfo = (String) msg.obj;
			Map<String, String> retMap = new HashMap<String, String>();
			// Splitting on both separators gives alternating keys and values, so
			// "msg_code=100&pay_status=102" becomes [msg_code, 100, pay_status, 102]. The loop
			// reads index i+1, so it expects an even number of parts.
			String[] retStrings = retInfo.split("&|=");
			for (int i = 0; i < retStrings.length; i += 2)
			{
				retMap.put(retStrings[i], retStrings[i + 1]);
			}
			// parseInt throws if msg_code is absent from the result.
			int msgCode = Integer.parseInt(retMap.get(STRING_MSG_CODE));
			if (msgCode == 100)
			{
				if (retMap.get(STRING_PAY_STATUS) != null)
				{
					int payStatus = Integer.parseInt(retMap.get(STRING_PAY_STATUS));
					// pay_price is parsed whenever pay_status is present, so both keys must be
					// there together.
					int payPrice = Integer.parseInt(retMap.get(STRING_PAY_PRICE));
					int errorCode = -1;
					
					if (retMap.get(STRING_ERROR_CODE) != null)
					{
						errorCode = Integer.parseInt(retMap.get(STRING_ERROR_CODE));
					}
					
					switch (payStatus)
					{
					case 0:
                        break;
                    case 101://支付失败
                    	// queueEvent moves the callback to the GL thread, which is where payBack
                    	// and jniPayBack run.
                    	Cocos2dxGLSurfaceView.getInstance().queueEvent(new Runnable() {
				            @Override
				            public void run() {
				            	AppActivity.instance.payBack(0);
				            }
				       });
                        break;
                    case 102://支付成功
                    	Cocos2dxGLSurfaceView.getInstance().queueEvent(new Runnable() {
				            @Override
				            public void run() {
				            	AppActivity.instance.payBack(1);
				            }
				       });
                        break;
					}
				}
			} else
			{
				// 支付失败
				int errorcode=Integer.parseInt(retMap.get(STRING_ERROR_CODE));
				
				Cocos2dxGLSurfaceView.getInstance().queueEvent(new Runnable() {
		            @Override
		            public void run() {
		            	AppActivity.instance.payBack(0);
		            }
		         });
			}
			break;
		}
		default:
		{
			break;
		}
		}
	}

}
