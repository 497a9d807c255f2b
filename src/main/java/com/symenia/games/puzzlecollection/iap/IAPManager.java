/*
 * Wraps a platform IAPInterface. It keeps a product list sorted by price and cached in
 * SaveDataManager, grants hints for consumable purchases, and records ownership of the two unlock
 * products. The constructor loads the cached list; once the interface reports it is connected, a
 * SKU query refreshes that list and, on Android, pending purchases are consumed and rewarded.
 * Purchase and restore calls go straight to the interface. With a null interface, nothing more
 * happens at construction, purchases report success at once and restores report failure.
 */
package com.symenia.games.puzzlecollection.iap;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Json;
import com.symenia.games.puzzlecollection.PuzzleCollectionGame;
import com.symenia.iap.IAPInitListener;
import com.symenia.iap.IAPInterface;
import com.symenia.iap.IAPPurchaseListener;
import com.symenia.iap.IAPRestoreListener;
import com.symenia.iap.IAPSKUQueryListener;
import com.symenia.iap.ProductGO;
import com.symenia.iap.PurchaseDataGO;

import java.util.Comparator;

public class IAPManager {
	public static final String PRODUCT_100_HINTS = "com.symenia.games.puzzlecollection.iap.100hints";
	public static final String PRODUCT_250_HINTS = "com.symenia.games.puzzlecollection.iap.250hints";

	public static final String PRODUCT_5_HINTS = "com.symenia.games.puzzlecollection.iap.5hints";
	public static final String PRODUCT_12_HINTS = "com.symenia.games.puzzlecollection.iap.12hints";
	public static final String PRODUCT_30_HINTS = "com.symenia.games.puzzlecollection.iap.30hints";

	public static final String PRODUCT_WELCOME_DISCOUNT = "com.symenia.games.puzzlecollection.iap.welcomediscount";
	public static final String PRODUCT_HAPPY_HOUR_12_HINTS = "com.symenia.games.puzzlecollection.iap.happyhour.12hints";
	public static final String PRODUCT_HAPPY_HOUR_30_HINTS = "com.symenia.games.puzzlecollection.iap.happyhour.30hints";
	public static final String PRODUCT_HAPPY_HOUR_100_HINTS = "com.symenia.games.puzzlecollection.iap.happyhour.100hints";
	public static final String PRODUCT_HAPPY_HOUR_250_HINTS = "com.symenia.games.puzzlecollection.iap.happyhour.250hints";

	public static final String PRODUCT_VIP = "com.symenia.games.puzzlecollection.iap.vip";

	public static final String PRODUCT_MATCHES_AND_MATH = "com.symenia.games.puzzlecollection.iap.matchesandmath";
	public static final String PRODUCT_PLAY_PASS = "puzzlerama_play_pass";

	/**
	 * The thirteen SKUs queried on connect, added by an instance initializer in an anonymous Array
	 * subclass.
	 */
	private static final Array<String> skuList=new Array<String>(){
		{ 
			add(PRODUCT_VIP); 
			add(PRODUCT_5_HINTS);
			add(PRODUCT_12_HINTS);
			add(PRODUCT_30_HINTS);
			add(PRODUCT_100_HINTS);
			add(PRODUCT_250_HINTS);
			add(PRODUCT_WELCOME_DISCOUNT);
			add(PRODUCT_HAPPY_HOUR_12_HINTS);
			add(PRODUCT_HAPPY_HOUR_30_HINTS);
			add(PRODUCT_HAPPY_HOUR_100_HINTS);
			add(PRODUCT_HAPPY_HOUR_250_HINTS);
			add(PRODUCT_MATCHES_AND_MATH);
			add(PRODUCT_PLAY_PASS);
		};
	};

	PuzzleCollectionGame game;
	IAPInterface iapInterface;
	Json json;
	/**
	 * Starts as the saved list, or as an empty array if none was saved; a successful query refills
	 * it in place.
	 */
	public Array<ProductGO> productsList;
	
