/*
 * Bridge object exposed to page JavaScript. Its single entry point first checks that the current
 * page URL shares the host of the configured entrance URL, then dispatches by action name to
 * InterTool. The activity and WebView given to the constructor are passed through to InterTool.
 */
package com.zalteria.h5.game;

import android.app.Activity;
import android.net.Uri;
import android.webkit.JavascriptInterface;

import com.zalteria.h5.game.tools.ConfigTool;
import com.zalteria.h5.game.tools.Constants;
import com.zalteria.h5.game.tools.InterTool;
import com.zalteria.h5.game.tools.LogUtils;
import com.tencent.smtt.sdk.WebView;

public class WebJSAppInterface {

	public Activity context;
	public WebView webView;

	public WebJSAppInterface(Activity context, WebView webView) {
		this.context = context;
		this.webView = webView;
	}

	/**
	 * 接收JS调用，根据actionType分别执行各自的Java方法
	 * 
	 * @param actionType
	 * @param jsonData
	 */
	@JavascriptInterface
	public void H5GameMutually(String actionType, String jsonData) {
		LogUtils.i(Constants.LOG_LEVEL_TOP,"H5GameMutually:action>>>>>>>" + actionType+">>>>>"+jsonData);
		// pageUrl is a static field of MyWebClient; when no page has been recorded it is null and
		// the call is rejected.
		String page = MyWebClient.pageUrl;
		// Only hosts are compared, so scheme, port and path may differ between the page and the
		// entrance URL.
		if (page == null || !Uri.parse(ConfigTool.instance(context).getString("entrance_url")).getHost().equals(Uri.parse(page).getHost())) {
			LogUtils.i(Constants.LOG_LEVEL_TOP,"非游戏页面的调用，不处理>>>>>>>" + page);// 只接受游戏入口同一域名下页面的调用
			return;
		}
		// Any action name not listed in this chain is ignored without a log entry.
		if (actionType.equals("onload")) {// 初始化webview
			LogUtils.i(Constants.LOG_LEVEL_TOP,"onload>>>>>>>");
			InterTool.getInstance(context).doJsInit(webView);
		} else if (actionType.equals("update")) {//更新
			LogUtils.i(Constants.LOG_LEVEL_TOP,"update>>>>>>>"+jsonData);
			InterTool.getInstance(context).doUpdate(jsonData);
		} else if (actionType.equals("qq")) { // 保存qq
			LogUtils.i(Constants.LOG_LEVEL_TOP,"qq>>>>>>>"+jsonData);
			InterTool.getInstance(context).saveQQ(jsonData);
		} else if (actionType.equals("register")) {// 截屏
			LogUtils.i(Constants.LOG_LEVEL_TOP,"register>>>>>>>"+jsonData);
			InterTool.getInstance(context).screenShot(jsonData);
		}
	}

}
