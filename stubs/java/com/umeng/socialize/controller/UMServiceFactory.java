/** Stand-in for Umeng's old share factory: hands out a logging UMSocialService. */
package com.umeng.socialize.controller;

import android.util.Log;

public class UMServiceFactory {
	public static UMSocialService getUMSocialService(String descriptor) {
		Log.i("UMServiceFactory", "getUMSocialService " + descriptor);
		return new UMSocialService();
	}
}
