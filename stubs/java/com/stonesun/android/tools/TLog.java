/** Stand-in for the Stonesun SDK's TLog: writes its message to android.util.Log. */
package com.stonesun.android.tools;

import android.util.Log;

public class TLog {
	public static void log(String msg) {
		Log.i("TLog", String.valueOf(msg));
	}
}
