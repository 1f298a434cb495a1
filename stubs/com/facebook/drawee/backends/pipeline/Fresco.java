// Stand-in for Fresco's entry point: initialize(Context) is a no-op. The app loads no images
// through Fresco, and the real one needs native libraries.
package com.facebook.drawee.backends.pipeline;

import android.content.Context;

public class Fresco {

    private Fresco() {
    }

    public static void initialize(Context context) {
    }
}
