/*
 * Process-wide holder of the init listener. getInstance lazily creates one instance bound to the
 * first activity passed. initSdk stores the listener in a static field before handing
 * initialisation to Tool.init along with the preferences.
 */
package com.zalteria.h5.game.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.zalteria.h5.game.listener.InitCallBackListener;
import com.zalteria.h5.game.tools.Constants;
import com.zalteria.h5.game.tools.Tool;

public class H5Sdk {

	public static H5Sdk instance;
	public Activity context;
	public static boolean hasInit = false;
	public static InitCallBackListener inListener;
	public  SharedPreferences sharedPreferences;


	public static H5Sdk getInstance(Activity context) {

		// Later calls with another activity reuse the first instance and keep its context.
		if (instance == null) {
			instance = new H5Sdk(context);
		}

		return instance;
	}

	H5Sdk(Activity context) {
		this.context = context; 
		//获取SharedPreferences实例对象
		sharedPreferences = context.getSharedPreferences(Constants.DATA_KEY, Context.MODE_PRIVATE);
	}

	/**
	 * 初始化sdk
	 * 
	 * @param context
	 *            Activity
	 * @param listener
	 *            初始化回调
	 */
	public void initSdk(Activity context, InitCallBackListener listener) {
		//回调对象
		inListener = listener;
		Tool.init(context,sharedPreferences);
	}
	
}
