package billing;

import com.badlogic.gdx.utils.Array;
import com.symenia.iap.ProductGO;

/**
 * Receives converted product listings, or a failure without data.
 */
public interface ProductsCallback {
    void onProductsReceived(Array<ProductGO> productDatas);
    void onProductsFailed();
}
