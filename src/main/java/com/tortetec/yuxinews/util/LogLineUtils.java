/*
 * Gives the source file and line of whoever calls getLine, for log prefixes.
 */
package com.tortetec.yuxinews.util;

/**
 * 日志行号工具：返回调用处的文件名和行号
 * 
 */
public class LogLineUtils {

	/**
	 * 如 "[StartActivity.java:123] "
	 */
	public String getLine() {
		// Index 0 is getLine itself, and index 1 is its caller.
		StackTraceElement element = new Throwable().getStackTrace()[1];
		return "[" + element.getFileName() + ":" + element.getLineNumber() + "] ";
	}
}
