/*
 * Builds URL query strings from parameter maps for the login and register requests.
 */
package com.tortetec.yuxinews.core;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

/**
 * 接口参数工具
 * 
 */
public class ApiParams {

	/**
	 * 将参数转为url查询串 key=value&...，值按UTF-8编码，null按空串
	 * 
	 * @param params
	 * @return
	 */
	public static String mapToUrl2(Map<String, Object> params) {
		StringBuilder sb = new StringBuilder();
		for (Map.Entry<String, Object> entry : params.entrySet()) {
			// The separator goes before every entry except the first.
			if (sb.length() > 0) {
				sb.append("&");
			}
			Object value = entry.getValue();
			try {
				// Only the value is encoded, not the key. {UserName="a b"} gives "UserName=a+b",
				// and order follows the map's iteration order.
				sb.append(entry.getKey()).append("=").append(URLEncoder.encode(value == null ? "" : value.toString(), "UTF-8"));
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
		return sb.toString();
	}
}
