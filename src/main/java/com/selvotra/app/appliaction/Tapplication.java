/*
 * Application subclass holding a static RemoteIp string; onCreate adds nothing.
 */
package com.selvotra.app.appliaction;

import android.app.Application;

public class Tapplication extends Application{
	
		public static String RemoteIp="203.0.113.10";
	
	@Override
	public void onCreate() {
		super.onCreate();
	}

}
