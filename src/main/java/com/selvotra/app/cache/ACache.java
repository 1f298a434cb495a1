package com.selvotra.app.cache;

import android.content.Context;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * File cache of Serializable objects, one file per key under a folder of the cache directory.
 * Each file holds the expiry time (milliseconds) followed by the object. An expired entry is kept
 * and still returned by getAsObject, so callers can fall back to it when offline; isCacheTimeout
 * tells whether it has expired.
 */
public class ACache {
    private static final Map<String, ACache> instances = new HashMap<String, ACache>();
    private final File cacheDir;

    private ACache(File cacheDir) {
        this.cacheDir = cacheDir;
        cacheDir.mkdirs();
    }

    /**
     * The cache in folder dirName of the app's cache directory, or of its external cache directory
     * when external is true and one is available.
     */
    public static synchronized ACache get(Context context, String dirName, boolean external) {
        File root = external && context.getExternalCacheDir() != null
                ? context.getExternalCacheDir() : context.getCacheDir();
        File dir = new File(root, dirName);
        ACache cache = instances.get(dir.getAbsolutePath());
        if (cache == null) {
            cache = new ACache(dir);
            instances.put(dir.getAbsolutePath(), cache);
        }
        return cache;
    }

    /**
     * Stores value under key; it expires saveTime seconds from now.
     */
    public synchronized void put(String key, Serializable value, int saveTime) {
        ObjectOutputStream out = null;
        try {
            out = new ObjectOutputStream(new FileOutputStream(new File(cacheDir, key)));
            out.writeLong(System.currentTimeMillis() + saveTime * 1000L);
            out.writeObject(value);
        } catch (Exception e) {
            new File(cacheDir, key).delete();
        } finally {
            close(out);
        }
    }

    /**
     * The stored object, expired or not; null when there is none or it cannot be read.
     */
    public synchronized Object getAsObject(String key) {
        ObjectInputStream in = null;
        try {
            in = open(key);
            if (in == null) {
                return null;
            }
            in.readLong();
            return in.readObject();
        } catch (Exception e) {
            return null;
        } finally {
            close(in);
        }
    }

    /**
     * True when the entry has expired, and also when there is none.
     */
    public synchronized boolean isCacheTimeout(String key) {
        ObjectInputStream in = null;
        try {
            in = open(key);
            return in == null || System.currentTimeMillis() > in.readLong();
        } catch (Exception e) {
            return true;
        } finally {
            close(in);
        }
    }

    private ObjectInputStream open(String key) throws Exception {
        File file = new File(cacheDir, key);
        if (!file.exists()) {
            return null;
        }
        FileInputStream fis = new FileInputStream(file);
        try {
            return new ObjectInputStream(fis);
        } catch (Exception e) {
            close(fis);
            throw e;
        }
    }

    private static void close(Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
