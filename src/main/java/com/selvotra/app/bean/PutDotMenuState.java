/*
 * Tracks one device's cooking progress for a recipe: device name, recipe ID, remaining time and
 * its previous value, timestamps, last status and error code, and flags for completion, first
 * valid time and offline state. It holds state only. Each accessor reads or writes one field, so
 * nothing here updates lastTimeLeft, hasTime or timeDiff by itself, and callers must set them.
 */
package com.selvotra.app.bean;

import java.io.Serializable;

public class PutDotMenuState implements Serializable {

	private boolean isCompleted ; //是否制作完成
	private long menuId ;//菜谱Id
	private String deviceName ; //设备名称
	private long timeLeft ;
	private long lastTimeLeft ;
	private long localTime ;//获取的时间
	private int lastWorkStatus ; 
	private long mekedMenuTime ;
	private long timeDiff ;
	private long onlineTime ;//刷新的时间
	/**
	 * Starts at 0, the same value Java gives an unset int.
	 */
	private int errorCode = 0;//记录上个状态的errorCode
	/**
	 * Starts false and is never changed by this class, so callers call setHasTime(true) once the
	 * first usable timeLeft arrives.
	 */
	private boolean hasTime = false;//用来判断是否获取第一个有效的TimeLeft
	private DeviceState deviceState;
	private boolean isOffline;//当前设备是否在线

	public boolean isOffline() {
		return isOffline;
	}

	/**
	 * The parameter name differs from the field, so the assignment needs no this. The getter is
	 * isOffline and the setter is setOffline.
	 */
	public void setOffline(boolean offline) {
		isOffline = offline;
	}

	public int getErrorCode() {
		return errorCode;
	}

	public void setErrorCode(int errorCode) {
		this.errorCode = errorCode;
	}

	public boolean isHasTime() {
		return hasTime;
	}

	public void setHasTime(boolean hasTime) {
		this.hasTime = hasTime;
	}

	public DeviceState getDeviceState() {
		return deviceState;
	}

	public void setDeviceState(DeviceState deviceState) {
		this.deviceState = deviceState;
	}

	public long getMenuId() {
		return menuId;
	}
	public void setMenuId(long menuId) {
		this.menuId = menuId;
	}
	public long getTimeLeft() {
		return timeLeft;
	}
	public void setTimeLeft(long timeLeft) {
		this.timeLeft = timeLeft;
	}
	
	public long getLocalTime() {
		return localTime;
	}
	public void setLocalTime(long localTime) {
		this.localTime = localTime;
	}
	public long getLastTimeLeft() {
		return lastTimeLeft;
	}
	public void setLastTimeLeft(long lastTimeLeft) {
		this.lastTimeLeft = lastTimeLeft;
	}
	public String getDeviceName() {
		return deviceName;
	}
	public void setDeviceName(String deviceName) {
		this.deviceName = deviceName;
	}
	public boolean isCompleted() {
		return isCompleted;
	}
	public void setIsCompleted(boolean isCompleted) {
		this.isCompleted = isCompleted;
	}
	public int getLastWorkStatus() {
		return lastWorkStatus;
	}
	public void setLastWorkStatus(int lastWorkStatus) {
		this.lastWorkStatus = lastWorkStatus;
	}
	public long getMekedMenuTime() {
		return mekedMenuTime;
	}
	public void setMekedMenuTime(long mekedMenuTime) {
		this.mekedMenuTime = mekedMenuTime;
	}

	public long getTimeDiff() {
		return timeDiff;
	}

	public void setTimeDiff(long timeDiff) {
		this.timeDiff = timeDiff;
	}

	public long getOnlineTime() {
		return onlineTime;
	}

	public void setOnlineTime(long onlineTime) {
		this.onlineTime = onlineTime;
	}
}
