/*
 * Hosts the game page in an X5 WebView behind an SDK init step. onCreate shows a loading dialog
 * and starts H5Sdk init with this activity as listener. callback turns the result into a handler
 * message, so the view setup, dialog dismissal and exit dialog run through the main-thread
 * handler. On success, initView configures the WebView, cookies and the AndroidBox JS bridge, then
 * loads the configured entrance URL. Lifecycle hooks toggle JavaScript and tear the WebView down.
 */
package com.zalteria.h5.game;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ProgressBar;

import com.zalteria.h5game.R;
import com.zalteria.h5.game.listener.InitCallBackListener;
import com.zalteria.h5.game.listener.MyDownLoadListener;
import com.zalteria.h5.game.sdk.H5Sdk;
import com.zalteria.h5.game.tools.ConfigTool;
import com.zalteria.h5.game.tools.Constants;
import com.zalteria.h5.game.tools.Tool;
import com.tencent.smtt.sdk.CookieManager;
import com.tencent.smtt.sdk.CookieSyncManager;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;

@SuppressLint({ "HandlerLeak", "SetJavaScriptEnabled" })
public class H5Game extends Activity implements InitCallBackListener {
	private WebView webview;
	// Static and set only in initView, so setBar depends on init success having run before any
	// HANDLER_TAG_BAR message.
	private static ProgressBar bar;
	// Set by showProgressBar; closeProgressBar dismisses it, so both init outcomes rely on initSdk
	// having shown it first.
	public static Dialog progressDialog;
	public static H5Game platform;	
	public SharedPreferences sharedPreferences; 
	// Built during activity construction on the main thread, so messages posted from callback are
	// handled on the UI thread.
	public  Handler handler =new Handler(){
		@Override
		public void handleMessage(Message msg) {
			Bundle data=null;
			switch (msg.what) {
				case Constants.INIT_SUCCESS:
					closeProgressBar();
					initView();
				break;
				case Constants.INIT_FAIL:
					closeProgressBar();
					data=msg.getData();			
					// Type 1 goes to the common dialog here, while the back key passes 0.
					doExit(data.getString("erro_msg"), 1);	
				break;	
				case Constants.HANDLER_TAG_BAR:
					data=msg.getData();	
					// Falls back to 1 when the bundle has no pro value.
					setBar(data.getInt("pro", 1));
				break;
				default:
			}
		}		
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sqh5_web);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		Tool.setScreenOrientation(this);
		sharedPreferences = getSharedPreferences(Constants.DATA_KEY, Context.MODE_PRIVATE);	
		platform =this;
		// Init runs last, after the preferences and the platform reference are set.
		initSdk();
	}
	/**
	 * 显示加载框并初始化sdk
	 */
	private void initSdk(){
		this.showProgressBar();	
		H5Sdk.getInstance(this).initSdk(this,this);
	}
	
	public void initView(){
		// Views are looked up by resource name through Tool.getResId rather than by R ids.
		webview=(WebView) findViewById(Tool.getResId(this, "sqh5_webview"));
		bar=(ProgressBar) this.findViewById(Tool.getResId(this, "sqh5_web_bar"));
		WebSettings webSetting=webview.getSettings();
		webSetting.setDefaultTextEncodingName("UTF-8");
		webSetting.setJavaScriptCanOpenWindowsAutomatically(true);
		webSetting.setJavaScriptEnabled(true);
		webSetting.setCacheMode(WebSettings.LOAD_DEFAULT);
		webSetting.setDomStorageEnabled(true);
		webSetting.setAllowFileAccess(true);
		webSetting.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
		webSetting.setSupportZoom(true);
		webSetting.setBuiltInZoomControls(true);
		webSetting.setUseWideViewPort(true);
		//不支持多窗口
		webSetting.setSupportMultipleWindows(false);
		//设置布局加载方式
		webSetting.setLoadWithOverviewMode(true);
        //允许访问content URL
		webSetting.setAllowContentAccess(true);  
		webSetting.setAppCacheEnabled(true);
		webSetting.setDatabaseEnabled(true);
		webSetting.setDomStorageEnabled(true);
		webSetting.setJavaScriptEnabled(true);
		webSetting.setGeolocationEnabled(true);
		webSetting.setAllowFileAccessFromFileURLs(true);
		webSetting.setAllowUniversalAccessFromFileURLs(true);
		webSetting.setAppCacheMaxSize(Long.MAX_VALUE);
		webSetting.setAppCachePath(this.getDir("appcache", Context.MODE_PRIVATE).getPath());
		webSetting.setDatabasePath(this.getDir("databases", Context.MODE_PRIVATE).getPath());
		webSetting.setGeolocationDatabasePath(this.getDir("geolocation", Context.MODE_PRIVATE).getPath());
		webSetting.setPluginState(WebSettings.PluginState.ON_DEMAND);
		webview.setWebViewClient(new MyWebClient());		
		webview.setWebChromeClient(new MyChromeClient(this));		
		webview.setDownloadListener(new MyDownLoadListener(this)); //下载监听
		// Replaces the whole user-agent string with AndroidBox instead of appending to it.
		webSetting.setUserAgentString("AndroidBox");
		CookieSyncManager.createInstance(this);
		CookieManager cookieManager = CookieManager.getInstance();
		// setAcceptThirdPartyCookies exists only from API 21; older versions get the global accept
		// flag instead.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            cookieManager.setAcceptThirdPartyCookies(webview, true);
        }else{
        	cookieManager.setAcceptCookie(true);
        }
		CookieSyncManager.getInstance().sync();
		// Page JavaScript reaches WebJSAppInterface under the name AndroidBox; its entry point
		// acts only for pages on the entrance URL's host.
		webview.addJavascriptInterface(new WebJSAppInterface(this, webview), "AndroidBox");
		webview.loadUrl(ConfigTool.instance(this).getString("entrance_url"));	
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back opens the exit confirmation and skips super.onKeyDown; every other key goes to the
		// default handling.
		boolean flag=false;
        if (keyCode == KeyEvent.KEYCODE_BACK) {  
        	doExit("确定要退出游戏吗？",0);
        }else{
        	flag=super.onKeyDown(keyCode, event);
        }
        return  flag;
       
	}
	
	private void doExit(String msg, int type)
	{
		Tool.showCommonDialog(this,msg,type);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// webview stays null until init success, so the lifecycle hooks guard it.
		if(webview!=null){
			webview.getSettings().setJavaScriptEnabled(true);
		}

	}
	@Override
	protected void onStop() {
		super.onStop();
		if(webview!=null){
			// JavaScript is switched off while stopped, and onResume turns it back on.
			webview.getSettings().setJavaScriptEnabled(false);
		}
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();			
		// Drops pending init and progress messages so none run against the destroyed activity.
		handler.removeCallbacksAndMessages(null);
		if(webview!=null){
			// The WebView is hidden and cleared before destroy, then Tool releases the stored
			// WebView callbacks.
			webview.setVisibility(View.GONE);
			webview.clearView();
			webview.destroy();
			Tool.releaseAllWebViewCallback();
		}
	}
	/**
	 * 显示进度条
	 */
	private void showProgressBar(){
		progressDialog=Tool.showLoading(this);	
	}
	
	/**
	 * 关闭进度条
	 */
	public void closeProgressBar(){
		progressDialog.dismiss();	
	}
	
	protected void setBar(int p){
		// Values above 99 hide the bar: 100 hides it, 99 keeps it visible.
		if(p>99){
			bar.setVisibility(View.GONE);
		}else{
			bar.setVisibility(View.VISIBLE);	
		}
		bar.setProgress(p);	
	}
	
	@Override
	public void callback(int type, String msg) {
		// Any type other than INIT_SUCCESS counts as failure, and msg becomes the exit dialog's
		// text.
		if(type==Constants.INIT_SUCCESS){
			handler.sendEmptyMessage(Constants.INIT_SUCCESS);
		}else{
			Message mes=new Message();
			Bundle data=new Bundle();
			mes.what=Constants.INIT_FAIL;
			data.putString("erro_msg", msg);
			mes.setData(data);
			handler.sendMessage(mes);
		}
	}	
}
