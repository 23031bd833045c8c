/** Stand-in for Umeng share's QQShareContent: share content for one platform. */
package com.umeng.socialize.media;

public class QQShareContent extends BaseShareContent {
}
