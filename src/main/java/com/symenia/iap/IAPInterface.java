package com.symenia.iap;

import com.badlogic.gdx.utils.Array;

public interface IAPInterface {
	
	/**
	 * Realiza a conexão com o serviço do IAP
	 * @param initListener
	 */
	public void init(IAPInitListener initListener);
	
	/**
	 * Realiza uma query para buscar produtos baseados em uma lista de skus
	 * @param skuList
	 * @param iapSKUQueryListener
	 */
	public void querySkus(Array<String> skuList, IAPSKUQueryListener iapSKUQueryListener);
	
	/**
	 * Realiza a compra de um produto consumível. Esse produto não poderá ser recuperado via restorePurchases
	 * @param sku
	 * @param iapPurchaseListener
	 */
	public void purchaseConsumable(String sku, IAPPurchaseListener iapPurchaseListener);
	
	/**
	 * Realiza a compra de um produto não-consumível. Esse produto poderá ser recuperado via restorePurchases
	 * @param sku
	 * @param iapPurchaseListener
	 */
	public void purchaseNonConsumable(String sku, IAPPurchaseListener iapPurchaseListener);
	
	/**
	 * Efetua a consulta dos itens já comprados (somente dos não-consumíveis)
	 * @param iapRestoreListener
	 */
	public void restorePurchases(IAPRestoreListener iapRestoreListener);
	
	/**
	 * Recupera os itens comprados, e que não estão consumidos na conta do usuário
	 */
	public Array<PurchaseDataGO> getPurchases();
	
	/**
	 * Consome um ítem comprado no serviço do IAP. Esse ítem não deve mais aparecer na próxima consulta do getPurchases
	 * @param purchaseDataGO
	 */
	public boolean consumeProduct(PurchaseDataGO purchaseDataGO);
}
