/** Stand-in for Umeng share's QZoneShareContent: share content for one platform. */
package com.umeng.socialize.media;

public class QZoneShareContent extends BaseShareContent {
}
