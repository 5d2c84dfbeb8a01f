/*
 * Read through getData().getFriends(). Each FriendsBean has a getter and setter for all nine
 * fields, so entries can be changed after parsing. eid is an int and empid a String, and neither
 * is derived from the other.
 */
package com.velronex.etcall.beans;

import java.util.List;

/**
 * Reply of contact/get_friends; sortLetter and sortString are filled locally.
 */
public class EtcallContactsBean {
	private DataBean data;

	public DataBean getData() {
		return data;
	}

	public static class DataBean {
		private List<FriendsBean> friends;

		public List<FriendsBean> getFriends() {
			return friends;
		}

		/**
		 * The only friend class in this document that can be both read and written, so sorting
		 * code can add its values in place.
		 */
		public static class FriendsBean {
			private int eid;
			private String empid;
			private String empmail;
			private String empmobile;
			private String empname;
			private String emptelno;
			private String avatar;
			/**
			 * Same pair of names as sortLetter and sortString in Contact.
			 */
			private String sortLetter;
			private String sortString;

			public int getEid() {
				return eid;
			}

			public void setEid(int eid) {
				this.eid = eid;
			}

			public String getEmpid() {
				return empid;
			}

			public void setEmpid(String empid) {
				this.empid = empid;
			}

			public String getEmpmail() {
				return empmail;
			}

			public void setEmpmail(String empmail) {
				this.empmail = empmail;
			}

			public String getEmpmobile() {
				return empmobile;
			}

			public void setEmpmobile(String empmobile) {
				this.empmobile = empmobile;
			}

			public String getEmpname() {
				return empname;
			}

			public void setEmpname(String empname) {
				this.empname = empname;
			}

			public String getEmptelno() {
				return emptelno;
			}

			public void setEmptelno(String emptelno) {
				this.emptelno = emptelno;
			}

			public String getAvatar() {
				return avatar;
			}

			public void setAvatar(String avatar) {
				this.avatar = avatar;
			}

			public String getSortLetter() {
				return sortLetter;
			}

			public void setSortLetter(String sortLetter) {
				this.sortLetter = sortLetter;
			}

			public String getSortString() {
				return sortString;
			}

			public void setSortString(String sortString) {
				this.sortString = sortString;
			}
		}
	}
}
