/*
 * Holds the app's push-receive permission name as a string constant.
 */
package com.tortetec.yuxinews;

/**
 * 权限声明
 */
public final class Manifest {
    /**
     * 小米推送权限
     */
    public static final class permission {
        public static final String MIPUSH_RECEIVE="com.tortetec.yuxinews.permission.MIPUSH_RECEIVE";
    }
}
