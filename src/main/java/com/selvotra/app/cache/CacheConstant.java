/*
 * Shared CacheSetting instances, each naming a cache key and its timeout.
 */
package com.selvotra.app.cache;

public class CacheConstant {
    /**
     * 60 * 60 * 2 = 7200, which is 1440 times the 5 used by the user-centre settings.
     */
    public static final CacheSetting FIRST_CLASSIFY_LIST_SETTING = new CacheSetting("first_classify_list",
            60 * 60 * 2);

    public static final CacheSetting USERCENTER_FAVORITE_SETTING = new CacheSetting(
            "usercenter_favorite", 5);

    public static final CacheSetting USERCENTER_COOKED_SETTING = new CacheSetting(
            "usercenter_cooked", 5);

    public static final CacheSetting USERCENTER_CREATE_SETTING = new CacheSetting("usercenter_create", 5);
}
