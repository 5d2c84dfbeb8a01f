package com.velronex.etcall.beans;

/**
 * Reply data of user/set_avtar: the new avatar's path on the server.
 */
public class UpdateUserImage {
	private String avatar;

	public String getAvatar() {
		return avatar;
	}
}
