/*
 * Callbacks for when the billing service binds and when it later drops.
 */
package com.symenia.iap;

public interface IAPInitListener {

	public void connected();
	public void disconnected();
}
