/*
 * Callback for a cloud code call: either JSON results or an error.
 */
package com.symenia.games.cloudserver;

import org.json.simple.JSONObject;

public interface CallCloudCodeListener
{
	void callOk(JSONObject results);
	void callError();
}
