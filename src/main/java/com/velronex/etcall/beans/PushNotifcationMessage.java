package com.velronex.etcall.beans;

/**
 * A push pass-through message, read by Jackson: custom_content type 1 or 2 with the caller.
 */
public class PushNotifcationMessage {
	private CustomContent custom_content;

	public CustomContent getCustom_content() {
		return custom_content;
	}

	public static class CustomContent {
		private int type;
		private String caller;

		public int getType() {
			return type;
		}

		public String getCaller() {
			return caller;
		}
	}
}
