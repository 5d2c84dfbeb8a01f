/*
 * Carries one call-log row: a user name, phone number, uri, sort letter and image resource id,
 * each read and written through plain accessors.
 */
package com.velronex.etcall.beans;

public class CallLog {
	
	//姓名
	private String userName;
	
	private String userPhone;
	
	private String uri;
	
	/**
	 * Kept as a String rather than a char, so it may be null or hold more than one character.
	 */
	private String sortLetter;
	
	private int resId;
	
	
	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getUserPhone() {
		return userPhone;
	}

	public String getUri() {
		return uri;
	}

	public void setUri(String uri) {
		this.uri = uri;
	}



	public void setUserPhone(String userPhone) {
		this.userPhone = userPhone;
	}

	public String getSortLetter() {
		return sortLetter;
	}

	public void setSortLetter(String sortLetter) {
		this.sortLetter = sortLetter;
	}

	public int getResId() {
		return resId;
	}

	public void setResId(int resId) {
		this.resId = resId;
	}

	
}
