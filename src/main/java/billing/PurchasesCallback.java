package billing;

import com.symenia.iap.PurchaseDataGO;

import java.util.List;

/**
 * Receives owned in-app purchases after a successful query.
 */
public interface PurchasesCallback {
    void onPurchasesReceived(List<PurchaseDataGO> purchases);
}
