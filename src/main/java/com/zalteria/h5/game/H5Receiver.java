/*
 * Reacts to a finished system download. If the download id was stored in shared preferences under
 * its own string key, it looks up the file's local URI through DownloadManager and opens the
 * package installer on it. It then removes that key. Any exception in these steps is only logged.
 */
package com.zalteria.h5.game;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;

import com.zalteria.h5.game.tools.Constants;
import com.zalteria.h5.game.tools.LogUtils;

public class H5Receiver extends BroadcastReceiver{
	@Override
	public void onReceive(Context context, Intent intent) {
		try{
			long downloadId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1); 
			SharedPreferences sq_h5_info= context.getSharedPreferences(Constants.DATA_KEY,
					Context.MODE_PRIVATE); 
			// A download matches only when the stored value equals its id; ids that were never
			// stored read as 0 and are skipped.
			long reference =sq_h5_info.getLong(String.valueOf(downloadId), 0);	
			if (reference == downloadId) {  
				DownloadManager dManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);  
				Intent install = new Intent(Intent.ACTION_VIEW);  
				DownloadManager.Query query = new DownloadManager.Query().setFilterById(reference);//筛选下载任务，传入任务ID，可变参数  
				Cursor c = dManager.query(query);
				c.moveToFirst();
				String path = c.getString(c.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI));
				Uri downloadedFileUri = Uri.parse(path);
				install.setDataAndType(downloadedFileUri, "application/vnd.android.package-archive");  
				// NEW_TASK is required because a receiver's context has no activity task to start
				// into.
				install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);  
				context.startActivity(install);	
				SharedPreferences.Editor edit=sq_h5_info.edit();
				edit.remove(String.valueOf(reference));
		        edit.commit();	          	
			}
		}catch(Exception e){
			LogUtils.w(Constants.LOG_LEVEL_TOP,"sq_h5_receiver:open apk error>>>>>>>>>");
		}		
	}	
}