	public IAPManager(final PuzzleCollectionGame game, IAPInterface iapInterface){
		this.game = game;
		this.iapInterface = iapInterface;

		json = new Json();
		productsList = game.saveDataManager.getIAPData();
		if(productsList==null) productsList = new Array<ProductGO>();

		if(this.iapInterface != null){
			// All work after connecting happens in this callback, so productsList and the saved
			// ownership flags stay as loaded until connected is called.
			this.iapInterface.init( new IAPInitListener() {
				@Override
				public void disconnected() {

				}

				@Override
				public void connected() {
					iapInterface.querySkus(skuList, new IAPSKUQueryListener() {
						@Override
						public void queryOk(Array<ProductGO> productList) {
							// Cleared and refilled rather than reassigned, so callers holding this
							// public array see the new products.
							productsList.clear();
							productsList.addAll(productList);
							/** sort products by price */
							productsList.sort(new Comparator<ProductGO>() {

								@Override
								public int compare(ProductGO o1, ProductGO o2) {
									// Compares rather than subtracts, because the difference of
									// two long micros values may not fit the int return. For
									// example, 990000 against 1990000 gives -1, so the cheaper
									// product comes first.
									return (o1.price_amount_micros > o2.price_amount_micros) ? 1 : (o1.price_amount_micros < o2.price_amount_micros) ? -1 : 0;
								}
							});

							// Saves the sorted list, which the next launch and
							// getMatchesAndMathProduct read back.
							game.saveDataManager.saveIAPData(productsList);
						}

						@Override
						public void queryError() {
						}
					});
					
					/** retrieve purchased products but not consumed */
					if(Gdx.app.getType() == Application.ApplicationType.Android){
						Array<PurchaseDataGO> purchasedProducts = iapInterface.getPurchases();
						boolean ownsMatchesPack = false;
						boolean ownsPlayPass = false;
						if(purchasedProducts != null){
							
							for(int i=0; i< purchasedProducts.size; i++)
							{
								/** unlock products set flags; every other purchase is consumed and rewarded */
								if(purchasedProducts.get(i).productId.equals(PRODUCT_MATCHES_AND_MATH)){
									ownsMatchesPack = true;
									continue;
								}else if(purchasedProducts.get(i).productId.equals(PRODUCT_PLAY_PASS)){
									// Owning the play pass also counts as owning the matches pack.
									ownsMatchesPack = true;
									ownsPlayPass = true;
									continue;
								}
								// Hints are granted only when consumeProduct returns true.
								boolean consumed = iapInterface.consumeProduct(purchasedProducts.get(i));
								
								if(consumed){
									String productId = purchasedProducts.get(i).productId;
									// Hint counts per SKU: the happy-hour packs grant the same
									// counts as the regular packs, VIP grants 5 and the welcome
									// discount grants 50; a consumed SKU not listed here grants
									// nothing.
									if(productId.equals(PRODUCT_5_HINTS)){
										purchaseHints(5);
									}else if(productId.equals(PRODUCT_12_HINTS)){
										purchaseHints(12);
									}else if(productId.equals(PRODUCT_30_HINTS)){
										purchaseHints(30);
									}else if(productId.equals(PRODUCT_100_HINTS)){
										purchaseHints(100);
									}else if(productId.equals(PRODUCT_250_HINTS)){
										purchaseHints(250);
									}else if(productId.equals(PRODUCT_VIP)){
										purchaseHints(5);
									}else if(productId.equals(PRODUCT_WELCOME_DISCOUNT)){
										purchaseHints(50);
									}else if(productId.equals(PRODUCT_HAPPY_HOUR_12_HINTS)){
										purchaseHints(12);
									}else if(productId.equals(PRODUCT_HAPPY_HOUR_30_HINTS)){
										purchaseHints(30);
									}else if(productId.equals(PRODUCT_HAPPY_HOUR_100_HINTS)){
										purchaseHints(100);
									}else if(productId.equals(PRODUCT_HAPPY_HOUR_250_HINTS)){
										purchaseHints(250);
									}
								}
							}
						}
						// Both flags are written on every Android connect, so each is set false
						// when no matching purchase is listed, including when getPurchases returns
						// null.
						game.saveDataManager.setGamesIapUnlocked(ownsMatchesPack);
						game.saveDataManager.setPlayPass(ownsPlayPass);
					}
				}
			});
		}
	}
	
	private void purchaseHints(int hints){
		game.saveDataManager.purchaseHints(hints);
	}
	
	public ProductGO getMatchesAndMathProduct(){
		// Reads the saved cache rather than productsList, and returns null when no cached product
		// has this SKU.
		Array<ProductGO> products = game.saveDataManager.getIAPData();
		if(products != null){
			for(ProductGO product : products){
				if(product.productId.equals(PRODUCT_MATCHES_AND_MATH)){
					return product;
				}
			}
		}
		return null;
	}

	public String getMatchesAndMathPrice(){
		ProductGO productGO = getMatchesAndMathProduct();
		if(productGO != null){
			return productGO.price;
		}
		// Fixed price text returned when the product is not in the cache.
		return "$9.99";
	}
	
	/**
	 * Without an interface, the listener is told at once, in the same call, that the purchase
	 * succeeded.
	 */
	public void purchaseConsumable(String sku, IAPPurchaseListener listener){
		if(iapInterface != null)
			iapInterface.purchaseConsumable(sku, listener);
		else
			listener.purchaseOk(sku);
	}

	public void purchaseNonConsumable(String sku, IAPPurchaseListener listener){
		if(iapInterface != null)
			iapInterface.purchaseNonConsumable(sku, listener);
		else
			listener.purchaseOk(sku);
	}
	
	/**
	 * Without an interface, a restore always reports failure.
	 */
	public void restorePurchases(IAPRestoreListener listener){
		if(iapInterface != null)
			iapInterface.restorePurchases(listener);
		else
			listener.restoreFailed();
	}
}
