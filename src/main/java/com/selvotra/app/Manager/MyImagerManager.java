package com.selvotra.app.Manager;

import android.graphics.Bitmap;
import android.util.LruCache;

/**
 * Singleton memory cache of bitmaps, used by the basket for the picture of each recipe (keyed by
 * menuId).
 */
public class MyImagerManager {
    private static MyImagerManager instance;
    private final LruCache<String, Bitmap> memoryCache;

    private MyImagerManager() {
        // An eighth of the heap, counted in kilobytes.
        int cacheSize = (int) (Runtime.getRuntime().maxMemory() / 1024 / 8);
        memoryCache = new LruCache<String, Bitmap>(cacheSize) {
            @Override
            protected int sizeOf(String key, Bitmap bitmap) {
                return bitmap.getRowBytes() * bitmap.getHeight() / 1024;
            }
        };
    }

    public synchronized static MyImagerManager getInstance() {
        if (instance == null) {
            instance = new MyImagerManager();
        }
        return instance;
    }

    public Bitmap getBitmapFromMemCache(String key) {
        return memoryCache.get(key);
    }

    /**
     * A null key or bitmap is ignored.
     */
    public void addBitmapToMemoryCache(String key, Bitmap bitmap) {
        if (key != null && bitmap != null) {
            memoryCache.put(key, bitmap);
        }
    }

    public void removeImageCache(String key) {
        if (key != null) {
            memoryCache.remove(key);
        }
    }

    public void clearCache() {
        memoryCache.evictAll();
    }
}
