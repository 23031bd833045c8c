/*
 * Converts JSON text to objects of a given class with one Gson instance.
 */
package com.tortetec.yuxinews.util;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;

/**
 * JSON转换工具（Gson）
 * 
 */
public class JSONUtil<T> {

	private Gson gson = new Gson();

	/**
	 * JSON字符串转对象
	 */
	public T JsonStrToObject(String jsonStr, Class<T> clazz) {
		// Gson exceptions reach the caller here, unlike in the list version.
		return gson.fromJson(jsonStr, clazz);
	}

	/**
	 * JSON数组字符串转对象列表，无法解析时返回null
	 */
	public List<T> JsonStrToObjectList(String jsonStr, Class<T> clazz) {
		try {
			// Text that is not a JSON array, or fails to parse, makes the method return null.
			JsonArray array = JsonParser.parseString(jsonStr).getAsJsonArray();
			List<T> list = new ArrayList<T>();
			for (JsonElement element : array) {
				// Each element is converted with clazz, since T is erased at runtime.
				list.add(gson.fromJson(element, clazz));
			}
			return list;
		} catch (Exception e) {
			return null;
		}
	}
}
