/*
 * Callback that reports whether a cloud server login succeeded or failed.
 */
package com.symenia.games.cloudserver;

public interface CloudServerLoginListener
{
	public void loginOk();
	public void loginError();
}
