/*
 * Serializable holder for one millisecond timestamp.
 */
package com.tortetec.yuxinews.entity;

import java.io.Serializable;

/**
 * 发布日期：time为毫秒时间戳
 * 
 */
public class DateEntity implements Serializable {
	private long time;

	public long getTime() {
		return time;
	}

	public void setTime(long time) {
		this.time = time;
	}
}
