/*
 * Reads a config entry from META-INF in the app's own installed APK and parses it into a
 * JSONObject held by one shared instance. The constructor scans the APK as a zip, reads the first
 * entry whose name starts with META-INF/ plus CONFIG_NAME, accepts plain or Base64-encoded JSON,
 * and then closes the archive. Unlike ConfigTool, failures are only logged, and json is left null.
 */
package com.zalteria.h5.game.tools;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.util.Base64;

import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取游戏配置文件
 */
public class MetaConfig {
	private static MetaConfig config;
	private JSONObject json = null;
	private MetaConfig(Context context) {
		ApplicationInfo appinfo = context.getApplicationInfo();
		// Path of the installed APK, which is opened below as a zip archive.
		String sourceDir = appinfo.sourceDir;
		String meta = "META-INF/" + Constants.CONFIG_NAME;
		ZipFile zipfile = null;
		try {
			zipfile = new ZipFile(sourceDir);
			Enumeration<?> entries = zipfile.entries();
			while (entries.hasMoreElements()) {
				ZipEntry entry = (ZipEntry) entries.nextElement();
				// This is a prefix match, so names that continue past CONFIG_NAME also match. The
				// first match in zip order wins, and the loop stops after it.
				if (entry.getName().startsWith(meta)) {
					InputStream is = zipfile.getInputStream(entry);
					byte[] buffer = new byte[1024];
					StringBuffer sb = new StringBuffer();
					int len;
					while ((len = is.read(buffer)) != -1) {
						sb.append(new String(buffer, 0, len));
					}
					is.close();
					String config = sb.toString();
					String temp = null;
					try {
						// Same rule as ConfigTool: decoded text is used only if it starts with "{"
						// and ends with "}", otherwise the raw entry text is parsed.
						byte[] data = Base64.decode(config.getBytes(), Base64.DEFAULT);
						temp = new String(data, "UTF8");
					} catch (Exception e) {
					}
					if (temp != null && temp.startsWith("{") && temp.endsWith("}")) {
						config = temp;
					}
					json = new JSONObject(config);
					break;
				}
			}
		} catch (IOException e) {
			// On an I/O or JSON error, or when no entry matches, json stays null and getJson
			// returns null.
			e.printStackTrace();
		} catch (JSONException e) {
			LogUtils.e(Constants.LOG_LEVEL_TOP, "MetaConfig:json格式错误>>>>");
			e.printStackTrace();
		} finally {
			// Closed in finally, so the APK handle is released whether or not the entry was found
			// or parsed.
			if (zipfile != null) {
				try {
					zipfile.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	/**
	 * Double-checked lazy creation. The context from the first call decides which APK is read.
	 */
	public static MetaConfig instance(Context context) {
		if (config == null) {
			synchronized (MetaConfig.class) {
				if (config == null) {
					config = new MetaConfig(context);
				}
			}
		}
		return config;
	}
	
	public JSONObject getJson() {
		return json;
	}
	
	/**
	 * A missing key or wrong type is printed and gives null here; the getters below give false or
	 * 0 instead.
	 */
	public String getString(String key) {
		String s = null;
		try {
			s = json.getString(key);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return s;
	}
	
	public boolean getBoolean(String key) {
		boolean b = false;
		try {
			b = json.getBoolean(key);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return b;
	}
	
	public int getInt(String key) {
		int i = 0;
		try {
			i = json.getInt(key);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return i;
	}
	
	public double getDouble(String key) {
		double d = 0;
		try {
			d = json.getDouble(key);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return d;
	}
	
	public long getLong(String key) {
		long l = 0;
		try {
			l = json.getLong(key);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return l;
	}
}
