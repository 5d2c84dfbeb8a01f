/*
 * Holds session values in static fields: user details, a contact, a call record, a date string and
 * company info, each with a plain getter and setter. Nothing is loaded or saved to the database
 * here. Each getter returns null until its setter has been called, and a value set in one place is
 * seen everywhere in the process, with no synchronization between threads.
 */
package com.velronex.etcall.module.db;

import com.velronex.etcall.beans.CallRecordBeanCopy;
import com.velronex.etcall.beans.CompList;
import com.velronex.etcall.beans.Contact;
import com.velronex.etcall.beans.UserInformations;

/**
 * 用户数据
 */
public class UserInformation {
	private static UserInformations userInfor = null;
	private static Contact contact = null;
	private static CallRecordBeanCopy bean = null;
	private static String Date = null;
	private static CompList compInfo = null;
	
	public static CompList getCompInfo() {
		return compInfo;
	}
	public static void setCompInfo(CompList compInfo) {
		UserInformation.compInfo = compInfo;
	}
	public static String getDate() {
		return Date;
	}
	public static void setDate(String date) {
		Date = date;
	}
	public static CallRecordBeanCopy getBean() {
		return bean;
	}
	public static void setBean(CallRecordBeanCopy bean) {
		UserInformation.bean = bean;
	}
	public static Contact getContact() {
		return contact;
	}
	public static void setContact(Contact contact) {
		UserInformation.contact = contact;
	}
	public static UserInformations getUserInfor() {
		return userInfor;
	}
	public static void setUserInfor(UserInformations userInfor) {
		UserInformation.userInfor = userInfor;
	}
}
