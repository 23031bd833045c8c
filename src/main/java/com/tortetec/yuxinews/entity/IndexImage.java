/*
 * Serializable start-image data. AdvActivity receives it as a serializable intent extra and opens
 * toUrl in MainActivity when the image is tapped.
 */
package com.tortetec.yuxinews.entity;

import java.io.Serializable;

/**
 * 启动页图片
 * 
 */
public class IndexImage implements Serializable {
	private String logo;
	private String title;
	/**
	 * AdvActivity acts on a tap only when this is not empty.
	 */
	private String toUrl;
	private String time;

	public String getLogo() {
		return logo;
	}

	public void setLogo(String logo) {
		this.logo = logo;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getToUrl() {
		return toUrl;
	}

	public void setToUrl(String toUrl) {
		this.toUrl = toUrl;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}
}
