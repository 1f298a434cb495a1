/*
 * Holds two public static, non-final string values shared app-wide.
 */
package com.selvotra.app.application;

public class AppConfig {
	public static String SeasoningInitialization="Seasoning_Initialization";//调料初始化
	public static String Emptying="Emptying";//清空调料

}
