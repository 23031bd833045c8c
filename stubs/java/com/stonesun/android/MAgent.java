/** Stand-in for the Stonesun SDK's MAgent: only records and logs the debug-mode switch. */
package com.stonesun.android;

import android.util.Log;

public class MAgent {
	private static boolean debug;

	public static void setDebugMode(boolean debugMode) {
		debug = debugMode;
		Log.i("MAgent", "setDebugMode " + debugMode);
	}
}
