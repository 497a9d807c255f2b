/*
 * Wraps the Play Billing client for in-app products, with itself registered as the listener for
 * purchase results. connect starts the client and, once setup finishes, runs restorePurchases,
 * which mirrors the owned purchases into PurchaseStore. queryProductDetails fills a cache of
 * ProductDetails keyed by product id, and both launchPurchaseFlow and revenue reporting read that
 * cache. So details must have been fetched before a purchase can start. The result of a purchase
 * flow arrives later in onPurchasesUpdated, which answers through the PurchaseCallback saved by
 * the most recent launchPurchaseFlow call.
 */
package billing;

import android.app.Activity;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryPurchasesParams;
import com.badlogic.gdx.utils.Array;
import com.symenia.iap.ProductGO;
import com.symenia.iap.PurchaseDataGO;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import events.PurchaseEvents;

import pricing.ProductDetailsFormatter;

public class BillingManager implements BillingService, PurchasesUpdatedListener {

	private final PurchaseEvents eventListener;
	private final BillingClient billingClient;
	private final Activity activity;
	/**
	 * Filled only by successful product detail queries; entries from earlier queries stay, and a
	 * repeated id replaces its old entry.
	 */
	private final Map<String, ProductDetails> productDetailsById = new HashMap<>();
	/**
	 * Replaced on every launchPurchaseFlow call, so results always go to the caller of the latest
	 * flow.
	 */
	private PurchaseCallback purchaseCallback;
	private ConnectionCallback connectionCallback;

	public BillingManager(Activity activity, PurchaseEvents eventListener) {
		this.activity = activity;
		this.eventListener = eventListener;
		this.billingClient = BillingClient.newBuilder(activity)
				.setListener(this)
				.enablePendingPurchases()
				.build();
	}

	/**
	 * Returns null for an unknown id, or before any product details query has succeeded.
	 */
	private ProductDetails findProductDetails(String productId) {
		if (productDetailsById.isEmpty()) {
			return null;
		}
		return productDetailsById.get(productId);
	}

	private static void onPurchaseAcknowledged(@NonNull Purchase purchase, @NonNull BillingResult billingResult) {
		// The purchase has been acknowledged.
		new StringBuilder().append("Purchase acknowledged ").append(purchase);
	}

	/**
	 * Pending and other non-purchased states are ignored here. Only the first product id of the
	 * purchase is passed on.
	 */
	private void handlePurchase(@NonNull Purchase purchase) {
		if (purchase.getPurchaseState() != Purchase.PurchaseState.PURCHASED) {
			return;
		}
		purchaseCallback.onPurchased(purchase.getProducts().get(0));
		// Revenue is logged only while the purchase is still unacknowledged, so a purchase
		// delivered again after acknowledgement is not counted twice.
		if (!purchase.isAcknowledged()) {
			reportPurchaseRevenue(purchase);

			// Acknowledge purchase
			AcknowledgePurchaseParams acknowledgePurchaseParams =
					AcknowledgePurchaseParams.newBuilder()
							.setPurchaseToken(purchase.getPurchaseToken())
							.build();
			billingClient.acknowledgePurchase(acknowledgePurchaseParams,
					billingResult -> onPurchaseAcknowledged(purchase, billingResult));
		}
	}

