package com.tortetec.yuxinews.core;

/**
 * 全局常量
 * 
 */
public class Globals {

	/** 取消更新后再次提示的间隔：一天（毫秒） */
	public static final long CANCEL_UPDATE_TIME = 24 * 60 * 60 * 1000L;
}
