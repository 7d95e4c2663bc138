/*
 * Hands WebView download links to Tool.download after showing a long toast that points the user to
 * the system download manager. Only the URL argument is used.
 */
package com.zalteria.h5.game.listener;

import android.content.Context;
import android.widget.Toast;

import com.zalteria.h5.game.tools.Constants;
import com.zalteria.h5.game.tools.LogUtils;
import com.zalteria.h5.game.tools.Tool;
import com.tencent.smtt.sdk.DownloadListener;

/**
 * 监听下载链接
 */
public class MyDownLoadListener implements DownloadListener {
	/**
	 * Used both for the toast and for the download call.
	 */
	private Context context;

	public MyDownLoadListener(Context context) {

		this.context = context;
	}

	@Override
	public void onDownloadStart(String url, String userAgent,
			String contentDisposition, String mimetype, long contentLength) {
		Toast.makeText(context, "任务开始下载，可到手机的“下载管理”中查看任务!", Toast.LENGTH_LONG).show(); 
		Tool.download(context, url);
		LogUtils.i(Constants.LOG_LEVEL_TOP,"调用手机系统下载方法>>>>>>>onDownloadStart()");
	}
}
