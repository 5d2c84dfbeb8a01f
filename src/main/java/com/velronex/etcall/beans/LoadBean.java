package com.velronex.etcall.beans;

/**
 * Reply of an upload; code 0 is success.
 */
public class LoadBean {
	private int code;

	public int getCode() {
		return code;
	}
}
