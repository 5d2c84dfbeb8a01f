package com.velronex.etcall.requestBeans;

/**
 * Body of the per-user lists: tariff, family numbers, feedback.
 */
public class FeeRequest {
	private String userid;

	public void setUserid(String userid) {
		this.userid = userid;
	}
}
