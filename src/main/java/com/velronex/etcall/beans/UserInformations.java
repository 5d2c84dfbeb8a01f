/*
 * Holds the profile texts with plain getters and setters; every field, birthday included, is a
 * string stored as given.
 */
package com.velronex.etcall.beans;

/**
 * The user profile; sex "0" is male.
 */
public class UserInformations {
	private String name;
	/**
	 * Sex is text compared by value, not an int; nothing here rejects values other than the
	 * documented one.
	 */
	private String sex;
	private String bthd;
	private String mobile;
	private String avatar;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public String getBthd() {
		return bthd;
	}

	public void setBthd(String bthd) {
		this.bthd = bthd;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}
}
