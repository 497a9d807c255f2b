package com.symenia.iap;

/**
 * One purchase as the billing side reports it (read from its JSON by field name, so every key
 * the store's purchase JSON carries has a field).
 */
public class PurchaseDataGO {
	public String orderId;
	public String packageName;
	public String productId;
	public long purchaseTime;
	public int purchaseState;
	public String developerPayload;
	public String purchaseToken;
}
