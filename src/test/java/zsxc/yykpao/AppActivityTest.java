/*
 * Robolectric tests launch AppActivity through its package's launch intent and check its side
 * effects through Robolectric shadows: log lines under AppActivity.TAG, shared preferences,
 * toasts, started intents and dialogs. start() waits for the activity's background thread so that
 * its work has finished before any assertion runs. logs() narrows the captured log to one kind of
 * message. The pay tests call jniPay and then idle the main looper, so posted work and the pay
 * stub's answer message run before the checks. The share tests install a fake com.tencent.mm
 * package, whose versionCode the WeChat stub reports as its supported API level.
 */
package zsxc.yykpao;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.os.Message;
import android.view.KeyEvent;
import android.view.ViewGroup;

import com.sun.net.httpserver.HttpServer;

import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AppActivityTest {
	/**
	 * These are the first four bytes of any PNG file; the WeChat Util stub encodes thumbnails as
	 * PNG, so thumbData must start with them.
	 */
	private static final byte[] PNG_MAGIC = {(byte) 0x89, 'P', 'N', 'G'};

	/**
	 * The launch intent is checked to name AppActivity before it is built, so a manifest that
	 * launches some other class fails here. join(10000) returns after ten seconds even if the
	 * thread is still running, so a slow thread shows up as a failed assertion later rather than
	 * as a hang.
	 */
	private static AppActivity start() throws Exception {
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage("zsxc.yykpao");
		assertEquals(AppActivity.class.getName(), launch.getComponent().getClassName());
		AppActivity activity = Robolectric.buildActivity(AppActivity.class, launch).setup().get();
		// mThread is private, so it is read by reflection.
		Field thread = AppActivity.class.getDeclaredField("mThread");
		thread.setAccessible(true);
		((Thread) thread.get(activity)).join(10000);
		return activity;
	}

	/**
	 * Returns, in logging order, every message under AppActivity.TAG that starts with prefix.
	 * ShadowLog keeps lines until it is cleared, so the tests that call this repeatedly clear it
	 * first.
	 */
	private static List<String> logs(String prefix) {
		List<String> found = new ArrayList<String>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(AppActivity.TAG)) {
			if (item.msg.startsWith(prefix)) {
				found.add(item.msg);
			}
		}
		return found;
	}

	@Test
	public void startShowsTheGameViewAndReadsTheChannel() throws Exception {
		AppActivity activity = start();
		ViewGroup content = activity.findViewById(android.R.id.content);
		assertTrue(content.getChildAt(0) instanceof Cocos2dxGLSurfaceView);
		assertSame(Cocos2dxGLSurfaceView.getInstance(), content.getChildAt(0));
		// The channel comes from the manifest meta-data CHANNEL_ID, and its value is expected to
		// be daiji_zsxc.
		assertEquals(Arrays.asList("info.metaData.getString [CHANNEL_ID]daiji_zsxc"), logs("info.metaData"));
	}

	@Test
	public void activationPingMarksTheInstallOnlyWhenAnswered() throws Exception {
		AppActivity unanswered = start();
		assertFalse(unanswered.getSharedPreferences("2015yykpao", Context.MODE_PRIVATE).contains("isfrist"));

		// The local server binds port 0, so it gets a free port. It records each request URI and
		// answers 200 with no body, since a length of -1 means none.
		List<String> requests = new ArrayList<String>();
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			requests.add(exchange.getRequestURI().toString());
			exchange.sendResponseHeaders(200, -1);
			exchange.close();
		});
		server.start();
		String setting = System.getProperty("activate.url");
		System.setProperty("activate.url", "http://127.0.0.1:" + server.getAddress().getPort() + "/BACKZSXC/Tariff/Activate");
		try {
			AppActivity activity = start();
			// An answered ping stores isfrist as 2. The default of 1 would show that nothing was
			// stored.
			assertEquals(2, activity.getSharedPreferences("2015yykpao", Context.MODE_PRIVATE).getInt("isfrist", 1));
			// The second start pings again, now sending the stored value.
			start();
		} finally {
			server.stop(0);
			System.setProperty("activate.url", setting);
		}
		String query = "/BACKZSXC/Tariff/Activate?package=zsxc.yykpao&channel=daiji_zsxc&isfrist=";
		// The first request carries isfrist=1 because nothing is stored yet, and the second
		// carries isfrist=2 from the first answer. The first start, with no server answering, adds
		// nothing here.
		assertEquals(Arrays.asList(query + "1&appname=2015yykpao", query + "2&appname=2015yykpao"), requests);
	}

	@Test
	public void payPointsOrderAndTheUnpaidAnswerReachesTheGame() throws Exception {
		AppActivity activity = start();
		Field order = payactivity.class.getDeclaredField("mOrderInfo");
		order.setAccessible(true);
		// Each row holds the jniPay id, the expected payPointNum and the expected price. For
		// example, id 2 should give payPointNum=1, price=800 and the log line "pay pay pay 1,2".
		// Id 5 expects both fields empty.
		String[][] points = {{"1", "3", "600"}, {"2", "1", "800"}, {"4", "2", "1000"}, {"5", "", ""}};
		for (String[] point : points) {
			// The log is cleared so that each iteration sees only its own lines.
			ShadowLog.clear();
			activity.jniPay(Integer.parseInt(point[0]), 7);
			shadowOf(Looper.getMainLooper()).idle();
			String info = (String) order.get(null);
			// The surrounding & pins the exact value: "&price=600&" does not match price=6000.
			assertTrue(info, info.contains("payPointNum=" + point[1] + "&") && info.contains("&price=" + point[2] + "&"));
			assertEquals(Arrays.asList("pay pay pay " + point[1] + "," + point[0]), logs("pay pay pay"));
			// SkyPayServer's stub always answers pay_status=101, so every paid point reports 0.
			assertEquals(Arrays.asList("payBack(paySucc)0"), logs("payBack"));
		}
	}

	@Test
	public void freeItemIsGivenWithoutAnOrder() throws Exception {
		AppActivity activity = start();
		activity.jniPay(3, 7);
		shadowOf(Looper.getMainLooper()).idle();
		// Id 3 reports success, 1, even though the pay stub never answers paid.
		assertEquals(Arrays.asList("payBack(paySucc)1"), logs("payBack"));
	}

	@Test
	public void payResultsMapToPayBack() throws Exception {
		start();
		payhandle handler = new payhandle();
		// The handler reads the what=1000 result string. pay_status 102 gives 1 and 101 gives 0,
		// even with msg_code 104. Status 0 sends no payBack at all.
		String[][] results = {
			{"msg_code=100&pay_status=102&pay_price=600", "payBack(paySucc)1"},
			{"msg_code=100&pay_status=101&pay_price=600&error_code=3", "payBack(paySucc)0"},
			{"msg_code=100&pay_status=0&pay_price=600", null},
			{"msg_code=104&pay_status=101&pay_price=600&error_code=3", "payBack(paySucc)0"}};
		for (String[] result : results) {
			ShadowLog.clear();
			handler.handleMessage(Message.obtain(handler, 1000, result[0]));
			// The input string is the failure message, so a failure names its case.
			assertEquals(result[0], result[1] == null ? Arrays.asList() : Arrays.asList(result[1]), logs("payBack"));
		}
	}

	/**
	 * The WeChat stub treats any installed com.tencent.mm as installed and returns this
	 * versionCode from getWXAppSupportAPI.
	 */
	private static void installWeChat(int versionCode) throws Exception {
		ShadowPackageManager packages = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
		PackageInfo info = new PackageInfo();
		info.packageName = "com.tencent.mm";
		info.versionCode = versionCode;
		packages.installPackage(info);
	}

	@Test
	public void shareToAFriend() throws Exception {
		AppActivity activity = start();
		AppActivity.sendMsgToFriend();
		// Without com.tencent.mm, a toast is shown and nothing is sent.
		assertEquals("未安装微信", ShadowToast.getTextOfLatestToast());

		// Version 1 is enough for a friend share, which goes out with scene 0.
		installWeChat(1);
		AppActivity.sendMsgToFriend();
		Intent request = shadowOf(activity).getNextStartedActivity();
		assertEquals("com.tencent.mm", request.getPackage());
		assertEquals(0, request.getIntExtra("scene", -1));
		assertEquals("Tittle", request.getStringExtra("title"));
		assertEquals("Description", request.getStringExtra("description"));
		assertEquals("http://www.share-page.example", request.getStringExtra("webpageUrl"));
		assertArrayEquals(PNG_MAGIC, Arrays.copyOf(request.getByteArrayExtra("thumbData"), 4));
	}

	@Test
	public void shareToTheTimelineNeedsARecentWeChat() throws Exception {
		AppActivity activity = start();
		installWeChat(553779200);
		AppActivity.sendMsgToTimeLine();
		assertEquals("微信版本过低", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(activity).getNextStartedActivity());

		installWeChat(553779201);
		AppActivity.sendMsgToTimeLine();
		Intent request = shadowOf(activity).getNextStartedActivity();
		assertEquals(1, request.getIntExtra("scene", -1));
		assertEquals("http://www.share-page.example", request.getStringExtra("webpageUrl"));
		assertArrayEquals(PNG_MAGIC, Arrays.copyOf(request.getByteArrayExtra("thumbData"), 4));
	}

	@Test
	public void exitAsksAndCancelGoesOn() throws Exception {
		AppActivity activity = start();
		activity.jniPay(8, 7);
		shadowOf(Looper.getMainLooper()).idle();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		assertEquals("确定退出吗？", shadowOf(dialog).getTitle());
		assertEquals("确定", dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText());
		dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		// Idling lets the dismissal posted by the click take effect before isShowing is checked.
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(dialog.isShowing());
		assertFalse(activity.isFinishing());
	}

	@Test
	public void backKeyIsSwallowedOtherKeysAreNot() throws Exception {
		AppActivity activity = start();
		// BACK is consumed, since true is returned, yet it does not finish the activity. Other
		// keys return false, so they pass on.
		assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertFalse(activity.isFinishing());
		assertFalse(activity.onKeyDown(KeyEvent.KEYCODE_A, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A)));
	}

	@Test
	public void ownPackageNamePassesTheCheck() throws Exception {
		AppActivity activity = start();
		// The activity's own package name must not make it finish.
		activity.checkName("zsxc.yykpao");
		assertFalse(activity.isFinishing());
	}
}
