/*
 * Acts as the web page: it takes the AndroidBox JavaScript interface from the game WebView and
 * checks what each H5GameMutually call visibly does. The onload result is read back from the
 * javascript: URL the box loads into the WebView. The qq call is checked through saved
 * preferences, and register through the dialog, the saved picture and the toast. One test moves
 * the page to another site with Launch.pageStarted, which updates the address MyWebClient records,
 * and expects the box to do nothing.
 */
package com.zalteria.h5.game;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;
import android.telephony.TelephonyManager;

import com.zalteria.h5.game.tools.Tool;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

/** 测试扮演页面：从游戏画面的 WebView 取出 AndroidBox 并调用 */
@RunWith(RobolectricTestRunner.class)
public class AndroidBoxTest {
	
	@Test
	public void onloadSendsPackAndDeviceInfo() throws Exception {
		H5Game game = Launch.game();
		// Setting the shadow device id before onload lets the imei field be matched against a
		// known value.
		shadowOf((TelephonyManager) game.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("860000000000001");
		ShadowWebView web = shadowOf(Launch.webView(game));
		WebJSAppInterface box = (WebJSAppInterface) web.getJavascriptInterface("AndroidBox");
		box.H5GameMutually("onload", "");
		String url = web.getLastLoadedUrl();
		assertTrue(url, url.startsWith("javascript:sdkShellInit('") && url.endsWith("')"));
		// Strips the sdkShellInit(' prefix and the closing '), then splits on ',' so args[0] is
		// the pack JSON and args[1] the device JSON. This only works while neither JSON contains
		// that three-character sequence.
		String[] args = url.substring("javascript:sdkShellInit('".length(), url.length() - 2).split("','");
		JSONObject pack = new JSONObject(args[0]);
		JSONObject dev = new JSONObject(args[1]);
		assertEquals(1001, pack.getInt("channel_ad_id"));
		assertEquals("sample_app_key", pack.getString("secret"));
		// The device fields sent to the page must equal what the game stored in its preferences at
		// startup.
		SharedPreferences prefs = Launch.prefs(game);
		for (String key : new String[] { "brand", "model", "net_type", "os_version" }) {
			assertEquals(key, prefs.getString(key, null), dev.getString(key));
		}
		assertEquals("860000000000001", dev.getString("imei"));
		assertTrue(dev.has("mac"));
		assertEquals("1.0", dev.getString("game_version"));
		assertEquals("1.0", dev.getString("sdk_version"));
		String randomId = dev.getString("random_id");
		assertFalse(randomId.isEmpty());
		
		// The second onload must report the same random_id as the first.
		box.H5GameMutually("onload", "");
		url = web.getLastLoadedUrl();
		assertTrue(url, url.contains("\"random_id\":\"" + randomId + "\""));
	}
	
	@Test
	public void otherSitesCannotCallBox() throws Exception {
		H5Game game = Launch.game();
		ShadowWebView web = shadowOf(Launch.webView(game));
		WebJSAppInterface box = (WebJSAppInterface) web.getJavascriptInterface("AndroidBox");
		// The game host appears here only as a path segment. A check that merely searched the
		// whole URL string for the host would make this test fail.
		Launch.pageStarted(game, "https://ads.example.net/h5.example.com/index.html");
		// Taken before the call, so any javascript: callback from the box would change the last
		// loaded URL.
		String url = web.getLastLoadedUrl();
		box.H5GameMutually("onload", "");
		assertEquals(url, web.getLastLoadedUrl());
	}
	
	@Test
	public void qqIsKeptOnlyWithBothNumbers() throws Exception {
		H5Game game = Launch.game();
		ShadowWebView web = shadowOf(Launch.webView(game));
		WebJSAppInterface box = (WebJSAppInterface) web.getJavascriptInterface("AndroidBox");
		SharedPreferences prefs = Launch.prefs(game);
		// Only qq is present, so nothing is saved; both platform_service_qq and qq are needed
		// before either is stored.
		box.H5GameMutually("qq", "{\"qq\":\"12345678\"}");
		assertNull(prefs.getString("service_qq", null));
		box.H5GameMutually("qq", "{\"platform_service_qq\":\"800012345\",\"qq\":\"12345678\"}");
		assertEquals("800012345", prefs.getString("platform_qq", null));
		assertEquals("12345678", prefs.getString("service_qq", null));
		// 不认识的调用什么也不做
		String url = web.getLastLoadedUrl();
		box.H5GameMutually("unknown", "{}");
		assertEquals(url, web.getLastLoadedUrl());
		// The progress dialog still being the latest dialog shows that the unknown call opened no
		// dialog either.
		assertSame(H5Game.progressDialog, ShadowDialog.getLatestDialog());
	}
	
	/**
	 * Native graphics mode makes Bitmap drawing and compression produce real bytes, which the PNG
	 * header check below depends on.
	 */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void registerSavesAccountPicture() throws Exception {
		H5Game game = Launch.game();
		WebJSAppInterface box = (WebJSAppInterface) shadowOf(Launch.webView(game)).getJavascriptInterface("AndroidBox");
		box.H5GameMutually("register", "{\"username\":\"player01\",\"password\":\"pw123\"}");
		// Idling the main looper runs the posted work that shows the account dialog.
		ShadowLooper.idleMainLooper();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals("帐号：player01", H5GameTest.text(dialog, "sqh5_account_username"));
		assertEquals("密码：pw123", H5GameTest.text(dialog, "sqh5_account_password"));
		dialog.findViewById(Tool.getResId(game, "sqh5_account_info_close")).performClick();
		assertFalse(dialog.isShowing());
		// Exactly one file is expected in the app's external Pictures directory, and the toast
		// must name its full path.
		File[] saved = game.getExternalFilesDir(Environment.DIRECTORY_PICTURES).listFiles();
		assertEquals(1, saved.length);
		assertTrue(ShadowToast.getTextOfLatestToast().contains(saved[0].getAbsolutePath()));
		// Every PNG file starts with 0x89 followed by the letters PNG.
		byte[] png = { (byte) 0x89, 'P', 'N', 'G' };
		assertArrayEquals(png, Arrays.copyOf(Files.readAllBytes(saved[0].toPath()), 4));
	}
}
