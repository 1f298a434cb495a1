/*
 * Formats dates and turns second counts into Chinese minute, second and hour text. The three
 * converters differ in how they treat leftover seconds. Each format call builds its own
 * SimpleDateFormat.
 */
package com.selvotra.app.Util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateUtil {

	public static String format(Date date, String formate) {
		SimpleDateFormat simpledate = new SimpleDateFormat(formate);
		String nowTime = simpledate.format(date);
		return nowTime;
	}

	public static Date plusTime(Date date, int second) {
		Calendar now = Calendar.getInstance();
		now.setTime(date);
		// The default Calendar is lenient, so a seconds value past 59 rolls into minutes, hours
		// and days. For example, 10:00:50 plus 20 gives 10:01:10, and a negative second count
		// moves back.
		now.set(Calendar.SECOND, now.get(Calendar.SECOND) + second);
		return now.getTime();
	}

	public static String parseTime(long time) {
		StringBuffer displayTime = new StringBuffer("");
		// Exactly 60 takes the seconds branch and gives 60秒. Above 60, leftover seconds round up:
		// 61 gives 2分钟, 120 gives 2分钟.
		if (time > 60) {
			long minute = time / 60;
			long second = time % 60;
			XLog.d("shijian", "minute::" + minute);
			XLog.d("shijian", "second::" + second);

			if (second > 0) {
				displayTime.append((1 + minute) + "分钟");
			} else {
				displayTime.append(minute + "分钟");
			}
		} else {
			displayTime.append(time + "秒");
		}
		return displayTime.toString();
	}

	public static String parseTimeEng(long time) {
		StringBuffer displayTime = new StringBuffer("");
		// From 60 up, partial minutes are cut off, so 119 gives 1分钟.
		if (time >= 60) {
			// 不足一分钟的部分直接舍去
			long minute = time / 60;
			long second = time % 60;
			displayTime.append(minute + "分钟");
		} else {
			displayTime.append(time + "秒");
		}
		return displayTime.toString();
	}

	public static String parseFriedDishToolbarTime(long time) {
		StringBuffer displayTime = new StringBuffer("");
		// From one hour up, leftover seconds are dropped, e.g. 3725 gives 1小时2分钟.
		if (time >= 3600) {
			long hour = time / 3600;
			time = time % 3600;
			long minute = time / 60;
			displayTime.append(hour + "小时" + minute + "分钟");
		} else if (time > 60) {
			long minute = time / 60;
			long second = time % 60;
			XLog.d("shijian", "菜篮子minute::" + minute);
			XLog.d("shijian", "菜篮子second::" + second);

			if (second > 0) {
				displayTime.append((1 + minute) + "分钟");
			} else {
				displayTime.append(minute + "分钟");
			}
		} else {
			displayTime.append(time + "秒");
		}
		return displayTime.toString();
	}
}
