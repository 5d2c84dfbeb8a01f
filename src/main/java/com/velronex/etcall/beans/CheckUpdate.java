package com.velronex.etcall.beans;

/**
 * A version check result; update is not 0 when a newer version is at url.
 */
public class CheckUpdate {
	private int update;
	private String url;
	private String log;

	public int getUpdate() {
		return update;
	}

	public String getUrl() {
		return url;
	}

	public String getLog() {
		return log;
	}
}
