/*
 * Holds one process-wide Volley RequestQueue.
 */
package com.tortetec.yuxinews.util;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

/**
 * Volley请求队列（单例）
 * 
 */
public class VolleyTool {

	private static VolleyTool mInstance;
	private RequestQueue mRequestQueue;

	private VolleyTool(Context context) {
		// The application context keeps the queue from holding on to an Activity.
		mRequestQueue = Volley.newRequestQueue(context.getApplicationContext());
	}

	/**
	 * Synchronized so concurrent first calls create one queue. Later context arguments are
	 * ignored.
	 */
	public static synchronized VolleyTool getInstance(Context context) {
		if (mInstance == null) {
			mInstance = new VolleyTool(context);
		}
		return mInstance;
	}

	public RequestQueue getmRequestQueue() {
		return mRequestQueue;
	}
}
