package com.symenia.iap;

/**
 * One store product as the billing side reports it (read from its JSON by field name, so every
 * key the store's product JSON carries has a field).
 */
public class ProductGO {
	public String productId;
	public String type;
	public String price;
	public long price_amount_micros;
	public String price_currency_code;
	public String title;
	public String description;
}
