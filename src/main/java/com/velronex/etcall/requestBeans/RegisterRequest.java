/*
 * Nests the user part and the device part of a registration as two objects, each set separately.
 */
package com.velronex.etcall.requestBeans;

/**
 * Body of user/register_lan.
 */
public class RegisterRequest {
	private UinfRequest uinf;
	private DinfRequest dinf;

	public void setUinf(UinfRequest uinf) {
		this.uinf = uinf;
	}

	public void setDinf(DinfRequest dinf) {
		this.dinf = dinf;
	}
}
