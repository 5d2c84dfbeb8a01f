package com.velronex.etcall.beans;

/**
 * The SMS check code the server sent.
 */
public class SmsCode {
	private String checkcode;

	public String getCheckcode() {
		return checkcode;
	}
}
