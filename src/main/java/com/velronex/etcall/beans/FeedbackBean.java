package com.velronex.etcall.beans;

/**
 * One feedback of the user; status "0" is not yet answered.
 */
public class FeedbackBean {
	private String con;
	private String tm;
	private String status;

	public String getCon() {
		return con;
	}

	public String getTm() {
		return tm;
	}

	public String getStatus() {
		return status;
	}
}
