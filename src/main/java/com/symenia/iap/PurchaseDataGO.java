package com.symenia.iap;

/**
 * One purchase as the billing side reports it (read from its JSON by field name).
 */
public class PurchaseDataGO {
	public String productId;
	public String purchaseToken;
	public String developerPayload;
}
