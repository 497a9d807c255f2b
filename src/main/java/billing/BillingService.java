package billing;

import com.badlogic.gdx.utils.Array;
import com.symenia.iap.PurchaseDataGO;

/**
 * Operations for connecting to billing, listing products and purchases, buying and consuming;
 * every result is delivered asynchronously through the callback interfaces.
 */
public interface BillingService {
    void queryPurchases(PurchasesCallback callback);
    void queryProductDetails(Array<String> productIds, ProductsCallback callback);
    void connect(ConnectionCallback connectionCallback);
    void purchase(String productId, PurchaseCallback purchaseCallback);
    void launchPurchaseFlow(String productId, PurchaseCallback callback);
    void consume(PurchaseDataGO purchaseDataGO, ConsumeCallback callback);
}
