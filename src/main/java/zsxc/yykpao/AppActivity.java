/*
 * Hosts the cocos2d-x game and connects its native code to Android payment, sharing and activation
 * services. onCreate stores the activity in the static instance, starts the payment application,
 * reads the channel from manifest metadata, registers with the WeChat SDK and starts a one-off
 * activation request on a background thread. Native code calls jniPay, which posts the pay type to
 * myHandler. The handler maps that type to a pay point and price, then either reports success at
 * once or starts payactivity.pay. Results return through payBack, which passes the stored payType
 * and the outcome to the native jniPayBack.
 */
package zsxc.yykpao;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.Toast;

import com.skymobi.pay.app.PayApplication;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.tencent.mm.sdk.openapi.WXWebpageObject;
import com.tencent.mm.sdk.platformtools.Util;

import java.io.IOException;

import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;

public class AppActivity extends Cocos2dxActivity{
	//购买参数
	private String CHANNELID="daiji_zsxc";
	private static final int cpid = 20159065;
	private static final String cpname = "zsxcyy";
	/**
	 * Set in onCreate and read by the static share methods, both handlers and payhandle, so none
	 * of them may run before onCreate.
	 */
	static AppActivity instance=null;
	static final String TAG="SSSSSSSSSS";
	/**
	 * Written by each handled jniPay message and read by payBack, so a result is always reported
	 * under the most recently requested type.
	 */
	private int payType=0;
	private String mVacCode="";
	/**
	 * Implemented in the cocos2dcpp library loaded below; it receives the pay type and 1 for
	 * success or 0 for failure.
	 */
	public static native void jniPayBack(int type,int num);
	//微信分享参数
	private static final String APP_ID = "WX_APP_ID_PLACEHOLDER";
	private static IWXAPI api;
	private PayApplication skApplication=new PayApplication();
	public Handler myHandler=null;
	static{
		 System.loadLibrary("cocos2dcpp");
	}
	
	/**
	 * The activation runnable appends its query string to this field in place.
	 */
	private String urlStr = System.getProperty("activate.url", "http://203.0.113.10:8088/BACKZSXC/Tariff/Activate");
	@Override
    protected void onCreate(Bundle savedInstanceState)
    {
		super.onCreate(savedInstanceState); 	   
        // instance must be set before initSDK, which reads the package information through it.
        instance=this;
        skApplication.applicationOnCreat(getApplicationContext());
        initSDK();
        regToWX();
        httpJiHuo();
    }
	
	@Override
	public Cocos2dxGLSurfaceView onCreateView() {
        Cocos2dxGLSurfaceView glSurfaceView = new Cocos2dxGLSurfaceView(this);
        // request an 8-bit stencil buffer
        glSurfaceView.setEGLConfigChooser(5, 6, 5, 0, 16, 8);
        return glSurfaceView;
    }
	
	
	
	
	
