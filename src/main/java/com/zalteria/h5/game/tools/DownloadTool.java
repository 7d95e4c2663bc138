/*
 * Downloads an APK over HTTP on a background thread into app-private storage, reports progress to
 * the caller's Handler, then opens the system installer. The file is named after the game, so a
 * later install finds the same path through getFile. Messages arrive in order: one
 * DOWNLOADING_FILE_MAX carrying the content length, one DOWNLOADING per chunk, then
 * DOWNLOAD_COMPLETE or DOWNLOAD_FAIL.
 */
package com.zalteria.h5.game.tools;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class DownloadTool {
	private Activity context;
	public DownloadTool(Activity context) {
		this.context = context;
	}
	
	/**
	 * Returns at once. All network and file work runs on a new thread, and the handler delivers
	 * the messages on its own looper thread.
	 */
	public void downFile(final String httpUrl, final Handler handler) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				File file = null;
				URL url;
				try {
					url = new URL(httpUrl);
					HttpURLConnection connection = (HttpURLConnection) url.openConnection();
					connection.setRequestMethod("GET");
					connection.setConnectTimeout(5000);
					// Any status other than 200 leaves file null, which is reported as
					// DOWNLOAD_FAIL below.
					if (connection.getResponseCode() == 200) {
						InputStream inputStream = connection.getInputStream();
						if (null != inputStream) {
							file = getFile();
							// Removes any earlier copy so the write starts from an empty file.
							delFile(file.getAbsolutePath());
							FileOutputStream fileOutputStream = new FileOutputStream(file);
							byte[] buffer = new byte[1024];
							int len = 0;
							int pro = 0;
							// This is -1 when the server sends no length, and it is passed on
							// unchanged as "max".
							int max = connection.getContentLength();
							Message mes = new Message();
							Bundle data = new Bundle();
							mes.what = Constants.DOWNLOADING_FILE_MAX;
							data.putInt("max", max);
							mes.setData(data);
							handler.sendMessage(mes);
							while ((len = inputStream.read(buffer)) != -1) {
								fileOutputStream.write(buffer, 0, len);
								// Running byte total. Each read of up to 1024 bytes sends one
								// DOWNLOADING message with this total; after three full reads
								// "pro" is 3072.
								pro += len;
								Message mes1 = new Message();
								Bundle data1 = new Bundle();
								mes1.what = Constants.DOWNLOADING;
								data1.putInt("pro", pro);
								mes1.setData(data1);
								handler.sendMessage(mes1);
							}
							fileOutputStream.close();
							fileOutputStream.flush();
						}
						inputStream.close();
					}
					handler.sendEmptyMessage(file != null ? Constants.DOWNLOAD_COMPLETE : Constants.DOWNLOAD_FAIL);
					if (file != null) {
						// The installer is launched from the download thread, right after the
						// completion message is queued.
						installApk(file);
					}
				} catch (MalformedURLException e) {
					e.printStackTrace();
					handler.sendEmptyMessage(Constants.DOWNLOAD_FAIL);
				} catch (IOException e) {
					e.printStackTrace();
					handler.sendEmptyMessage(Constants.DOWNLOAD_FAIL);
				}
			}
		}).start();
	}
	
	public File getFile() {
		return new File(context.getFilesDir(), getFileName());// 文件名用游戏名
	}
	
	/**
	 * 获取安装包文件名（游戏名.apk）
	 * @return
	 */
	public String getFileName() {
		return ApkInfo.getGameName(context) + ".apk";
	}
	
	/**
	 * 获取安装包默认路径
	 * @return
	 */
	public String getFilePath(String url) {
		return url.substring(url.lastIndexOf("/"), url.length());
	}
	
	/**
	 * 删除路径文件
	 * @param url
	 */
	public void delFile(String url) {
		File myFile = new File(url);
		if (myFile.exists()) {
			myFile.delete();
		}
	}
	
	public void installApk(File file) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		// The file is made world-readable before the install intent is built, because it sits in
		// app-private storage that another process must read.
		chmod(file.getAbsolutePath());
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
		context.startActivity(intent);
	}
	
	public static void chmod(String path){
			// Runs chmod as a separate process without waiting for it to finish; failures are only
			// printed.
			String[] chmodCmd = { "chmod", "644", path };// 安装器只需读取
			try {
				Runtime.getRuntime().exec(chmodCmd);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
}
