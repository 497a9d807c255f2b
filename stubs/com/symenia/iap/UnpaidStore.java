package com.symenia.iap;

import com.badlogic.gdx.utils.Array;

/**
 * Stand-in for the app store's billing service on platforms that have none (the desktop start).
 * It answers as a store does for a user who has paid for nothing: it lists the products asked
 * for, with no price it could know, owns nothing, and refuses every purchase.
 */
public class UnpaidStore implements IAPInterface {

	@Override
	public void init (IAPInitListener initListener) {
		initListener.connected();
	}

	@Override
	public void querySkus (Array<String> skuList, IAPSKUQueryListener iapSKUQueryListener) {
		Array<ProductGO> products = new Array<ProductGO>();
		for (String sku : skuList) {
			ProductGO product = new ProductGO();
			product.productId = sku;
			product.price = "-";
			product.description = sku;
			products.add(product);
		}
		iapSKUQueryListener.queryOk(products);
	}

	@Override
	public void purchaseConsumable (String sku, IAPPurchaseListener iapPurchaseListener) {
		iapPurchaseListener.purchaseError();
	}

	@Override
	public void purchaseNonConsumable (String sku, IAPPurchaseListener iapPurchaseListener) {
		iapPurchaseListener.purchaseError();
	}

	@Override
	public void restorePurchases (IAPRestoreListener iapRestoreListener) {
		iapRestoreListener.restoreOk(new Array<String>());
	}

	@Override
	public Array<PurchaseDataGO> getPurchases () {
		return new Array<PurchaseDataGO>();
	}

	@Override
	public boolean consumeProduct (PurchaseDataGO purchaseDataGO) {
		return false;
	}
}
