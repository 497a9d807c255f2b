/*
 * Implements the IAP contract on Android through the Play billing service, version 3. init must
 * run first: binding is asynchronous, and only onServiceConnected stores iapService, which every
 * other call dereferences. A purchase call stores the listener, a consumable flag and a generated
 * payload in fields, then launches the buy intent. onActivityResult, forwarded by the activity,
 * later checks the payload and either consumes the item or reports success. A second purchase
 * started before the result arrives overwrites those fields.
 */
package com.symenia.iap;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;

import com.android.vending.billing.IInAppBillingService;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Json;

import java.util.ArrayList;
import java.util.List;

public class GooglePlayIAPManager implements ServiceConnection, IAPInterface{

	Activity activity;
	/**
	 * onActivityResult ignores any result that carries a different request code.
	 */
	private static final int REQUEST_CODE = 1001;
	Json json;
	IInAppBillingService iapService;
	IAPInitListener initListener;
	IAPPurchaseListener iapPurchaseListener;
	/**
	 * Payload of the latest purchase, compared with the returned developerPayload to match a
	 * result to its request.
	 */
	String purchasePayload;
	boolean purchaseConsumable;
	
	public GooglePlayIAPManager(Activity activity) {
		this.activity=activity;
		json=new Json();
	}
	
	@Override
	public void init(IAPInitListener iapInitListener) {
		this.initListener=iapInitListener;
		Intent serviceIntent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
		serviceIntent.setPackage("com.android.vending");
		// The service is usable only after onServiceConnected fires, not when this call returns.
		activity.bindService(serviceIntent, this, Context.BIND_AUTO_CREATE);
	}
	
	@Override
	public void onServiceConnected(ComponentName name, IBinder service) {
		iapService = IInAppBillingService.Stub.asInterface(service);
		initListener.connected();
	}

	@Override
	public void onServiceDisconnected(ComponentName name) {
		// Cleared so that destroy skips unbinding once the service has dropped.
		iapService = null;
		initListener.disconnected();
	}
	
	public void destroy() {
	    if (iapService != null) 
	    	activity.unbindService(this);
	}

	@Override
	public void querySkus(final Array<String> skuList, final IAPSKUQueryListener responseListener) {
		// getSkuDetails is a blocking remote call, so it runs on a new thread. The listener is
		// therefore called on that thread, not on the caller's thread.
		new Thread(new Runnable() {

			@Override
			public void run() {
				Bundle querySkus = new Bundle();
				ArrayList<String> skuArray=new ArrayList<String>();
				for(String sku : skuList)
					skuArray.add(sku);
				
				querySkus.putStringArrayList("ITEM_ID_LIST", skuArray);
				try {
					// 3 is the billing API version and "inapp" selects one-time products. A
					// RESPONSE_CODE of 0 means success.
					Bundle skuDetails = iapService.getSkuDetails(3, activity.getPackageName(), "inapp", querySkus);
					int response = skuDetails.getInt("RESPONSE_CODE");
					if (response == 0) {
						ArrayList<String> responseList
						   = skuDetails.getStringArrayList("DETAILS_LIST");
						Array<ProductGO> productsList=new Array<ProductGO>();
						for (int i = 0; i <responseList.size(); i++) {
							// Each entry in DETAILS_LIST is a JSON string, parsed into ProductGO
							// with libGDX Json.
							ProductGO product=json.fromJson(ProductGO.class, responseList.get(i));
							productsList.add(product);
						}
						responseListener.queryOk(productsList);
					}else responseListener.queryError();

				} catch (RemoteException e) { responseListener.queryError(); }

			}
		}).start();	
	}

	@Override
	public void purchaseConsumable(String sku, IAPPurchaseListener iapPurchaseListener) {
		try {
			this.iapPurchaseListener=iapPurchaseListener;
			purchaseConsumable=true;
			// Payload has the form sku-package-millis, so each purchase attempt gets its own
			// payload.
			purchasePayload = sku+"-"+activity.getPackageName()+"-"+System.currentTimeMillis();
			Bundle buyIntentBundle = iapService.getBuyIntent(3, activity.getPackageName(),
					sku, "inapp", purchasePayload);
			PendingIntent pendingIntent = buyIntentBundle.getParcelable("BUY_INTENT");
			activity.startIntentSenderForResult(pendingIntent.getIntentSender(),
					REQUEST_CODE, new Intent(), Integer.valueOf(0), Integer.valueOf(0),
					Integer.valueOf(0));
		} catch (RemoteException | IntentSender.SendIntentException | NullPointerException e) {
			// Also reached through the NullPointerException catch, for example when iapService is
			// still null or no BUY_INTENT came back.
			iapPurchaseListener.purchaseError();
		}
	}