	//初始化加载SDK
	private void initSDK()
	{
		try {  
	          ApplicationInfo info = instance.getPackageManager().getApplicationInfo(instance.getPackageName(), PackageManager.GET_META_DATA);  
	          // String.valueOf turns a missing CHANNEL_ID entry into the text "null", and that
	          // text is kept as the channel.
	          CHANNELID=String.valueOf(info.metaData.get("CHANNEL_ID"));
	          
	          // The literal channel_value falls back to the default channel.
	          if(CHANNELID.equals("channel_value"))
	          {
	        	  CHANNELID="daiji_zsxc";  
	          }
	          Log.i(TAG, "info.metaData.getString [CHANNEL_ID]" + CHANNELID);
	       } catch (PackageManager.NameNotFoundException e) {  
	          e.printStackTrace();  
	       }
		// The handler is built during onCreate, so handleMessage runs on the main thread, where
		// the pay screen and the exit dialog can be shown.
		myHandler=new Handler()
		{
			@Override  
			public void handleMessage(Message msg)
			{  
				super.handleMessage(msg);  
				payType=msg.arg1;
				String price="";
				// Types 1, 2 and 4 choose pay points 3, 1 and 2 at prices 600, 800 and 1000. Type
				// 3 chooses 999, which skips payment. Types 5 to 7 clear the code, and type 8
				// shows the exit dialog instead of paying. Any other type keeps the previous
				// mVacCode with an empty price.
				switch(payType)
				{
				case 1:
					mVacCode="3";
					price="600";
					break;
				case 2:
					mVacCode="1";
					price="800";
					break;
				case 3:
					mVacCode="999";	
					price="";
					break; 
				case 4:
					mVacCode="2";
					price="1000";
					break;
				case 5:
					mVacCode="";
					break;
				case 6:
					mVacCode="";
					break;
				case 7:
					mVacCode="";
					break;
				case 8:
					instance.onExit();
					instance.onPause();
					return;
					
					
				}
				
				
				Log.v(TAG, "pay pay pay "+mVacCode+"," + payType);
				// Pay point 999 succeeds without a charge; payBack(1) is queued on the GL thread,
				// the same path that payhandle uses for real results.
				if(mVacCode.equals("999"))
				{
					Cocos2dxGLSurfaceView.getInstance().queueEvent(new Runnable() {
			            @Override
			            public void run() {
			            	instance.payBack(1);
			            	Log.i(TAG, " Purchase JNI payFinished.");
			            }
			       });
				}else{
				// Every other code, including the empty one from types 5 to 7, starts an SMS order
				// under the current channel.
				payactivity.pay(instance, "sms","MERCHANT_PASSWD_PLACEHOLDER",
						"MERCHANT_ID_PLACEHOLDER", "APP_ID_PLACEHOLDER",mVacCode,"1",price,
						"300024",CHANNELID,"短代支付","休闲益智","2015yykpao");
				}
			}
		};

	}
	
	
//发起购买请求    cocos2dx->android
	protected void jniPay(int payType, int gameID)
	{	    	 
		// Only arg1 is read by the handler; sending the message moves the request onto the
		// handler's thread.
		Message msg = new Message();  
		msg.what = 1;  
		msg.arg1 = payType;
		Log.v(TAG, "jniPay(payType,gameID)"+payType+","+gameID);
		instance.myHandler.sendMessage(msg);  
	}
	
	//android->cocos2dx
	//购买后手机端返回的信息   
	public void payBack(int paySucc)  
	{  
		Log.v(TAG, "payBack(paySucc)"+paySucc);
		jniPayBack(payType,paySucc);
	}
	
	
	//校验包名
	protected void checkName(String packName)
	{
		Log.v(TAG,"LOG IN CHECKNAME");
		String name=instance.getPackageName();
		Log.v(TAG,"name = "+name);
		Log.v(TAG, "packName = "+packName);
		// Any package name other than packName finishes the activity and ends the process.
		if(!name.equals(packName))
		{
			instance.finish();
			Log.v(TAG,"异常包名！");
			System.exit(0);
		}
	}
	
	
	private void regToWX(){
		api = WXAPIFactory.createWXAPI(this, APP_ID, true);
		api.registerApp(APP_ID);
	}
	
	/**
	 * Both share methods send a web page link with the app icon as its thumbnail. They differ only
	 * in the target scene, chat or timeline, and in the timeline's SDK support check.
	 */
	public static void sendMsgToFriend(){
		if (api.isWXAppInstalled()){
			WXWebpageObject webpage = new WXWebpageObject();
			webpage.webpageUrl = "http://www.share-page.example";
			WXMediaMessage msg = new WXMediaMessage(webpage);
			msg.title = "Tittle";
			msg.description = "Description";
			Bitmap thumb = BitmapFactory.decodeResource(instance.getResources(), R.drawable.icon);
			msg.thumbData = Util.bmpToByteArray(thumb, true);
			SendMessageToWX.Req req = new SendMessageToWX.Req();
			req.transaction = buildTransaction("webpage");
			req.message = msg;
			req.scene = SendMessageToWX.Req.WXSceneSession;
			api.sendReq(req);
		}else{
			Toast.makeText(instance, "未安装微信", Toast.LENGTH_SHORT).show();
		}
	}

