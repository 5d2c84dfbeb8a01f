package com.velronex.etcall.beans;

/**
 * The company permissions kept in the permission table.
 */
public class Permis {
	private String video;
	private String company;

	public String getVideo() {
		return video;
	}

	public void setVideo(String video) {
		this.video = video;
	}

	public String getCompany() {
		return company;
	}

	public void setCompany(String company) {
		this.company = company;
	}
}
