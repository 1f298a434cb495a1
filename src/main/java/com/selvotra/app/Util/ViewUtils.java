/*
 * Generic findViewById wrappers whose unchecked cast lets the caller choose the view type; a wrong
 * type fails at the call site.
 */
package com.selvotra.app.Util;

import android.app.Activity;
import android.view.View;

public final class ViewUtils {
	@SuppressWarnings("unchecked")
	public static <E extends View> E findViewById(Activity activity, int id) {
		return (E) activity.findViewById(id);
	}

	@SuppressWarnings("unchecked")
	public static <E extends View> E findViewById(View view, int id) {
		return (E) view.findViewById(id);
	}

}
