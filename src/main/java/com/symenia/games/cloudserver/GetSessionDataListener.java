/*
 * Callback that returns a session id string, or signals an error.
 */
package com.symenia.games.cloudserver;

public interface GetSessionDataListener {
    public void getSessionDataOk(String id);
    public void getSessionDataError();
}
