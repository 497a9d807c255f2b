package billing;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.android.billingclient.api.Purchase;
import com.google.android.gms.common.util.ArrayUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the product ids of purchased items as one comma-joined string under the key "purchases" in
 * private SharedPreferences of the same name, rewritten on each save and split back into a list on
 * read.
 */
public class PurchaseStore {

    private static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences("purchases", Context.MODE_PRIVATE);
    }

    /**
     * When nothing is stored, splitting the empty default string gives a list holding a single
     * empty string, not an empty list.
     */
    public static List<String> getStoredPurchases(@NonNull Context context) {
        return ArrayUtils.toArrayList(
                getPreferences(context)
                        .getString("purchases", "")
                        .split(",")
        );
    }

    /**
     * Replaces the stored value entirely; a null list stores an empty string. For example,
     * purchases of products a and b are stored as "a,b". apply writes in the background.
     */
    public static void savePurchases(@NonNull Context context, @Nullable List<Purchase> purchases) {
        List<String> purchaseIds = new ArrayList<>();
        if (purchases != null) {
            for (Purchase purchase : purchases) {
                if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                    purchaseIds.addAll(purchase.getProducts());
                }
            }
        }
        getPreferences(context).edit()
                .putString("purchases", TextUtils.join(",", purchaseIds))
                .apply();
    }

}
