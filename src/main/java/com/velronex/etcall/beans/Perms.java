/*
 * Groups four call-permission values, each a String left null until set; ComboBean links one
 * instance through its perms field.
 */
package com.velronex.etcall.beans;

public class Perms {
	//内部通话
	private String inner;
	
	//国际通话
	private String idd;
	
	//国内长途
	private String ldd;
	
	//本地呼出
	private String loc;

	public String getInner() {
		return inner;
	}

	public void setInner(String inner) {
		this.inner = inner;
	}

	public String getIdd() {
		return idd;
	}

	public void setIdd(String idd) {
		this.idd = idd;
	}

	public String getLdd() {
		return ldd;
	}

	public void setLdd(String ldd) {
		this.ldd = ldd;
	}

	public String getLoc() {
		return loc;
	}

	public void setLoc(String loc) {
		this.loc = loc;
	}

	
	
	
	
}
