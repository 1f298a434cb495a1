package com.selvotra.app.com.king.photo.util;

import android.content.Context;

/**
 * Holds the application context for the photo picker classes.
 */
public class Res {
    private static Context context;

    public static void init(Context c) {
        context = c.getApplicationContext();
    }
}
