package com.velronex.etcall.beans;

/**
 * Reply of a chat file upload: {code, data:{path}}.
 */
public class UpLoadBean extends LoadBean {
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
