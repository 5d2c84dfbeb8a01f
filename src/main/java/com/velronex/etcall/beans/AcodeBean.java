/*
 * Holds a single acode string, which stays null until set.
 */
package com.velronex.etcall.beans;

public class AcodeBean {
	private String  acode;

	public String getAcode() {
		return acode;
	}

	public void setAcode(String acode) {
		this.acode = acode;
	};
	
	
}
