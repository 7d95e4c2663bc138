/*
 * Static helpers that read device and package details from a Context: screen width, a persisted
 * random UUID, IMEI, MAC address, version name and app label. The IMEI, MAC and version lookups
 * catch their failures and return null instead of throwing.
 */
package com.zalteria.h5.game.tools;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;

import java.util.UUID;

/**
 * 设备与游戏包信息
 */
public class ApkInfo {
	
	/**
	 * 屏幕宽度
	 */
	public static int getWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}
	
	/**
	 * 设备随机ID，首次生成后存入 random_id
	 */
	public static String getRandomId(Context context, SharedPreferences sharedPreferences) {
		// The UUID is created once and stored under random_id. Later calls return the stored
		// value, so it stays the same until these preferences are cleared.
		String randomId = sharedPreferences.getString("random_id", null);
		if (randomId == null) {
			randomId = UUID.randomUUID().toString();
			sharedPreferences.edit().putString("random_id", randomId).commit();
		}
		return randomId;
	}
	
	public static String getImei(Context context) {
		// Any exception here is logged and the method returns null, including one from a null
		// manager.
		try {
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			return tm.getDeviceId();
		} catch (Exception e) {
			LogUtils.w(Constants.LOG_LEVEL_TOP, "ApkInfo:获取imei失败>>>>" + e);
		}
		return null;
	}
	
	public static String getMac(Context context) {
		try {
			// The same catch-and-return-null handling applies to the Wi-Fi lookup, so callers must
			// accept a null MAC.
			WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
			return wm.getConnectionInfo().getMacAddress();
		} catch (Exception e) {
			LogUtils.w(Constants.LOG_LEVEL_TOP, "ApkInfo:获取mac失败>>>>" + e);
		}
		return null;
	}
	
	/**
	 * 游戏版本名 versionName
	 */
	public static String getGameVersion(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * 游戏名称（应用标签）
	 */
	public static String getGameName(Context context) {
		return context.getPackageManager().getApplicationLabel(context.getApplicationInfo()).toString();
	}
}
