/** Stand-in for Umeng share's SinaShareContent: share content for one platform. */
package com.umeng.socialize.media;

public class SinaShareContent extends BaseShareContent {
}
