/*
 * Holds one CheckUpdate under data, read through getData; there is no setter.
 */
package com.velronex.etcall.beans;

/**
 * Reply of sys/check_update.
 */
public class CheckUpdateBean {
	private CheckUpdate data;

	public CheckUpdate getData() {
		return data;
	}
}