	/**
	 * On a failed consume nothing is called, so the caller gets no signal.
	 */
	private static void onPurchaseConsumed(ConsumeCallback consumeCallback,
										   PurchaseDataGO purchases,
										   @NonNull BillingResult billingResult,
										   @NonNull String s) {
		if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
			consumeCallback.onConsumed(purchases);
		}
	}

	private void onPurchasesQueried(PurchasesCallback callback,
									@NonNull BillingResult billingResult,
									@NonNull List<Purchase> purchases) {
		// On failure the callback is not invoked and the stored purchase list keeps its previous
		// contents.
		if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK) {
			Log.e("GooglePlayIAPManager", "Problem getting purchases: " + billingResult.getDebugMessage());
		}
		else {
			List<PurchaseDataGO> purchaseDatas = new ArrayList<>();
			for (Purchase purchase : purchases) {
				purchaseDatas.add(new PurchaseDataGO(
						purchase.getOrderId(),
						purchase.getPackageName(),
						purchase.getProducts().get(0),
						purchase.getPurchaseTime(),
						purchase.getPurchaseState(),
						purchase.getDeveloperPayload(),
						purchase.getPurchaseToken(),
						purchase.isAcknowledged()
				));
			}
			if (callback != null) {
				callback.onPurchasesReceived(purchaseDatas);
			}
			// Overwrites the whole stored list with this result; PurchaseStore keeps only
			// purchases in the PURCHASED state.
			PurchaseStore.savePurchases(activity, purchases);
		}
	}

	private void onProductDetailsQueried(ProductsCallback productsCallback,
										 @NonNull BillingResult billingResult,
										 @NonNull List<ProductDetails> productDetailsList) {
		// A failed query leaves the existing cache untouched.
		if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK) {
			if (productsCallback != null) {
				productsCallback.onProductsFailed();
			}
		}
		else {
			Array<ProductGO> productDatas = new Array<>();
			for (ProductDetails product : productDetailsList) {
				productDatas.add(toProductGO(product));
				ProductDetails productDetails = product;
				productDetailsById.put(productDetails.getProductId(), productDetails);
			}
			if (productsCallback != null) {
				productsCallback.onProductsReceived(productDatas);
			}
		}
	}

	private ProductGO toProductGO(ProductDetails productDetails) {
		return new ProductGO(
				productDetails.getTitle(),
				ProductDetailsFormatter.getFormattedPrice(productDetails),
				productDetails.getProductType(),
				productDetails.getDescription(),
				ProductDetailsFormatter.getPriceMicros(productDetails),
				ProductDetailsFormatter.getCurrencyCode(productDetails),
				productDetails.getProductId()
		);
	}

	private void reportPurchaseRevenue(Purchase purchase) {
		ProductDetails productDetails = findProductDetails(purchase.getProducts().get(0));
		if (productDetails != null) {
			// Price micros are converted to currency units, e.g. 1990000 micros becomes 1.99.
			eventListener.logPurchase(
					(double) ProductDetailsFormatter.getPriceMicros(productDetails) / 1000000.0,
					productDetails.getDescription(),
					productDetails.getProductId(),
					ProductDetailsFormatter.getCurrencyCode(productDetails)
			);
		}
	}

	@Override
	public void queryPurchases(@Nullable PurchasesCallback callback) {
		// When the client is not connected this returns silently and the callback is never called.
		if (!billingClient.isReady()) {
			return;
		}

		QueryPurchasesParams queryPurchasesParams =
				QueryPurchasesParams.newBuilder()
						.setProductType(BillingClient.ProductType.INAPP)
						.build();

		billingClient.queryPurchasesAsync(queryPurchasesParams,
				(billingResult, purchaseList) -> onPurchasesQueried(callback, billingResult, purchaseList));
	}

	@Override
	public void queryProductDetails(Array<String> productIds,
									ProductsCallback callback) {
		List<QueryProductDetailsParams.Product> productList = new ArrayList<>();
		// Every id is requested as an in-app product type, matching the type used by
		// queryPurchases.
		for (String productId : productIds) {
			QueryProductDetailsParams.Product product =
					QueryProductDetailsParams.Product.newBuilder()
							.setProductId(productId)
							.setProductType(BillingClient.ProductType.INAPP)
							.build();
			productList.add(product);
		}

		QueryProductDetailsParams queryProductDetailsParams =
				QueryProductDetailsParams.newBuilder()
						.setProductList(productList)
						.build();

		billingClient.queryProductDetailsAsync(queryProductDetailsParams,
				(billingResult, productDetailsList) -> onProductDetailsQueried(callback, billingResult, productDetailsList)
		);
	}

	@Override
	public void connect(ConnectionCallback connectionCallback) {
		this.connectionCallback = connectionCallback;
		// The callback is stored on the instance before the connection starts, because the setup
		// and disconnect events arrive later on the anonymous listener. No reconnect is attempted
		// here.
		billingClient.startConnection(new BillingClientStateListener() {
			@Override
			public void onBillingSetupFinished(@NonNull BillingResult billingResult) {
				if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
					BillingManager.this.connectionCallback.onConnected();
				}
				// Runs even when setup fails; in that case queryPurchases finds the client not
				// ready and does nothing.
				restorePurchases();
			}
			@Override
			public void onBillingServiceDisconnected() {
				BillingManager.this.connectionCallback.onDisconnected();
			}
		});
	}

	@Override
	public void purchase(String productId, PurchaseCallback purchaseCallback) {
		launchPurchaseFlow(productId, purchaseCallback);
	}

	@Override
	public void launchPurchaseFlow(String productId,
								   PurchaseCallback callback) {
		// The callback is stored before the lookup, so a call that fails at once still replaces
		// the earlier callback.
		this.purchaseCallback = callback;
		ProductDetails productDetails = findProductDetails(productId);
		// An id with no cached details fails at once, without starting the billing flow.
		if (productDetails == null) {
			if (callback != null) {
				callback.onPurchaseFailed();
			}
			return;
		}

		List<BillingFlowParams.ProductDetailsParams> productDetailsParamsList =
				Collections.singletonList(
						BillingFlowParams.ProductDetailsParams.newBuilder()
								.setProductDetails(productDetails)
								.build()
				);

		BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder()
				.setProductDetailsParamsList(productDetailsParamsList)
				.build();

		// The outcome is not returned here; it arrives through onPurchasesUpdated.
		billingClient.launchBillingFlow(activity, billingFlowParams);
	}

	@Override
	public void consume(PurchaseDataGO purchase, ConsumeCallback callback){
		// Consumption is keyed only by the purchase token; ConsumeCallback is called only on
		// success.
		ConsumeParams consumeParams =
				ConsumeParams.newBuilder()
						.setPurchaseToken(purchase.purchaseToken)
						.build();

		billingClient.consumeAsync(consumeParams,
				(billingResult, s) -> onPurchaseConsumed(callback, purchase, billingResult, s));

	}

	public void close() {
		billingClient.endConnection();
	}

	/**
	 * Passes no callback, so the only effect is refreshing PurchaseStore.
	 */
	public void restorePurchases() {
		queryPurchases(null);
	}

	@Override
	public void onPurchasesUpdated(BillingResult billingResult,
								   @Nullable List<Purchase> purchases) {
		// A result code of OK with a null purchase list falls through to the final branch and is
		// reported as a failure.
		if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && purchases != null) {
			for (Purchase purchase : purchases) {
				handlePurchase(purchase);
			}
		} else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.USER_CANCELED) {
            purchaseCallback.onPurchaseFailed();
			// Handle an error caused by a user cancelling the purchase flow.
		} else {
            purchaseCallback.onPurchaseFailed();
			// Handle any other error codes.
		}
	}

}
