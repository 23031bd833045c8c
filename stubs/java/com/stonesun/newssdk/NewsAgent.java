/** Stand-in for the Stonesun news SDK's NewsAgent: a registry of share hooks, content pages and recommendation fragments. */
package com.stonesun.newssdk;

import android.content.Context;
import android.util.Log;

import com.stonesun.newssdk.activity.ContentViewActivity;
import com.stonesun.newssdk.fragment.NewsAFragment;
import com.stonesun.newssdk.sharesdk.NewsSDKShare;

import java.util.HashMap;
import java.util.Map;

public class NewsAgent {
	private static final String TAG = "NewsAgent";
	private static final Map<String, NewsSDKShare> shares = new HashMap<String, NewsSDKShare>();
	private static final Map<String, Class<? extends ContentViewActivity>> contents = new HashMap<String, Class<? extends ContentViewActivity>>();
	private static final Map<String, NewsAFragment> fragments = new HashMap<String, NewsAFragment>();
	private static boolean debug;

	public static void init(Context context) {
		Log.i(TAG, "init");
	}

	public static void setDebugMode(boolean debugMode) {
		debug = debugMode;
	}

	public static void setShowShare(NewsSDKShare share, String contentName) {
		shares.put(contentName, share);
	}

	public static void setContentViewActivity(ContentViewActivity activity, String contentName) {
		contents.put(contentName, activity.getClass());
	}

	public static NewsAFragment createDefaultRecomFragment(String name, String tag, String contentName) {
		NewsAFragment f = new NewsAFragment();
		f.setRecom(tag, contentName);
		fragments.put(name, f);
		return f;
	}

	public static NewsAFragment getDefaultRecomFragment(String name) {
		return fragments.get(name);
	}

	/** The content page class registered under contentName, or null. */
	public static Class<? extends ContentViewActivity> getContentViewActivityClass(String contentName) {
		return contents.get(contentName);
	}

	/** The share hook registered under contentName, or null. */
	public static NewsSDKShare getShowShare(String contentName) {
		return shares.get(contentName);
	}
}
