/*
 * Single callback reporting whether the work completed, together with a path string.
 */
package com.selvotra.app.Interface;

public interface OSSListeners {

    void getOSSListeners(boolean isComplete, String path);
}
