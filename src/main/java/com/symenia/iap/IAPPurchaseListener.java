/*
 * Receives a purchase outcome: the sku on success, or an error.
 */
package com.symenia.iap;

public interface IAPPurchaseListener {
	
	public void purchaseOk(String sku);
	public void purchaseError();

}
