/** Stand-in for Umeng share's ShareAction: reports start, then result or error, to its listener. */
package com.umeng.socialize;

import android.app.Activity;
import android.util.Log;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMWeb;

public class ShareAction {
	private static final String TAG = "ShareAction";
	private SHARE_MEDIA platform;
	private UMWeb media;
	private UMShareListener callback;

	public ShareAction(Activity activity) {
	}

	public ShareAction setPlatform(SHARE_MEDIA platform) {
		this.platform = platform;
		return this;
	}

	public ShareAction withMedia(UMWeb media) {
		this.media = media;
		return this;
	}

	public ShareAction setCallback(UMShareListener callback) {
		this.callback = callback;
		return this;
	}

	/**
	 * Opens no platform app: calls onStart, then at once onResult or onError, and never onCancel,
	 * unlike Umeng's ShareAction.
	 */
	public void share() {
		Log.i(TAG, "share " + platform + " " + media);
		if (callback == null) return;
		callback.onStart(platform);
		if (platform != null && media != null && media.getUrl() != null && !media.getUrl().isEmpty()) {
			callback.onResult(platform);
		} else {
			callback.onError(platform, new IllegalArgumentException("share needs a platform and a media with a URL"));
		}
	}
}
