/** Stand-in for Umeng share's UMShareAPI: logs forwarded activity results. */
package com.umeng.socialize;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class UMShareAPI {
	private static final UMShareAPI INSTANCE = new UMShareAPI();

	public static UMShareAPI get(Context context) {
		return INSTANCE;
	}

	/**
	 * Only logs; Umeng's passes the result to the platform's handler.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.i("UMShareAPI", "onActivityResult " + requestCode + " " + resultCode + " " + data);
	}
}
