package billing;

/**
 * Reports a completed purchase by its first product id, or a failed flow.
 */
public interface PurchaseCallback {
    void onPurchased(String productId);
    void onPurchaseFailed();
}
