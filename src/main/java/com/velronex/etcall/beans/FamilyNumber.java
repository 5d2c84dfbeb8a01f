package com.velronex.etcall.beans;

/**
 * One family number of the user.
 */
public class FamilyNumber {
	private String tel;

	public String getTel() {
		return tel;
	}
}
