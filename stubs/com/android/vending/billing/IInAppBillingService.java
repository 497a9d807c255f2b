package com.android.vending.billing;

import android.app.ActivityThread;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;

import java.util.ArrayList;

/**
 * Stand-in for the store's in-app billing service (the IInAppBillingService AIDL interface,
 * version 3, which only a device with the store provides). It answers as the store does for a
 * player who pays for nothing: it lists the products asked for, with no price it could know; a
 * purchase opens the store's purchase screen, which the player leaves without paying (the screen
 * answers RESULT_CANCELED, response 1); the player owns nothing, so nothing can be consumed. A test
 * may set {@link Stub#paid} (test code only): a purchase is then paid, and the player owns it (in
 * {@link Stub#owned}, which the purchase screen answers with) until it is consumed.
 */
public interface IInAppBillingService {
	Bundle getSkuDetails (int apiVersion, String packageName, String type, Bundle skusBundle) throws RemoteException;

	Bundle getBuyIntent (int apiVersion, String packageName, String sku, String type, String developerPayload) throws RemoteException;

	Bundle getPurchases (int apiVersion, String packageName, String type, String continuationToken) throws RemoteException;

	int consumePurchase (int apiVersion, String packageName, String purchaseToken) throws RemoteException;

	abstract class Stub implements IInAppBillingService {
		public static volatile boolean paid;
		/** Purchases owned and not consumed, as the store's purchase data (JSON). */
		public static final ArrayList<String> owned = new ArrayList<String>();

		public static IInAppBillingService asInterface (IBinder service) {
			return new Stub() {
			};
		}

		@Override
		public Bundle getSkuDetails (int apiVersion, String packageName, String type, Bundle skusBundle) {
			ArrayList<String> details = new ArrayList<String>();
			for (String sku : skusBundle.getStringArrayList("ITEM_ID_LIST"))
				details.add("{\"productId\":\"" + sku + "\",\"price\":\"-\",\"description\":\"" + sku + "\",\"price_amount_micros\":0}");
			Bundle answer = new Bundle();
			answer.putInt("RESPONSE_CODE", 0);
			answer.putStringArrayList("DETAILS_LIST", details);
			return answer;
		}

		@Override
		public Bundle getBuyIntent (int apiVersion, String packageName, String sku, String type, String developerPayload) {
			if (paid) {
				synchronized (owned) {
					owned.add("{\"productId\":\"" + sku + "\",\"purchaseToken\":\"token-" + developerPayload + "\",\"developerPayload\":\"" + developerPayload + "\"}");
				}
			}
			Intent screen = new Intent("com.android.vending.billing.PURCHASE").setPackage("com.android.vending");
			Bundle answer = new Bundle();
			answer.putInt("RESPONSE_CODE", 0);
			answer.putParcelable("BUY_INTENT", PendingIntent.getActivity(ActivityThread.currentApplication(), 0, screen, PendingIntent.FLAG_IMMUTABLE));
			return answer;
		}

		@Override
		public Bundle getPurchases (int apiVersion, String packageName, String type, String continuationToken) {
			Bundle answer = new Bundle();
			answer.putInt("RESPONSE_CODE", 0);
			synchronized (owned) {
				answer.putStringArrayList("INAPP_PURCHASE_DATA_LIST", new ArrayList<String>(owned));
			}
			return answer;
		}

		@Override
		public int consumePurchase (int apiVersion, String packageName, String purchaseToken) {
			synchronized (owned) {
				for (String purchase : owned)
					if (purchase.contains("\"purchaseToken\":\"" + purchaseToken + "\"")) {
						owned.remove(purchase);
						return 0;
					}
			}
			// ITEM_NOT_OWNED
			return 8;
		}
	}
}
