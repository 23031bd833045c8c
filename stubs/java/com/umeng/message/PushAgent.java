/** Stand-in for Umeng push's PushAgent: logs enable/disable. */
package com.umeng.message;

import android.content.Context;
import android.util.Log;

public class PushAgent {
	private static final String TAG = "PushAgent";
	private static PushAgent instance;

	private PushAgent() {
	}

	public static synchronized PushAgent getInstance(Context context) {
		if (instance == null) instance = new PushAgent();
		return instance;
	}

	/**
	 * Only logs; Umeng's enable registers the device for push messages.
	 */
	public void enable() {
		Log.i(TAG, "enable");
	}

	public void disable() {
		Log.i(TAG, "disable");
	}
}
