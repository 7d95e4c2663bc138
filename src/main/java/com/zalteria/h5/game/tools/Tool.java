/*
 * Static helpers shared by the game shell: log timestamps, orientation from ConfigTool, resource
 * lookup by name, loading and prompt dialogs, device info saved to preferences before signalling
 * SDK init, system downloads, window screenshots, byte-size formatting and MetaConfig lookups.
 * Dialog layouts and views are found by resource name through getResId and getLayoutId. A renamed
 * resource therefore yields an id of 0 at runtime instead of a compile error.
 */
package com.zalteria.h5.game.tools;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.view.View;
import android.view.Window;
import android.webkit.URLUtil;
import android.widget.TextView;
import android.widget.Toast;

import com.zalteria.h5.game.sdk.H5Sdk;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 工具类
 */
public class Tool {
	
	/**
	 * 当前时间，用于日志
	 */
	public static String getTime() {
		// A new formatter is made on each call, because SimpleDateFormat is not thread-safe and a
		// shared instance would need locking.
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS").format(new Date());
	}
	
	/**
	 * 按配置文件的 portrait 设置横竖屏
	 */
	public static void setScreenOrientation(Activity activity) {
		// Only a true portrait value gives portrait; every other result locks the screen to
		// landscape.
		if (ConfigTool.instance(activity).getBoolean("portrait")) {
			activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		} else {
			activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		}
	}
	
	/**
	 * 按名称取控件ID
	 */
	public static int getResId(Context context, String name) {
		// getIdentifier returns 0 when no resource of that name and type exists in this package.
		return context.getResources().getIdentifier(name, "id", context.getPackageName());
	}
	
	/**
	 * 按名称取布局ID
	 */
	public static int getLayoutId(Context context, String name) {
		return context.getResources().getIdentifier(name, "layout", context.getPackageName());
	}
	
	/**
	 * 显示加载框
	 */
	public static Dialog showLoading(Activity activity) {
		Dialog dialog = new Dialog(activity);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(getLayoutId(activity, "sqh5_common_progress"));
		// Back cannot close this dialog, so the caller must keep the returned Dialog and dismiss
		// it.
		dialog.setCancelable(false);
		dialog.show();
		return dialog;
	}
	
	/**
	 * 通用提示框
	 * @param type 0：确定退出游戏，取消关闭提示框；1：错误提示，只能退出游戏
	 */
	public static void showCommonDialog(final Activity activity, String msg, int type) {
		// show() runs before setContentView so the AlertDialog has built its window; the custom
		// layout then replaces its default content.
		final Dialog dialog = new AlertDialog.Builder(activity).create();
		dialog.show();
		dialog.setCancelable(false);
		dialog.setContentView(getLayoutId(activity, "sqh5_common_dialog"));
		TextView content = (TextView) dialog.findViewById(getResId(activity, "sqh5_common_content"));
		View ok = dialog.findViewById(getResId(activity, "sqh5_common_ok"));
		View cancel = dialog.findViewById(getResId(activity, "sqh5_common_cancel"));
		content.setText(msg);
		// Only type 1 hides cancel; any other value, not just 0, shows both buttons.
		if (type == 1) {
			cancel.setVisibility(View.GONE);
		}
		// OK finishes the activity for every type, not just the error type.
		ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				activity.finish();
			}
		});
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
	}
	
	/**
	 * 保存设备信息，回调初始化结果
	 */
	public static void init(Activity context, SharedPreferences sharedPreferences) {
		// getActiveNetworkInfo is null when no network is active, and that case is saved as none.
		// Any non-Wi-Fi type, such as Ethernet, is saved as mobile.
		NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putString("brand", Build.BRAND);
		editor.putString("model", Build.MODEL);
		if (info == null) {
			editor.putString("net_type", "none");
		} else {
			editor.putString("net_type", info.getType() == ConnectivityManager.TYPE_WIFI ? "wifi" : "mobile");
		}
		editor.putString("os_version", Build.VERSION.RELEASE);
		// commit writes synchronously, so the values are stored before hasInit is set and the
		// listener fires.
		editor.commit();
		H5Sdk.hasInit = true;
		// H5Sdk.inListener must be set before init runs, because it is called here without a null
		// check.
		H5Sdk.inListener.callback(Constants.INIT_SUCCESS, "初始化成功");
	}
	
	/**
	 * 释放系统WebView的静态回调，避免Activity泄漏
	 */
	public static void releaseAllWebViewCallback() {
		try {
			// Uses reflection on a framework class that is not part of the public API. If the
			// class or field does not exist on a device, the exception is only logged at common
			// level and nothing else changes.
			Field sConfigCallback = Class.forName("android.webkit.BrowserFrame").getDeclaredField("sConfigCallback");
			sConfigCallback.setAccessible(true);
			// A null target object sets the static field itself.
			sConfigCallback.set(null, null);
		} catch (Exception e) {
			LogUtils.i(Constants.LOG_LEVEL_COMMON, "releaseAllWebViewCallback>>>" + e);
		}
	}
	
	/**
	 * 调用系统下载，下载ID存入 sq_h5_info，下载完成由 H5Receiver 安装
	 */
	public static void download(Context context, String url) {
		DownloadManager dManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
		DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
		// The file name is guessed from the URL, and the file goes to the app's external Downloads
		// directory.
		request.setDestinationInExternalFilesDir(context, Environment.DIRECTORY_DOWNLOADS, URLUtil.guessFileName(url, null, null));
		request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
		long id = dManager.enqueue(request);
		SharedPreferences.Editor edit = context.getSharedPreferences(Constants.DATA_KEY, Context.MODE_PRIVATE).edit();
		// The download id is stored as both key and value, so a finished download can be matched
		// by looking up its id as a string key.
		edit.putLong(String.valueOf(id), id);
		edit.commit();
	}
	
	/**
	 * 截取 view 所在窗口并保存为PNG图片
	 */
	public static void GetandSaveCurrentImage(Activity activity, View view) {
		View root = view.getRootView();
		// The bitmap matches the root view's size. If the root has not been laid out yet, a width
		// or height of 0 makes createBitmap throw.
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		File file = new File(activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES), "sqh5_account_" + System.currentTimeMillis() + ".png");
		try {
			// Only IOException is caught; on success the toast shows the full path of the saved
			// PNG.
			FileOutputStream out = new FileOutputStream(file);
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.close();
			Toast.makeText(activity, "帐号信息截图已保存到：" + file.getAbsolutePath(), Toast.LENGTH_LONG).show();
		} catch (IOException e) {
			Toast.makeText(activity, "截图保存失败，请牢记帐号密码！", Toast.LENGTH_LONG).show();
		}
	}
	
	/**
	 * 字节数转为可读大小
	 */
	public static String getSize(int size) {
		DecimalFormat df = new DecimalFormat("0.00");
		// Example: 1023 gives 1023B, 1536 gives 1.50KB and 5242880 gives 5.00MB. Negative sizes
		// fall into the byte branch, and the largest int prints as 2048.00MB.
		if (size < 1024) {
			return size + "B";
		} else if (size < 1024 * 1024) {
			return df.format(size / 1024f) + "KB";
		}
		return df.format(size / (1024f * 1024f)) + "MB";
	}
	
	/**
	 * 渠道文件中的数字配置
	 */
	public static int getConfigId(Context context, String name) {
		// Both config getters read through the MetaConfig instance for the given context.
		return MetaConfig.instance(context).getInt(name);
	}
	
	/**
	 * 渠道文件中的字符串配置
	 */
	public static String getConfigKey(Context context, String name) {
		return MetaConfig.instance(context).getString(name);
	}
}
