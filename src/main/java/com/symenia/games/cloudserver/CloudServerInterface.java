/*
 * Cloud server operations: a connection check, server time, saving JSON data, and showing or
 * hiding a progress dialog. Results arrive through listeners.
 */
package com.symenia.games.cloudserver;

import org.json.simple.JSONObject;

public interface CloudServerInterface
{
	public boolean isConnected();
	public void getServerTime(CloudServerGetTimeListener listener);
	public void saveData(JSONObject dataToSend, CallCloudCodeListener listener);
	public void showProgressDialog();
	public void hideProgressDialog();
}
