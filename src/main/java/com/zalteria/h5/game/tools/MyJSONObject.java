/*
 * Overrides put so that null values are stored as empty strings, which keeps every key present in
 * the JSON.
 */
package com.zalteria.h5.game.tools;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 传给页面 sdkShellInit 的 JSON 数据：取不到的值存为空字符串，页面总能拿到每个字段
 */
public class MyJSONObject extends JSONObject {
	@Override
	public JSONObject put(String name, Object value) throws JSONException {
		return super.put(name, value == null ? "" : value);
	}
}
