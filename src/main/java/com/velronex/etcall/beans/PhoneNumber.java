/*
 * Pairs one number string with an int type code, both set and read back unchanged; nothing here
 * validates or formats the number.
 */
package com.velronex.etcall.beans;

/**
 * One number of a phone contact.
 */
public class PhoneNumber {
	private String phoneNum;
	private int phoneType;

	public String getPhoneNum() {
		return phoneNum;
	}

	public void setPhoneNum(String phoneNum) {
		this.phoneNum = phoneNum;
	}

	public int getPhoneType() {
		return phoneType;
	}

	public void setPhoneType(int phoneType) {
		this.phoneType = phoneType;
	}
}
