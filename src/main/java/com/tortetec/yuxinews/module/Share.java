/*
 * Replaces the news SDK's share hook so that it only logs the share URL.
 */
package com.tortetec.yuxinews.module;

import android.content.Context;

import com.stonesun.android.tools.TLog;
import com.stonesun.newssdk.sharesdk.NewsSDKShare;

public class Share extends NewsSDKShare{
    @Override
    public void showShare(String shareUrl, Context ctx) {
        TLog.log("a..................==" + shareUrl);

    }
}
