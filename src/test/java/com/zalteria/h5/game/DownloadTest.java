/*
 * Drives a page download from the WebView's download listener, through the shadow DownloadManager,
 * to the completion broadcast. It checks that the game shows a toast, stores the download id in
 * its preferences, and opens the package installer for that file once the download completes. A
 * completion for an id the game never enqueued must start nothing.
 */
package com.zalteria.h5.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** 页面里的下载链接交给系统下载，下载完成后由 H5Receiver 安装 */
@RunWith(RobolectricTestRunner.class)
public class DownloadTest {
	
	/**
	 * Sends the broadcast DownloadManager sends when a download ends, then idles the main looper
	 * so the registered receiver runs before the test looks at the results.
	 */
	private static void downloadComplete(Context context, long id) {
		context.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
		ShadowLooper.idleMainLooper();
	}
	
	@Test
	public void pageLinkDownloadsThenInstalls() throws Exception {
		H5Game game = Launch.game();
		String url = "https://h5.example.com/download/other_game.apk";
		shadowOf(Launch.webView(game)).getDownloadListener().onDownloadStart(url, "AndroidBox", null, "application/vnd.android.package-archive", 2048);
		assertTrue(ShadowToast.getTextOfLatestToast().contains("任务开始下载"));
		
		SharedPreferences prefs = Launch.prefs(game);
		Long id = null;
		// The download id is found as a Long value stored under its own decimal string as key; if
		// there were several Long entries, the last one seen would win.
		for (Map.Entry<String, ?> entry : prefs.getAll().entrySet()) {
			if (entry.getValue() instanceof Long) {
				id = (Long) entry.getValue();
				assertEquals(String.valueOf(id), entry.getKey());
			}
		}
		ShadowDownloadManager dm = shadowOf((DownloadManager) game.getSystemService(Context.DOWNLOAD_SERVICE));
		ShadowDownloadManager.ShadowRequest request = shadowOf(dm.getRequest(id));
		assertEquals(Uri.parse(url), request.getUri());
		// The destination path must end with the URL's last segment, other_game.apk.
		Uri file = request.getDestination();
		assertTrue(file.toString(), file.getPath().endsWith("other_game.apk"));
		
		downloadComplete(game, id);
		Intent install = shadowOf(game.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals(file, install.getData());
		assertEquals("application/vnd.android.package-archive", install.getType());
		// The id entry is removed once the installer is opened, so only the first completion for
		// that id has a record.
		assertFalse(prefs.contains(String.valueOf(id)));
	}
	
	@Test
	public void unknownDownloadIdStartsNothing() throws Exception {
		H5Game game = Launch.game();
		// Id 99 was never enqueued, so no preferences entry matches it.
		downloadComplete(game, 99);
		assertNull(shadowOf(game.getApplication()).getNextStartedActivity());
	}
}
