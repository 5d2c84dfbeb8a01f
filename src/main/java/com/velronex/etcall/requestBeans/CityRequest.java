/*
 * Holds the one city name sent in this request; it is set before sending.
 */
package com.velronex.etcall.requestBeans;

/**
 * Body of sys/get_acode.
 */
public class CityRequest {
	private String city;

	public void setCity(String city) {
		this.city = city;
	}
}
