/*
 * Unwraps the dialog reply down to a list of received files, each with path, name, size and
 * duration.
 */
package com.velronex.etcall.beans;

import java.util.List;

/**
 * Reply of contact/get_dialog: the files of a received chat message.
 */
public class ReceiveVideoBean {
	private DataBean data;

	public DataBean getData() {
		return data;
	}

	public static class DataBean {
		private List<FilesBean> files;

		public List<FilesBean> getFiles() {
			return files;
		}

		public static class FilesBean {
			private String path;
			private String duration;
			private String fname;
			/**
			 * Size is a long, while duration stays a string as the reply gives it.
			 */
			private long fsize;

			public String getPath() {
				return path;
			}

			public String getDuration() {
				return duration;
			}

			public String getFname() {
				return fname;
			}

			public long getFsize() {
				return fsize;
			}
		}
	}
}
