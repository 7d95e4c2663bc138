/*
 * Writes Android log lines under one tag, each prefixed with the SDK version. Any message whose
 * level is not LOG_LEVEL_TOP is dropped.
 */
package com.zalteria.h5.game.tools;

import android.util.Log;

/**
 * Log 工具类
 */
public class LogUtils {
	private static final boolean isDebug = false;
	private static final String TAG = "sqh5";
	private static final String HEAD = "(SDK_" + Constants.SDK_VERSION + ")";
	
	/**
	 * Filtering depends only on level; for example, level 2 (LOG_LEVEL_COMMON) prints nothing.
	 */
	public static void e(int level, String msg) {
		if (level == Constants.LOG_LEVEL_TOP)
			Log.e(TAG, HEAD + msg);
	}
	
	public static void i(int level, String msg) {
		if (level == Constants.LOG_LEVEL_TOP)
			Log.i(TAG, HEAD + msg);
	}
	
	public static void w(int level, String msg) {
		if (level == Constants.LOG_LEVEL_TOP)
			Log.w(TAG, HEAD + msg);
	}
}
