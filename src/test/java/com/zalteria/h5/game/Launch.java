/*
 * Opens the game the way the launcher would and gives the tests its system WebView and its shared
 * preferences. game() clears the SDK singletons, resolves the launcher activity from the manifest
 * and runs the full activity lifecycle. It then replays the page start callback so that
 * MyWebClient records the loaded URL.
 */
package com.zalteria.h5.game;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.zalteria.h5.game.sdk.H5Sdk;
import com.zalteria.h5.game.tools.Constants;
import com.zalteria.h5.game.tools.InterTool;
import com.zalteria.h5.game.tools.Tool;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * 测试辅助：像手机一样按清单的启动项打开游戏
 */
public class Launch {
	
	/** 按清单的 LAUNCHER 启动 H5Game（每个测试是一次新进程，单例清空） */
	public static H5Game game() throws Exception {
		H5Sdk.instance = null;
		InterTool.instance = null;
		Context app = RuntimeEnvironment.getApplication();
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		// The cast to H5Game on the next line fails if the manifest's launcher activity is a
		// different class.
		Class<? extends Activity> cls = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
		H5Game game = (H5Game) Robolectric.buildActivity(cls, launch).setup().get();
		// Must run after setup so the WebView already holds the entrance URL.
		pageStarted(game, webView(game).getUrl());
		return game;
	}
	
	/** Robolectric 的 WebView 不回调页面开始加载，这里替它回调 */
	public static void pageStarted(Activity game, String url) {
		android.webkit.WebView web = webView(game);
		shadowOf(web).getWebViewClient().onPageStarted(web, url, null);
	}
	
	/** 游戏画面的系统 WebView（无X5内核时 X5 退回系统 WebView） */
	public static android.webkit.WebView webView(Activity game) {
		com.tencent.smtt.sdk.WebView x5 = game.findViewById(Tool.getResId(game, "sqh5_webview"));
		// getView returns the underlying system WebView, which is what the Robolectric shadows
		// work on.
		return (android.webkit.WebView) x5.getView();
	}
	
	public static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences(Constants.DATA_KEY, Context.MODE_PRIVATE);
	}
}
