/*
 * Starts the X5 web engine at process start: onCreate logs a timestamp, then passes an init
 * callback to QbSdk.initX5Environment. That callback later reports whether the engine view loaded,
 * and only logs the outcome with the time.
 */
package com.zalteria.h5.game;

import android.app.Application;
import android.util.Log;

import com.zalteria.h5.game.tools.Constants;
import com.zalteria.h5.game.tools.LogUtils;
import com.zalteria.h5.game.tools.Tool;
import com.tencent.smtt.sdk.QbSdk;

public class H5Application extends Application{
	@Override
	public void onCreate() {
		 super.onCreate();		 
    	 LogUtils.i(Constants.LOG_LEVEL_TOP, "启动x5内核时间："+Tool.getTime());
	        QbSdk.PreInitCallback cb=new QbSdk.PreInitCallback() {
				@Override
				public void onViewInitFinished(boolean status) {
					 //x5内核加载成功或失败后执行的回调
		            Log.d("app", " onViewInitFinished is " + status);	
				     // True means the X5 view loaded; false means it failed and the default engine
				     // is used by the SDK.
				     if(status){
				    	  LogUtils.i(Constants.LOG_LEVEL_TOP, "x5 内核初始化成功>>>>>>>>");
				    	  LogUtils.i(Constants.LOG_LEVEL_TOP, "x5 内核初始化成功时间："+Tool.getTime());
				     }else{
				    	  LogUtils.i(Constants.LOG_LEVEL_TOP, "x5 内核初始化失败>>>>>>>>");
				    	  LogUtils.i(Constants.LOG_LEVEL_TOP, "x5 内核初始化失败时间："+Tool.getTime());
				     }	
				}
				@Override
				public void onCoreInitFinished() {
				}
	        };
	        QbSdk.initX5Environment(getApplicationContext(), cb);
	}
}
