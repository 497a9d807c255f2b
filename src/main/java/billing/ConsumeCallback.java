package billing;

import com.symenia.iap.PurchaseDataGO;

/**
 * Receives the consumed purchase, only when consumption succeeds.
 */
public interface ConsumeCallback {
    void onConsumed(PurchaseDataGO purchaseDataGO);
}
