/** Stand-in for the Stonesun news SDK's share hook: the app shares an item's URL. */
package com.stonesun.newssdk.sharesdk;

import android.content.Context;

public abstract class NewsSDKShare {
	public abstract void showShare(String shareUrl, Context ctx);
}
