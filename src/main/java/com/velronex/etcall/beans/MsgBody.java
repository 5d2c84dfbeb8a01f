package com.velronex.etcall.beans;

/**
 * The JSON body of a chat message, as PushInfo sends it.
 */
public class MsgBody {
	private String type;
	private String content;
	private String imgPath;
	private String name;
	private String senderNickName;

	public String getType() {
		return type;
	}

	public String getContent() {
		return content;
	}

	public String getImgPath() {
		return imgPath;
	}

	public String getName() {
		return name;
	}

	public String getSenderNickName() {
		return senderNickName;
	}
}
