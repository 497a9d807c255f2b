package com.symenia.iap;

/**
 * One store product as the billing side reports it (read from its JSON by field name).
 */
public class ProductGO {
	public String productId;
	public String price;
	public String description;
	public long price_amount_micros;
}
