/*
 * Read as getData().getRequests(). Each request exposes content, empname and emptelno through
 * getters only, with no setters at any level.
 */
package com.velronex.etcall.beans;

import java.util.List;

/**
 * Reply of contact/get_requests: the friend requests to the user.
 */
public class FriendRequestBean {
	private DataBean data;

	public DataBean getData() {
		return data;
	}

	public static class DataBean {
		private List<RequestsBean> requests;

		public List<RequestsBean> getRequests() {
			return requests;
		}

		public static class RequestsBean {
			private String content;
			private String empname;
			private String emptelno;

			public String getContent() {
				return content;
			}

			public String getEmpname() {
				return empname;
			}

			public String getEmptelno() {
				return emptelno;
			}
		}
	}
}
