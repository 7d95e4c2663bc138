/*
 * Loads the asset named by SDK_CONFIG_FILENAME into a JSONObject and answers typed lookups from
 * it. The asset may hold plain JSON or Base64 text that decodes to JSON. instance builds one
 * shared object on its first call, and every getter reads from that parsed object.
 */
package com.zalteria.h5.game.tools;

import android.content.Context;
import android.util.Base64;

import java.io.IOException;
import java.io.InputStream;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取游戏配置文件
 */
public class ConfigTool {
	private static final String SDK_CONFIG_FILENAME = "sqh5_config";
	/**
	 * Shared instance, assigned only inside instance while holding the class lock.
	 */
	private static ConfigTool config;
	private JSONObject json = null;
	private ConfigTool(Context context) {
		try {
			InputStream is = context.getAssets().open(SDK_CONFIG_FILENAME);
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
				// Tries Base64 first. If the asset is plain JSON, decoding either throws, which is
				// ignored here, or yields text that fails the brace check, so the raw text is
				// kept.
				byte[] data = Base64.decode(config.getBytes(), Base64.DEFAULT);
				temp = new String(data, "UTF8");
			} catch (Exception e) {
			}
			// Decoded text replaces the raw text only if it is framed like a JSON object, starting
			// with "{" and ending with "}".
			if (temp != null && temp.startsWith("{") && temp.endsWith("}")) {
				config = temp;
			}
			json = new JSONObject(config);
		} catch (IOException e) {
			// A missing asset or unparsable JSON makes the constructor, and therefore instance,
			// throw IllegalStateException.
			throw new IllegalStateException(e);
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}
	
	/**
	 * Double-checked lazy creation. Only the context from the first call is used to read the
	 * asset; later contexts are ignored.
	 */
	public static ConfigTool instance(Context context) {
		if (config == null) {
			synchronized (ConfigTool.class) {
				if (config == null) {
					config = new ConfigTool(context);
				}
			}
		}
		return config;
	}
	
	/**
	 * A missing key or wrong type prints the exception and returns null. The numeric getters
	 * return 0 in that case, and getBoolean returns false.
	 */
	public String getString(String key) {
		try {
			return json.getString(key);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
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
