/*
 * Serializable holder pairing a list of IndexImage items with a Long time value, both set and read
 * through plain accessors that store and return the same references.
 */
package com.tortetec.yuxinews.entity;

import java.io.Serializable;
import java.util.List;

public class IndexImageList implements Serializable {
	private List<IndexImage> imglist;
	private Long time;

	public List<IndexImage> getImglist() {
		return imglist;
	}

	public void setImglist(List<IndexImage> imglist) {
		this.imglist = imglist;
	}

	public Long getTime() {
		return time;
	}

	public void setTime(Long time) {
		this.time = time;
	}
}
