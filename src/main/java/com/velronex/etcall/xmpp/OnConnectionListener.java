/*
 * Two callbacks reporting whether a connection attempt succeeded or failed.
 */
package com.velronex.etcall.xmpp;

public interface OnConnectionListener {
	void Success();
	void Failed();
}
