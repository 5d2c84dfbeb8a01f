package com.velronex.etcall.xmpp;

import android.app.NotificationManager;
import android.content.Context;
import android.util.Log;

import com.velronex.etcall.activity.EtApplication;
import com.velronex.etcall.common.util.SPTool;
import com.google.gson.Gson;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.util.StringUtils;

/**
 * Holds the one XMPP connection of the app (service name etcall). Login reads the chat server
 * address and port that LoginActivity saved (mServerAddr, mServerPort) and logs in with the number
 * of mUserName and mPassword.
 */
public class AsMackUtil {

	private static AsMackUtil asMackUtil;

	public XMPPConnection connection;

	public static AsMackUtil getInstance() {
		if (asMackUtil == null) {
			asMackUtil = new AsMackUtil();
		}
		return asMackUtil;
	}

	public XMPPConnection getConnection() {
		return connection;
	}

	/**
	 * Blocks, so it runs off the UI thread. The chat listener goes on between connect and login, so
	 * the messages the server kept while the user was offline, sent right after login, are received.
	 */
	public void toXMPPLogin(OnConnectionListener listener) {
		try {
			ConnectionConfiguration config = new ConnectionConfiguration(SPTool.getString("mServerAddr", ""),
					Integer.parseInt(SPTool.getString("mServerPort", "5222")), "etcall");
			connection = new XMPPConnection(config);
			connection.connect();
			connection.getChatManager().addChatListener(new EtChatManagerListener((NotificationManager)
					EtApplication.getInstance().getSystemService(Context.NOTIFICATION_SERVICE)));
			connection.login(StringUtils.parseName(SPTool.getString("mUserName", "")), SPTool.getString("mPassword", ""));
		} catch (Exception e) {
			Log.e("AsMackUtil", "login failed " + e);
			listener.Failed();
			return;
		}
		listener.Success();
	}

	/**
	 * Sends the PushInfo as JSON to the address to (number@etcall). Returns false when not logged in.
	 */
	public boolean sendMessage(PushInfo pushInfo, String to) throws XMPPException {
		if (connection == null || !connection.isAuthenticated()) {
			return false;
		}
		connection.getChatManager().createChat(to, null).sendMessage(new Gson().toJson(pushInfo));
		return true;
	}

	public void closeConnection() {
		if (connection != null) {
			connection.disconnect();
			connection = null;
		}
	}
}
