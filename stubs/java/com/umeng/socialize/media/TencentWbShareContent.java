/** Stand-in for Umeng share's TencentWbShareContent: share content for one platform. */
package com.umeng.socialize.media;

public class TencentWbShareContent extends BaseShareContent {
}