	public static void sendMsgToTimeLine(){
		if (api.isWXAppInstalled()){
			// 朋友圈分享所需的最低微信SDK版本
			if (api.getWXAppSupportAPI() >= 553779201) {
				WXWebpageObject webpage = new WXWebpageObject();
				webpage.webpageUrl = "http://www.share-page.example";
				WXMediaMessage msg = new WXMediaMessage(webpage);
				msg.title = "Tittle";
				msg.description = "Description";
				Bitmap thumb = BitmapFactory.decodeResource(instance.getResources(), R.drawable.icon);
				msg.thumbData = Util.bmpToByteArray(thumb, true);
				SendMessageToWX.Req req = new SendMessageToWX.Req();
				req.transaction = buildTransaction("webpage");
				req.message = msg;
				req.scene = SendMessageToWX.Req.WXSceneTimeline;
				api.sendReq(req);

			} else {
				Toast.makeText(instance, "微信版本过低", Toast.LENGTH_SHORT).show();
			}
		}else{
			Toast.makeText(instance, "未安装微信", Toast.LENGTH_SHORT).show();
		}
	}

	private static String buildTransaction(final String type) {
		// The millisecond clock makes each tag distinct, so buildTransaction("webpage") returns
		// "webpage" followed by the current time in milliseconds.
		return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
	}	
///返回键按下时拦截，不交给系统处理
	@Override  
	public boolean onKeyDown(int keyCode, KeyEvent event) {  
		// For a back key-down, the method returns true so the system never handles it; the queued
		// runnable is empty. All other keys go to the superclass.
		boolean result = true;
		if(keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN)  
		{  
			Cocos2dxGLSurfaceView.getInstance().queueEvent(  
					new Runnable()   
					{  
						@Override   
						public void run() 
						{ 
						}  
					}  
					);  
		}  
		else  
		{  
			result = super.onKeyDown(keyCode, event);  
		}  

		return result;  
	}   
	//弹出退出确认框
	public void onExit() {
		// Confirming finishes the activity and ends the process. Cancelling calls onResume to undo
		// the onPause that pay type 8 issues right after this dialog is shown.
		new AlertDialog.Builder(this).setTitle("确定退出吗？").setIcon(android.R.drawable.ic_dialog_info)
		// 点击“确认”后的操作
		.setPositiveButton("确定", new DialogInterface.OnClickListener() { // 确认退出
			public void onClick(DialogInterface dialog, int which) {
				instance.finish();
				System.exit(0);
			}
		}).setNegativeButton("取消", new DialogInterface.OnClickListener() { // 取消退出
			public void onClick(DialogInterface dialog, int which) {
				instance.onResume();
			}
		})
		.show();
	}
	private Thread mThread=null;
	/**
	 * The runnable sends the install state to the activation URL. isfrist reads as 1 until a
	 * request completes without an exception, and 2 after that.
	 */
	Runnable runnable = new Runnable(){
		@SuppressWarnings("deprecation")
		@Override  
		public void run() { 
			String pkName=getPackageName();
			SharedPreferences shared =getSharedPreferences("2015yykpao", MODE_PRIVATE);
			int isfrist=shared.getInt("isfrist", 1);
			String appname="2015yykpao";
			 // Because urlStr is extended in place, httpJiHuo starts this runnable at most once
			 // for each activity instance.
			 urlStr += "?package=" + pkName + "&channel="+CHANNELID+"&isfrist="+isfrist+"&appname="+appname;
			 HttpClient hc = new DefaultHttpClient();
			 HttpGet hg = new HttpGet(urlStr);
			 try {
				 hc.execute(hg);
				 // Only a request that returns without an exception stores 2; after an IOException
				 // the flag stays 1, and the next launch reports 1 again.
				 shared.edit().putInt("isfrist", 2).commit();
			 } catch (ClientProtocolException e) {
				 e.printStackTrace();
			 } catch (IOException e) {
				 e.printStackTrace();
			 }
			 // This runs after a success and after either caught exception, and releases the
			 // client's connections.
			 hc.getConnectionManager().shutdown();
		 }
	  };
	protected void httpJiHuo()
	{
		 if(mThread == null){ 
			 mThread = new Thread(runnable); 
			 mThread.start();

		 }
	}
	
}
