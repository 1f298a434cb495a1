/*
 * Runs a Runnable on a view's next animation frame through the API 16 method.
 */
package com.selvotra.app.com.king.photo.zoom;

import android.annotation.TargetApi;
import android.view.View;

@TargetApi(16)
public class SDK16 {
	public static void postOnAnimation(View v, Runnable r) {
		v.postOnAnimation(r);
	}
}
