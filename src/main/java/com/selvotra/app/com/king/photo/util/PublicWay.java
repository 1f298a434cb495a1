/*
 * Static shared state: one activity list and two mutable picture limits, starting at 4 and 1.
 */
package com.selvotra.app.com.king.photo.util;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

public class PublicWay {
    public static List<Activity> activityList = new ArrayList<Activity>();
	/**要保留的最大图片数*/
	public static int num					= 4;
    /**要保留的成品照片的最大数*/
	public static int cookPhotoNum = 1;
}
