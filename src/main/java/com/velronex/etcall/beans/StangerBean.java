package com.velronex.etcall.beans;

/**
 * Reply of contact/find_tuser: the user found by number; friend is a number as text.
 */
public class StangerBean {
	private DataBean data;

	public DataBean getData() {
		return data;
	}

	public static class DataBean {
		private String name;
		private String sex;
		private String mobile;
		private String friend;
		private String userid;

		public String getName() {
			return name;
		}

		public String getSex() {
			return sex;
		}

		public String getMobile() {
			return mobile;
		}

		public String getFriend() {
			return friend;
		}

		public String getUserid() {
			return userid;
		}
	}
}
