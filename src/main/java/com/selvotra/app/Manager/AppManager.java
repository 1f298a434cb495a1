/*
 * Keeps the app's live activities in one shared stack so they can be finished one class at a time,
 * all at once, or as part of exiting the process. The single instance is created lazily under a
 * class lock. The stack itself is created on the first addActivity call, so every other method
 * treats a null stack as empty. Entries leave the stack only through removeActivity or the clear
 * at the end of finishAllActivity; finishActivity finishes matching activities but leaves them
 * stacked.
 */
package com.selvotra.app.Manager;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;

import java.util.Stack;

/**
 * 应用程序Activity管理类：用于Activity管理和应用程序退出
 * 管理app所有的Activity
 * 
 */
public class AppManager {

	private static AppManager appManager = null;
	private Stack<Activity> stackActivity;

	// don't allow to be instantiated:确保类的实例只有一个
	private AppManager() {
	}

	/**
	 * 单例实现
	 * 
	 * @return
	 */
	public static AppManager getInstance() {
		// The outer test skips the lock once the instance exists. The inner test stops two threads
		// that both saw null from each creating an instance.
		if (appManager == null) {
			synchronized (AppManager.class) {
				if (appManager == null) {
					appManager = new AppManager();
				}
			}
		}
		return appManager;

	}

	/**
	 * 添加Activity到堆栈
	 */
	public void addActivity(Activity activity) {
		if (stackActivity == null) {
			stackActivity = new Stack<Activity>();
		}
		stackActivity.add(activity);
	}

	/**
	 * 结束制定的Activit
	 * 
	 * @param cls
	 */
	public void finishActivity(Class<?> cls) {
		if (stackActivity != null) {
			for (Activity activity : stackActivity) {
				// This is an exact class match, so a subclass of cls is not finished. Every
				// stacked instance of cls is finished, not just the top one.
				if (activity.getClass().equals(cls)) {
					activity.finish();
				}
			}
		}
	}

	/**
	 * 结束Activity栈中的所有Activity
	 */
	public void finishAllActivity() {
		if (stackActivity == null) {
			return;
		}
		for (int i = 0; i < stackActivity.size(); i++) {
			if (stackActivity.get(i) != null) {
				stackActivity.get(i).finish();
			}
		}
		// The stack is cleared only after the loop so the indexes stay valid while finishing;
		// after this, getStackActivitySize reports 0.
		stackActivity.clear();
	}

	/**
	 * 移除指定的activity
	 * 
	 * @param activity
	 */
	public void removeActivity(Activity activity) {
		if (stackActivity != null && activity != null) {
			stackActivity.remove(activity);
		}
	}

	/**
	 * 退出应用程序
	 */
	public void appExit(Context context) {
		try {

			finishAllActivity();
			ActivityManager activityManager = (ActivityManager) context
					.getSystemService(Context.ACTIVITY_SERVICE);
			activityManager.killBackgroundProcesses(context.getPackageName());
			// This line is reached only if finishing and the background-kill request did not
			// throw. The catch below swallows any exception, so the process keeps running in that
			// case.
			System.exit(0);

		} catch (Exception e) {
		}
	}

	/**
	 * 得到堆栈里Activity的个数
	 * @return
	 */
	public int getStackActivitySize(){
		return stackActivity == null ? 0 : stackActivity.size();
	}
}
