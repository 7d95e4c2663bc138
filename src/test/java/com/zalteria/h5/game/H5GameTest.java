/*
 * Launches the game activity through Launch and checks its visible behaviour. The application logs
 * the X5 start time, and the WebView loads the configured entrance URL and exposes AndroidBox. The
 * progress bar follows page progress, in-page links stay in the WebView, the back key asks before
 * quitting, and an init failure shows a one-button error dialog. The text helper is shared with
 * the other tests to read a dialog's TextView by resource name.
 */
package com.zalteria.h5.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zalteria.h5.game.tools.ConfigTool;
import com.zalteria.h5.game.tools.Constants;
import com.zalteria.h5.game.tools.Tool;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class H5GameTest {
	
	@Test
	public void appStartsX5Environment() {
		// Robolectric builds the application class named in the manifest, so this checks that the
		// manifest points at H5Application.
		assertTrue(RuntimeEnvironment.getApplication() instanceof H5Application);
		String logs = ShadowLog.getLogsForTag("sqh5").toString();
		// (?s) lets .* cross the line breaks in the joined log list. The time must be a four-digit
		// year followed by two-digit month, day, hour, minute and second.
		assertTrue(logs, logs.matches("(?s).*启动x5内核时间：\\d{4}-\\d{2}-\\d{2} \\d{2}:\\d{2}:\\d{2}.*"));
	}
	
	/** README 的启动命令也跑这个测试，打印游戏画面加载的地址 */
	@Test
	public void start() throws Exception {
		H5Game game = Launch.game();
		// The loading dialog must already be hidden once setup and the replayed page start have
		// run.
		assertFalse(H5Game.progressDialog.isShowing());
		ShadowWebView web = shadowOf(Launch.webView(game));
		System.out.println("H5Game 加载：" + web.getLastLoadedUrl());
		// The loaded URL must be exactly the entrance_url from ConfigTool.
		assertEquals(ConfigTool.instance(game).getString("entrance_url"), web.getLastLoadedUrl());
		assertTrue(web.getJavascriptInterface("AndroidBox") instanceof WebJSAppInterface);
		for (String key : new String[] { "brand", "model", "net_type", "os_version" }) {
			assertNotNull(key, Launch.prefs(game).getString(key, null));
		}
	}
	
	@Test
	public void progressBarAndLinksFollowPage() throws Exception {
		H5Game game = Launch.game();
		android.webkit.WebView web = Launch.webView(game);
		ProgressBar bar = game.findViewById(Tool.getResId(game, "sqh5_web_bar"));
		shadowOf(web).getWebChromeClient().onProgressChanged(web, 50);
		// Idling delivers the UI updates the chrome client posts, so the bar is up to date before
		// it is read.
		ShadowLooper.idleMainLooper();
		assertEquals(View.VISIBLE, bar.getVisibility());
		assertEquals(50, bar.getProgress());
		shadowOf(web).getWebChromeClient().onProgressChanged(web, 100);
		ShadowLooper.idleMainLooper();
		// At 100 the bar is hidden rather than left full.
		assertEquals(View.GONE, bar.getVisibility());
		// 页面内的链接留在游戏的 WebView 中打开
		String next = "https://h5.example.com/game/next.html";
		assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, next));
		assertEquals(next, shadowOf(web).getLastLoadedUrl());
	}
	
	@Test
	public void backKeyAsksBeforeExit() throws Exception {
		H5Game game = Launch.game();
		game.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals("确定要退出游戏吗？", text(dialog, "sqh5_common_content"));
		dialog.findViewById(Tool.getResId(game, "sqh5_common_cancel")).performClick();
		assertFalse(dialog.isShowing());
		// Cancel only closes the dialog; the activity keeps running.
		assertFalse(game.isFinishing());
		
		game.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		ShadowDialog.getLatestDialog().findViewById(Tool.getResId(game, "sqh5_common_ok")).performClick();
		assertTrue(game.isFinishing());
	}
	
	@Test
	public void initFailureShowsErrorForm() throws Exception {
		H5Game game = Launch.game();
		// Calling callback with INIT_FAIL directly; the message passed in becomes the dialog
		// content.
		game.callback(Constants.INIT_FAIL, "初始化失败");
		ShadowLooper.idleMainLooper();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals("初始化失败", text(dialog, "sqh5_common_content"));
		// The cancel button is hidden, so the only way out is OK, which finishes the activity.
		assertEquals(View.GONE, dialog.findViewById(Tool.getResId(game, "sqh5_common_cancel")).getVisibility());
		dialog.findViewById(Tool.getResId(game, "sqh5_common_ok")).performClick();
		assertTrue(game.isFinishing());
	}
	
	/**
	 * Finds the view by resource name in the dialog's own context and reads its text. A missing id
	 * or a view that is not a TextView throws and fails the test.
	 */
	static String text(Dialog dialog, String id) {
		return ((TextView) dialog.findViewById(Tool.getResId(dialog.getContext(), id))).getText().toString();
	}
}
