/** Stand-in for Umeng feedback's FeedbackAgent: logs sync and feedback-page requests. */
package com.umeng.fb;

import android.content.Context;
import android.util.Log;

public class FeedbackAgent {
	private static final String TAG = "FeedbackAgent";

	public FeedbackAgent(Context context) {
	}

	public void sync() {
		Log.i(TAG, "sync");
	}

	/**
	 * Only logs; Umeng's agent opens its feedback page.
	 */
	public void startFeedbackActivity() {
		Log.i(TAG, "startFeedbackActivity");
	}
}
