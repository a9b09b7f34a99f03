/*
 * Plain mutable holder for the pieces of one service binding: a bound flag, a target class, a
 * Context, a ServiceConnection and two Messengers. It does no work of its own. Callers set and
 * read each field through paired accessors. Only the bound flag has a defined starting value,
 * false; every other field stays null until a caller sets it.
 */
package com.renratro.android.common.model;

import android.content.Context;
import android.content.ServiceConnection;
import android.os.Messenger;

public class ConnectionInfo {

	private boolean isBound;
	private Class<?> cls;
	private Context context;
	private ServiceConnection connection;
	private Messenger toHandler;
	private Messenger fromHandler;

	/**
	 * Goes through the setter, so a new instance reports not bound until a caller marks it
	 * otherwise.
	 */
	public ConnectionInfo() {
		this.setBound(false);
	}

	public void setBound(boolean isBound) {
		this.isBound = isBound;
	}

	public boolean isBound() {
		return isBound;
	}

	public void setCls(Class<?> cls) {
		this.cls = cls;
	}

	public Class<?> getCls() {
		return cls;
	}

	public void setContext(Context context) {
		this.context = context;
	}

	public Context getContext() {
		return context;
	}

	public void setConnection(ServiceConnection connection) {
		this.connection = connection;
	}

	public ServiceConnection getConnection() {
		return connection;
	}

	public void setToHandler(Messenger toHandler) {
		this.toHandler = toHandler;
	}

	public Messenger getToHandler() {
		return toHandler;
	}

	public void setFromHandler(Messenger fromHandler) {
		this.fromHandler = fromHandler;
	}

	public Messenger getFromHandler() {
		return fromHandler;
	}
}
