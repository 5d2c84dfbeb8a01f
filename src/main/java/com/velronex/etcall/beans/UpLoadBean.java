package com.velronex.etcall.beans;

/**
 * Reply of a chat file upload: {data:{path}}.
 */
public class UpLoadBean {
	private DataBean data;

	public DataBean getData() {
		return data;
	}

	public static class DataBean {
		private String path;

		public String getPath() {
			return path;
		}
	}
}
