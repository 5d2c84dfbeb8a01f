/*
 * Holds one address book entry in private fields. contactId, phoneType, uri and phoneCount have
 * setters only, so they can be written but not read back here. resId has a getter but no setter,
 * so getResId returns 0 for every Contact filled through these methods.
 */
package com.velronex.etcall.beans;

/**
 * One entry of the phone address book.
 */
public class Contact {
	private String contactId;
	private String contactName;
	private String sortLetter;
	private String sortString;
	private int phoneType;
	private String phoneNum;
	private String uri;
	private int phoneCount;
	/**
	 * No setter exists, so this stays 0.
	 */
	private int resId;

	public void setContactId(String contactId) {
		this.contactId = contactId;
	}

	public String getContactName() {
		return contactName;
	}

	public void setContactName(String contactName) {
		this.contactName = contactName;
	}

	public String getSortLetter() {
		return sortLetter;
	}

	public void setSortLetter(String sortLetter) {
		this.sortLetter = sortLetter;
	}

	public String getSortString() {
		return sortString;
	}

	public void setSortString(String sortString) {
		this.sortString = sortString;
	}

	public void setPhoneType(int phoneType) {
		this.phoneType = phoneType;
	}

	public String getPhoneNum() {
		return phoneNum;
	}

	public void setPhoneNum(String phoneNum) {
		this.phoneNum = phoneNum;
	}

	public void setUri(String uri) {
		this.uri = uri;
	}

	public void setPhoneCount(int phoneCount) {
		this.phoneCount = phoneCount;
	}

	public int getResId() {
		return resId;
	}
}
