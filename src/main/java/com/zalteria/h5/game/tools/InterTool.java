/*
 * Links page requests to native UI. It shows account credentials in a dialog, checks for an app
 * update and runs the download dialog, saves support contacts, and pushes package and device info
 * back into the WebView. One instance holds the Activity, a SharedPreferences store and the views
 * of the latest update dialog. The update flow runs doUpdate, then checkUpdate, then update; the
 * ok button starts DownloadTool, whose messages reach handler, which changes those views. doJsInit
 * gathers values, preferring stored ones, and toInit hands them to the page's sdkShellInit on the
 * UI thread.
 */
package com.zalteria.h5.game.tools;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Message;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zalteria.h5.game.sdk.H5Sdk;
import com.tencent.smtt.sdk.WebView;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * SDK接口
 */
@SuppressLint("HandlerLeak")
public class InterTool {
	/**
	 * Rebuilt by each doJsInit and read by toInit's runnable, so toInit depends on doJsInit having
	 * filled them.
	 */
	private MyJSONObject packInfo;
	private MyJSONObject devInfo;
	public SharedPreferences sharedPreferences;
	public Activity context;
	public LinearLayout barView;
	public TextView proTxt;
	public ProgressBar bar;
	public TextView ok;
	public TextView cancel;
	/**
	 * Content length from the latest DOWNLOADING_FILE_MAX message, used as the progress bar
	 * maximum.
	 */
	public int file_size;
	/**
	 * Once true, the ok button installs the saved file instead of downloading again. The shown
	 * code only ever sets it to true.
	 */
	public boolean hasDownload = false;
	/**
	 * Created by the first getInstance call. The Activity from that call is kept even if later
	 * calls pass a different one.
	 */
	public static InterTool instance = null;
	/**
	 * Bound to the looper of the thread that constructs InterTool. It updates the views assigned
	 * in update, so update must have run before any download message arrives.
	 */
	public Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			/** 下载中*/
			case Constants.DOWNLOADING:
				// The default of 1 applies only if the message lacks "pro".
				int p = msg.getData().getInt("pro", 1);
				ok.setText("下载中...");
				// The max is set again on each progress message so it picks up file_size from the
				// earlier DOWNLOADING_FILE_MAX message.
				bar.setMax(file_size);
				bar.setProgress(p);
				proTxt.setText(Tool.getSize(p) + "/" + Tool.getSize(file_size));
				break;
			/** 下载完成*/
			case Constants.DOWNLOAD_COMPLETE:
				barView.setVisibility(View.GONE);
				// Records a finished download so the next ok click goes straight to install.
				hasDownload = true;
				cancel.setVisibility(View.VISIBLE);
				ok.setClickable(true);
				ok.setText("立即安装");
				break;
			/** 下载失败，可重新下载*/
			case Constants.DOWNLOAD_FAIL:
				barView.setVisibility(View.GONE);
				cancel.setVisibility(View.VISIBLE);
				ok.setClickable(true);
				// Re-enabling ok lets the next click restart the download.
				ok.setText("下载失败，点击重试");
				break;
			/** 下载开始*/
			case Constants.DOWNLOAD_BEGIN:
				cancel.setVisibility(View.GONE);
				// Disabling ok while downloading stops a second click from starting a parallel
				// download.
				ok.setClickable(false);
				ok.setText("下载中...");
				barView.setVisibility(View.VISIBLE);
				break;
			/** 下载进度最大值*/
			case Constants.DOWNLOADING_FILE_MAX:
				// Only stored here; the next DOWNLOADING message applies it to the bar.
				file_size = msg.getData().getInt("max");
				break;
			default:
				break;
			}
		}
	};
	
	InterTool(Activity context) {
		this.context = context;
		sharedPreferences = context.getSharedPreferences(Constants.DATA_KEY, Context.MODE_PRIVATE);
	}
	
	/**
	 * Unlike ConfigTool.instance, this check takes no lock.
	 */
	public static InterTool getInstance(Activity context) {
		if (instance == null) {
			instance = new InterTool(context);
		}
		return instance;
	}
	
	/**
	 * 截屏功能
	 * @param json
	 */
	public void screenShot(String json) {
		try {
			JSONObject jo = new JSONObject(json);
			// If "username" or "password" is missing, JSONException is thrown and printed, and no
			// dialog is shown.
			showAccountInfoDialog(jo.getString("username"), jo.getString("password"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/** 检查版本号，需要时显示升级提示
	 * @param json
	 */
	public void doUpdate(String json) {
		try {
			JSONObject jo = new JSONObject(json);
			// "update" is the update status, where 0 means no update, and "update_version" is the
			// required version code. Any missing key aborts with a printed exception.
			if (checkUpdate(context, jo.getInt("update"), jo.getInt("update_version"))) {
				update(jo.getString("update_notice"), jo.getString("update_url"), jo.getInt("update"));
			}
		} catch (NumberFormatException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	public void saveQQ(String json) {
		try {
			JSONObject jo = new JSONObject(json);
			SharedPreferences.Editor editor = sharedPreferences.edit();
			// Stores the page field platform_service_qq under platform_qq and qq under service_qq.
			// commit writes synchronously.
			editor.putString("platform_qq", jo.getString("platform_service_qq"));// 平台客服QQ号
			editor.putString("service_qq", jo.getString("qq"));
			editor.commit();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	public void showAccountInfoDialog(String userName, String passWord) {
		final Dialog account_dialog = new AlertDialog.Builder(context).create();
		// show runs first so the window and content calls below act on the created dialog window.
		account_dialog.show();
		account_dialog.setCancelable(false); // 点击返回不可取消
		Window window = account_dialog.getWindow();
		WindowManager.LayoutParams lp = window.getAttributes();
		lp.alpha = 0.8f;// 设置透明度
		window.setAttributes(lp);
		WindowManager m = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		Display d = m.getDefaultDisplay();
		int w = d.getWidth();
		// Width is a fraction of the display width. On a 1080 px display, portrait gives 1080*5/6
		// = 900 and landscape gives 1080*7/15 = 504.
		if (ConfigTool.instance(context).getBoolean("portrait")) {
			// 垂直方向
			account_dialog.getWindow().setLayout(w * 5 / 6, WindowManager.LayoutParams.WRAP_CONTENT);
		} else {
			// 水平方向
			account_dialog.getWindow().setLayout(w * 7 / 15, WindowManager.LayoutParams.WRAP_CONTENT);
		}
		account_dialog.setCanceledOnTouchOutside(false);
		account_dialog.setContentView(Tool.getLayoutId(context, "sqh5_account_info_dialog"));
		TextView account_name = (TextView) account_dialog.findViewById(Tool.getResId(context, "sqh5_account_username"));
		TextView account_pwd = (TextView) account_dialog.findViewById(Tool.getResId(context, "sqh5_account_password"));
		Button account_close_btn = (Button) account_dialog.findViewById(Tool.getResId(context, "sqh5_account_info_close"));
		account_name.setText("帐号：" + userName);
		account_pwd.setText("密码：" + passWord);
		account_close_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Called before dismiss, while the dialog with the credentials is still on screen.
				Tool.GetandSaveCurrentImage(context, v);
				account_dialog.dismiss();
			}
		});
	}
	
	/**
	 * 显示升级提示框
	 * @param updateContent
	 * @param downloadUrl
	 * @param updateStatus
	 */
	public void update(String updateContent, final String downloadUrl, final int updateStatus) {
		// The views found in this dialog are stored in fields so that handler can update them from
		// download messages.
		final Dialog dialog = new AlertDialog.Builder(context).create();
		dialog.show();
		// 竖屏
		if (ConfigTool.instance(context).getBoolean("portrait")) {
			// Only portrait sets an explicit width; landscape keeps the default dialog size.
			dialog.getWindow().setLayout(ApkInfo.getWidth(context) * 5 / 6, WindowManager.LayoutParams.WRAP_CONTENT);
		}
		dialog.setCancelable(false);// 点击返回不可取消
		dialog.setCanceledOnTouchOutside(false);// 点击对话框外不可取消
		dialog.setContentView(Tool.getLayoutId(context, "sqh5_update_view"));
		barView = (LinearLayout) dialog.findViewById(Tool.getResId(context, "sqh5_update_barview"));
		proTxt = (TextView) dialog.findViewById(Tool.getResId(context, "sqh5_update_protext"));
		bar = (ProgressBar) dialog.findViewById(Tool.getResId(context, "sqh5_update_bar"));
		ok = (TextView) dialog.findViewById(Tool.getResId(context, "sqh5_update_ok"));
		cancel = (TextView) dialog.findViewById(Tool.getResId(context, "sqh5_update_cancel"));
		TextView content = (TextView) dialog.findViewById(Tool.getResId(context, "sqh5_update_content"));
		ok.setText("立即下载");
		// Status 1 keeps cancel as a plain dismiss. Status 2 hides cancel, so the dialog cannot be
		// closed until a download ends. Other non-zero values keep cancel with the layout's own
		// text.
		if (updateStatus == 1) {
			cancel.setText("取消");
		}
		if (updateStatus == 2) {
			cancel.setVisibility(View.GONE);
		}
		content.setText(updateContent);// 更新提示
		ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 开启下载线程
				DownloadTool dtool = new DownloadTool(context);
				if (hasDownload) {
					dtool.installApk(dtool.getFile());
				} else {
					// Queued before downFile starts its thread, so DOWNLOAD_BEGIN is handled
					// before any progress message.
					handler.sendEmptyMessage(Constants.DOWNLOAD_BEGIN);// 先于下载线程的消息
					dtool.downFile(downloadUrl, handler);
				}
			}
		});
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (updateStatus == 2) {
					// With status 2, cancel becomes reachable only after a completed or failed
					// download shows it again. Clicking it then marks the SDK as not initialised
					// and reports INIT_FAIL.
					H5Sdk.hasInit = false;
					H5Sdk.inListener.callback(Constants.INIT_FAIL, "需要更新至最新版本的游戏包才能进入游戏！");
				}
				dialog.dismiss();
			}
		});
	}
	
	/**
	 * 获取升级信息
	 * @param context
	 * @return
	 */
	public boolean checkUpdate(Context context, int updateStatus, int updateVersionCode) {
		try {
			// ---get the current package info---
			PackageManager pm = context.getPackageManager();
			PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
			int o_version = pi.versionCode;// 获取原包的版本号
			// Returns true only when updates are enabled and the installed versionCode is lower.
			// Installed 5 with update_version 6 gives true; 6 with 6 gives false.
			if (updateStatus != 0 && o_version < updateVersionCode) {
				return true;
			} else {
				return false;
			}
		} catch (PackageManager.NameNotFoundException e) {
		}
		return false;
	}
	
	/**
	 * 初始化sdk环境参数
	 * @param webview
	 */
	public void doJsInit(final WebView webview) {
		try {
			packInfo = new MyJSONObject();
			devInfo = new MyJSONObject();
			// Each value prefers one saved in SharedPreferences and falls back to config or device
			// lookups. Java evaluates every fallback argument even when a stored value exists.
			packInfo.put("channel_ad_id", sharedPreferences.getInt("channel_ad_id", Tool.getConfigId(context, Constants.CONFIG_NAME_CHANNELID)));
			packInfo.put("secret", sharedPreferences.getString("app_key", Tool.getConfigKey(context, Constants.CONFIG_NAME_APPKEY)));
			devInfo.put("random_id", sharedPreferences.getString("random_id", ApkInfo.getRandomId(context, sharedPreferences)));
			devInfo.put("imei", sharedPreferences.getString("imei", ApkInfo.getImei(context)));
			devInfo.put("mac", sharedPreferences.getString("mac", ApkInfo.getMac(context)));
			// brand, model, net_type and os_version have no fallback, so they are null unless
			// saved earlier.
			devInfo.put("brand", sharedPreferences.getString("brand", null));
			devInfo.put("model", sharedPreferences.getString("model", null));
			devInfo.put("net_type", sharedPreferences.getString("net_type", null));
			devInfo.put("game_version", sharedPreferences.getString("game_version", ApkInfo.getGameVersion(context)));
			devInfo.put("sdk_version", Constants.SDK_VERSION);
			devInfo.put("os_version", sharedPreferences.getString("os_version", null));
			LogUtils.i(Constants.LOG_LEVEL_TOP, "devInfo>>>" + devInfo.toString());
			toInit(webview);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 调用页面的 sdkShellInit(String,String) 方法
	 * @param webview
	 */
	protected void toInit(final WebView webview) {
		context.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// SDK 环境初始化
				webview.loadUrl("javascript:sdkShellInit('" + packInfo.toString() + "','" + devInfo.toString() + "')");
			}
		});
	}
}
