/*
 * Serves a fixed 4096-byte package from a local HTTP server and calls the page's update method to
 * check the update dialog end to end. update() sends JSON with the status, version, notice and
 * server URL, then returns the latest dialog. download() and failedDownload() click the main
 * button and poll, because the file is fetched off the main thread. Each test gets a fresh server
 * on a free port and a newly launched game, and the server is stopped after every test.
 */
package com.zalteria.h5.game;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.sun.net.httpserver.HttpServer;
import com.zalteria.h5.game.tools.Tool;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.attribute.PosixFilePermission;
import java.nio.file.attribute.PosixFilePermissions;
import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** 页面的 update 调用：版本判断、下载新包、安装、强制更新 */
@RunWith(RobolectricTestRunner.class)
public class UpdateTest {
	/**
	 * 4096 bytes makes the progress text read 4.00KB for both done and total (4096 / 1024 = 4.00).
	 */
	private final byte[] apk = new byte[4096];
	private HttpServer server;
	private H5Game game;
	private WebJSAppInterface box;
	
	@Before
	public void setUp() throws Exception {
		Arrays.fill(apk, (byte) 7);
		// Port 0 lets the system choose a free port, read back later through
		// getAddress().getPort().
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/game.apk", exchange -> {
			// Declaring the exact length sends a fixed-length body of the whole package.
			exchange.sendResponseHeaders(200, apk.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(apk);
			}
		});
		server.start();
		game = Launch.game();
		box = (WebJSAppInterface) shadowOf(Launch.webView(game)).getJavascriptInterface("AndroidBox");
	}
	
	@After
	public void tearDown() {
		server.stop(0);
	}
	
	private Dialog update(int status, int version) {
		box.H5GameMutually("update", "{\"update\":" + status + ",\"update_version\":" + version
				+ ",\"update_notice\":\"新版本上线\",\"update_url\":\"http://127.0.0.1:" + server.getAddress().getPort() + "/game.apk\"}");
		// Idling shows any dialog the box posted. If none opens, the dialog returned is whichever
		// was latest before, such as the progress dialog.
		ShadowLooper.idleMainLooper();
		return ShadowDialog.getLatestDialog();
	}
	
	private View view(Dialog dialog, String id) {
		return dialog.findViewById(Tool.getResId(game, id));
	}
	
	/** 点“立即下载”，等到安装界面被打开 */
	private Intent download(Dialog dialog) throws Exception {
		view(dialog, "sqh5_update_ok").performClick();
		Intent install = null;
		// Polls up to 100 times at 50 ms (about 5 seconds), idling the looper each time so
		// progress updates and the install intent get through. Returns null if no activity was
		// started.
		for (int i = 0; i < 100 && install == null; i++) {
			Thread.sleep(50);
			ShadowLooper.idleMainLooper();
			install = shadowOf(game).getNextStartedActivity();
		}
		return install;
	}
	
	@Test
	public void newerVersionDownloadsAndInstalls() throws Exception {
		Dialog dialog = update(1, 2);
		assertEquals("新版本上线", H5GameTest.text(dialog, "sqh5_update_content"));
		Intent install = download(dialog);
		// The package is saved in internal files under this fixed name, not under the URL's name
		// game.apk.
		File file = new File(game.getFilesDir(), "H5游戏.apk");
		assertArrayEquals(apk, Files.readAllBytes(file.toPath()));
		assertEquals("4.00KB/4.00KB", H5GameTest.text(dialog, "sqh5_update_protext"));
		assertEquals("立即安装", H5GameTest.text(dialog, "sqh5_update_ok"));
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertEquals(Uri.fromFile(file), install.getData());
		// 安装器能读，其他应用不能改（chmod 在另一个进程里执行，稍等）
		for (int i = 0; i < 10 && !Files.getPosixFilePermissions(file.toPath()).contains(PosixFilePermission.OTHERS_WRITE); i++) {
			Thread.sleep(50);
		}
		assertEquals(PosixFilePermissions.fromString("rw-r--r--"), Files.getPosixFilePermissions(file.toPath()));
	}
	
	/** 点按钮下载，等到按钮能再点 */
	private String failedDownload(Dialog dialog) throws Exception {
		View ok = view(dialog, "sqh5_update_ok");
		ok.performClick();
		ShadowLooper.idleMainLooper();
		// The button becoming clickable again marks the end of a download attempt; the wait lasts
		// at most about 5 seconds.
		for (int i = 0; i < 100 && !ok.isClickable(); i++) {
			Thread.sleep(50);
			ShadowLooper.idleMainLooper();
		}
		return H5GameTest.text(dialog, "sqh5_update_ok");
	}
	
	@Test
	public void failedDownloadCanBeRetried() throws Exception {
		Dialog dialog = update(2, 2);
		// With the context removed, the server answers with an HTTP error instead of the package.
		server.removeContext("/game.apk");// 服务器上没有这个包
		assertEquals("下载失败，点击重试", failedDownload(dialog));
		// Even for a forced update (status 2), a failed download shows the cancel button.
		assertEquals(View.VISIBLE, view(dialog, "sqh5_update_cancel").getVisibility());
		// A stopped server makes the connection itself fail, and that failure must give the same
		// retry text.
		server.stop(0);// 连不上服务器
		assertEquals("下载失败，点击重试", failedDownload(dialog));
		assertNull(shadowOf(game).getNextStartedActivity());
	}
	
	@Test
	public void onlyNewerVersionWithUpdateStatusAsks() throws Exception {
		// 当前 versionCode 为 1
		assertSame(H5Game.progressDialog, update(0, 2));
		assertSame(H5Game.progressDialog, update(1, 1));
		Dialog dialog = update(1, 2);
		view(dialog, "sqh5_update_cancel").performClick();
		ShadowLooper.idleMainLooper();
		assertFalse(dialog.isShowing());
		// Cancelling an update that is not forced opens no further dialog and leaves the game
		// running.
		assertSame(dialog, ShadowDialog.getLatestDialog());
		assertFalse(game.isFinishing());
	}
	
	@Test
	public void forcedUpdateCancelEndsGame() throws Exception {
		Dialog dialog = update(2, 2);
		// Status 2 hides cancel at first; it appears only after the download ends.
		assertEquals(View.GONE, view(dialog, "sqh5_update_cancel").getVisibility());
		download(dialog);
		View cancel = view(dialog, "sqh5_update_cancel");
		assertEquals(View.VISIBLE, cancel.getVisibility());
		cancel.performClick();
		ShadowLooper.idleMainLooper();
		Dialog error = ShadowDialog.getLatestDialog();
		// In forced mode, cancelling after the download leads to an error dialog whose only button
		// is OK.
		assertEquals("需要更新至最新版本的游戏包才能进入游戏！", H5GameTest.text(error, "sqh5_common_content"));
		assertEquals(View.GONE, view(error, "sqh5_common_cancel").getVisibility());
	}
}
