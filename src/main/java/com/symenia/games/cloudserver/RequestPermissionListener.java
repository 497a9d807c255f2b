/*
 * Callback for a permission request with three outcomes: ok, cancelled, or auto-cancelled.
 */
package com.symenia.games.cloudserver;

public interface RequestPermissionListener
{
	public void requestOk();
	public void requestCancelled();
	public void requestAutoCancelled();
}
