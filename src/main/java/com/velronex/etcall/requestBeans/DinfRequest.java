package com.velronex.etcall.requestBeans;

/**
 * The device part of a registration; os 1 is Android.
 */
public class DinfRequest {
	private int os;

	public void setOs(int os) {
		this.os = os;
	}
}
