/** Stand-in for Umeng's old share service: logs the media, image and text it is given and the panel opening. */
package com.umeng.socialize.controller;

import android.app.Activity;
import android.util.Log;

import com.umeng.socialize.media.BaseShareContent;
import com.umeng.socialize.media.UMImage;

public class UMSocialService {
	private static final String TAG = "UMSocialService";

	public void setShareMedia(BaseShareContent media) {
		Log.i(TAG, "setShareMedia " + media);
	}

	public void setShareImage(UMImage image) {
		Log.i(TAG, "setShareImage " + image);
	}

	public void setShareContent(String content) {
		Log.i(TAG, "setShareContent " + content);
	}

	/**
	 * Only logs, as the setters above do; Umeng's openShare shows the share panel.
	 */
	public void openShare(Activity activity, boolean forceLogin) {
		Log.i(TAG, "openShare panel opens on " + (activity == null ? "null" : activity.getClass().getSimpleName()));
	}
}
