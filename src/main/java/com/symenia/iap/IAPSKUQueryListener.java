/*
 * Receives the parsed product details from a sku query, or an error.
 */
package com.symenia.iap;

import com.badlogic.gdx.utils.Array;

public interface IAPSKUQueryListener {

	public void queryOk(Array<ProductGO> productsList);
	public void queryError();
}
