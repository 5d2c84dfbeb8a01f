package com.velronex.etcall.beans;

/**
 * The staff record found for a registration.
 */
public class UserDoc {
	private String name;
	private String mobile;

	public String getName() {
		return name;
	}

	public String getMobile() {
		return mobile;
	}
}
