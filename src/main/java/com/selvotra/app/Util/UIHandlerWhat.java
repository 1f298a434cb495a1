/*
 * Distinct integer codes, numbered 1 through 20 with no gaps; as interface fields they are
 * implicitly public static final, so any class can read them.
 */
package com.selvotra.app.Util;

public interface UIHandlerWhat {
	int UPDATE_ROTATION = 1;
	int UPDATE_SERVICE = 2;
	int UPDATE_LOG = 3;
	int UPDATE_GRAM = 4;
	int UPDATE_STATUS = 5;
	int UPDATE_FRY = 6;
	int UPDATE_SWING = 7;
	int LOCK = 8;
	int UNLOCK = 9;
	int UPDATE_DTIME = 10;
	int UPDATE_LOG_STATE = 11;
	int UPDATE_COOKING_STATE = 12;
	int UPDATE_MOVE_STATE = 13;
	int UPDATE_FIREPOWER_STATE = 14;
	int UPDATE_UNIT_STATE = 15;
	int UPDATE_VALUE_STATE = 16;
	int UPDATE_TEMPERATURE_STATE = 17;
	int UPDATE_ERROR_STATE = 18;
	int UPDATE_LAST_TIME=19;
	int UPDATE_POWER_TEMP=20;
}
