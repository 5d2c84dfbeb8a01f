package com.velronex.etcall;

public final class Manifest { 
	public static final class permission { 
		/**
		 * Required to be able to use SIP API.
		 */
		public static final String USE_SIP = "android.permission.USE_SIP";
		/**
		 * Required to be able to configure SIP account.
		 */
		public static final String CONFIGURE_SIP = "android.permission.CONFIGURE_SIP";
		public static final String C2D_MESSAGE = "com.velronex.etcall.permission.C2D_MESSAGE";
        public static final String JPUSH_MESSAGE = "com.velronex.etcall.permission.JPUSH_MESSAGE";
        public static final String DYNAMIC_RECEIVER_NOT_EXPORTED_PERMISSION = "com.velronex.etcall.DYNAMIC_RECEIVER_NOT_EXPORTED_PERMISSION";
	}
}
