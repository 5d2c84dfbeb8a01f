/*
 * Holds one company's settings: its id and name, private-network addresses for the app, SIP proxy
 * and push service, the extension limit, the contact-list version and a video value, all through
 * plain accessors.
 */
package com.velronex.etcall.beans;

public class CompList {
	private String compid;
	private String cname;
	private String lan_app;//app专网地址格式为ip:port
	private String lan_sip;//sip proxy地址格式为ip:port
	private String lan_pusha;//pusha专网地址格式为ip:port
	/**
	 * An int that defaults to 0 when never set, unlike IPSettingBean, where the same name is a
	 * String.
	 */
	private int maxuser;//最大分机数
	private String contact;//下发通讯录版本号
	/**
	 * Stored as a String here but as an int in IPSettingBean.
	 */
	private String video;
	public String getVideo() {
		return video;
	}
	public void setVideo(String video) {
		this.video = video;
	}
	public String getContact() {
		return contact;
	}
	public void setContact(String contact) {
		this.contact = contact;
	}
	public String getCname() {
		return cname;
	}
	public void setCname(String cname) {
		this.cname = cname;
	}
	public String getCompid() {
		return compid;
	}
	public void setCompid(String compid) {
		this.compid = compid;
	}
	public int getMaxuser() {
		return maxuser;
	}
	public void setMaxuser(int maxuser) {
		this.maxuser = maxuser;
	}
	public String getLan_app() {
		return lan_app;
	}
	public void setLan_app(String lan_app) {
		this.lan_app = lan_app;
	}
	public String getLan_sip() {
		return lan_sip;
	}
	public void setLan_sip(String lan_sip) {
		this.lan_sip = lan_sip;
	}
	public String getLan_pusha() {
		return lan_pusha;
	}
	public void setLan_pusha(String lan_pusha) {
		this.lan_pusha = lan_pusha;
	}
	
	
}
