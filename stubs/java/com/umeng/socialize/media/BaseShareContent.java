/** Stand-in base for Umeng's old per-platform share contents: title, text, target URL and image. */
package com.umeng.socialize.media;

public class BaseShareContent {
	private String title, text, url;
	private UMImage image;

	public void setTitle(String title) {
		this.title = title;
	}

	public void setShareContent(String text) {
		this.text = text;
	}

	public void setTargetUrl(String url) {
		this.url = url;
	}

	public void setShareImage(UMImage image) {
		this.image = image;
	}

	@Override
	public String toString() {
		return getClass().getSimpleName() + "[title=" + title + ", text=" + text + ", url=" + url + ", image=" + image + "]";
	}
}
