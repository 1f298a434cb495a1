/*
 * Read-only pair of a cache key prefix and the timeout passed to the cache when storing.
 */
package com.selvotra.app.cache;

public class CacheSetting {
    private String key;
    private int timeout;

    /**
     * Uses 60 * 60 = 3600 as the timeout.
     */
    public CacheSetting(String key) {
        this(key, 60 * 60);
    }

    public CacheSetting(String key, int timeout) {
        this.key = key;
        this.timeout = timeout;
    }

    public String getKey() {
        return key;
    }

    public int getTimeout() {
        return timeout;
    }
}