	@Override
	public void purchaseNonConsumable(String sku, IAPPurchaseListener iapPurchaseListener) {
		try {
			this.iapPurchaseListener=iapPurchaseListener;
			purchaseConsumable=false;
			purchasePayload = sku+"-"+activity.getPackageName()+"-"+System.currentTimeMillis();
			Bundle buyIntentBundle = iapService.getBuyIntent(3, activity.getPackageName(),
					sku, "inapp", purchasePayload);
			PendingIntent pendingIntent = buyIntentBundle.getParcelable("BUY_INTENT");
			if(pendingIntent==null) {
				//Já realizou a compra antes
				iapPurchaseListener.purchaseOk(sku);
			}else {
				activity.startIntentSenderForResult(pendingIntent.getIntentSender(),
						REQUEST_CODE, new Intent(), Integer.valueOf(0), Integer.valueOf(0),
						Integer.valueOf(0));
			}
		} catch (RemoteException | IntentSender.SendIntentException e) {
			iapPurchaseListener.purchaseError();
		}
	}

	public void onActivityResult(int requestCode, int resultCode, Intent intent) { 
		if (requestCode == REQUEST_CODE) {
			// Results without INAPP_PURCHASE_DATA lead to no listener callback at all.
			if ((intent != null) && intent.hasExtra("INAPP_PURCHASE_DATA")) {
				String purchaseData = intent.getStringExtra("INAPP_PURCHASE_DATA");
				if (resultCode == Activity.RESULT_OK) {
				   PurchaseDataGO purchaseDataGO=json.fromJson(PurchaseDataGO.class, purchaseData);
				   // Rejects any result whose payload differs from the one this manager generated
				   // last.
				   if(purchaseDataGO.developerPayload.equals(purchasePayload)) {
					   if(purchaseConsumable) {
						   try {
								// Consumables are consumed right away so the same sku can be
								// bought again. Only a response of 0 counts as success.
								int response = iapService.consumePurchase(3, activity.getPackageName(), purchaseDataGO.purchaseToken);
								if(response==0) {
									iapPurchaseListener.purchaseOk(purchaseDataGO.productId);
								}else {
									iapPurchaseListener.purchaseError();
								}
							} catch (RemoteException e) {
								e.printStackTrace();
								iapPurchaseListener.purchaseError();
							}
					   }else {
						   iapPurchaseListener.purchaseOk(purchaseDataGO.productId);
					   }
				   }else {
					   iapPurchaseListener.purchaseError();
				   }
				}else {
				   iapPurchaseListener.purchaseError();
				}
			}
		}
	}

	@Override
	public void restorePurchases(IAPRestoreListener iapRestoreListener) {
		
	}

	@Override
	public Array<PurchaseDataGO> getPurchases() {
		// Stays null when the call fails or the response code is nonzero, so callers must check
		// for null.
		Array<PurchaseDataGO> purchasedItems = null;
		try {
			Bundle ownedItems = iapService.getPurchases(3, activity.getPackageName(), "inapp", null);
			int response = ownedItems.getInt("RESPONSE_CODE");
			if (response == 0) {
			   // Each entry is a purchase JSON string, parsed into PurchaseDataGO.
			   List<String> ownedSkus = ownedItems.getStringArrayList("INAPP_PURCHASE_DATA_LIST");	   
			   purchasedItems=new Array<PurchaseDataGO>();
			   for(int i=0; i<ownedSkus.size(); i++) {
				   PurchaseDataGO purchaseDataGO=json.fromJson(PurchaseDataGO.class, ownedSkus.get(i));
				   purchasedItems.add(purchaseDataGO);
			   }
			}
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		return purchasedItems;
	}

	@Override
	public boolean consumeProduct(PurchaseDataGO purchaseDataGO) {
		try {
			// Returns true only for a response of 0. Any other code, or a RemoteException, gives
			// false.
			int response = iapService.consumePurchase(3, activity.getPackageName(), purchaseDataGO.purchaseToken);
			if(response==0) {
				return true;
			}
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		return false;
	}

}
