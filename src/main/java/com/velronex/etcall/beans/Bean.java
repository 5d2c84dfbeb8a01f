package com.velronex.etcall.beans;

/**
 * A plain reply: code 0 is success, msg is the text shown to the user.
 */
public class Bean {
	private int code;
	private String msg;

	public int getCode() {
		return code;
	}

	public String getMsg() {
		return msg;
	}
}
