/*
 * Describes the current device for a given user and channel, filling in the OS kind and version
 * automatically at construction.
 */
package com.velronex.etcall.beans;

import android.os.Build;

public class UserEquipmentInfo {
	private String userId;
	// 1-Android 2-IOS 3-...
	private int os;
	private int osVer;
	private String token;
	private String channel;

	/**
	 * os and osVer have no setters, so the values fixed here, 1 and the running API level such as
	 * 30, last for the object's life.
	 */
	public UserEquipmentInfo(String userId, String channel) {
		super();
		this.userId = userId;
		this.channel = channel;
		os = 1;
		osVer = Build.VERSION.SDK_INT;
	}

	public  String getUserId() {
		return userId;
	}

	public  int getOs() {
		return os;
	}

	public  int getOsVer() {
		return osVer;
	}

	public String getToken() {
		return null;
	}

	public String getChannel() {
		return channel;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public void setChannel(String channel) {
		this.channel = channel;
	}

	

}
