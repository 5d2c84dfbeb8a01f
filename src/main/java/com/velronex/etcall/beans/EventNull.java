package com.velronex.etcall.beans;

/**
 * EventBus event for a request that brought no data; httpStatusCode tells why (0 when not set).
 */
public class EventNull {
	private int httpStatusCode;

	public EventNull() {
	}

	public EventNull(int httpStatusCode) {
		this.httpStatusCode = httpStatusCode;
	}

	public int getHttpStatusCode() {
		return httpStatusCode;
	}

	public void setHttpStatusCode(int httpStatusCode) {
		this.httpStatusCode = httpStatusCode;
	}
}
