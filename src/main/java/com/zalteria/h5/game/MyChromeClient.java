/*
 * Relays WebView page-load progress to the H5Game activity. Each progress callback is packed into
 * a Message tagged HANDLER_TAG_BAR, with the percentage under the key "pro", and posted to the
 * activity's handler.
 */
package com.zalteria.h5.game;

import android.os.Bundle;
import android.os.Message;

import com.zalteria.h5.game.tools.Constants;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;

/**
 * 页面加载进度交给 H5Game 的进度条
 */
public class MyChromeClient extends WebChromeClient {
	private H5Game activity;

	public MyChromeClient(H5Game activity) {
		this.activity = activity;
	}

	@Override
	public void onProgressChanged(WebView view, int newProgress) {
		Message mes = new Message();
		Bundle data = new Bundle();
		mes.what = Constants.HANDLER_TAG_BAR;
		data.putInt("pro", newProgress);
		mes.setData(data);
		activity.handler.sendMessage(mes);
	}
}
