/*
 * Callback for a server time request: either a time value or an error.
 */
package com.symenia.games.cloudserver;

public interface CloudServerGetTimeListener
{
	public void getTimeOk(long currentTime);
	public void getTimeError();
}
