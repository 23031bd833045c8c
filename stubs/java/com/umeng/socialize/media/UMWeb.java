/** Stand-in for Umeng share's UMWeb: a web page to share (URL, title, thumbnail, description). */
package com.umeng.socialize.media;

public class UMWeb {
	private final String url;
	private String title, description;
	private UMImage thumb;

	public UMWeb(String url) {
		this.url = url;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setThumb(UMImage thumb) {
		this.thumb = thumb;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getUrl() {
		return url;
	}

	@Override
	public String toString() {
		return "UMWeb[url=" + url + ", title=" + title + ", thumb=" + thumb + ", description=" + description + "]";
	}
}
