/*
 * Tests GooglePlayIAPManager under Robolectric: each test launches the Android launcher, takes its
 * IAP manager, and waits for the connected callback before buying or querying. A purchase opens
 * the store's purchase screen, and purchaseScreenAnswers plays back that screen's result from the
 * static Stub.paid flag and Stub.owned list. A listener records the outcome in answer[0]. Some
 * tests then build the game's IAPManager on the same manager to see whether owned purchases turn
 * into hints.
 */
package com.symenia.iap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.android.vending.billing.IInAppBillingService;
import com.badlogic.gdx.utils.Array;
import com.symenia.games.puzzlecollection.AndroidLauncher;
import com.symenia.games.puzzlecollection.AndroidStart;
import com.symenia.games.puzzlecollection.PuzzleCollectionGame;
import com.symenia.games.puzzlecollection.iap.IAPManager;
import com.symenia.games.puzzlecollection.savedatamanager.SaveDataManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * In-app purchases as GameFragment builds them: GooglePlayIAPManager on the billing service's
 * stand-in, which answers unpaid unless a test here sets it to paid.
 */
@RunWith(RobolectricTestRunner.class)
public class GooglePlayIAPManagerTest {
    /**
     * purchaseScreenAnswers checks that the purchase started its intent with this code and sends
     * the activity result back under the same code.
     */
    static final int REQUEST_CODE = 1001;
    AndroidLauncher launcher;
    GooglePlayIAPManager iap;
    /**
     * A one-element array lets the anonymous listener write to it; it stays null until a listener
     * method is called, then holds "ok <sku>" or "error".
     */
    final String[] answer = new String[1];
    final IAPPurchaseListener purchase = new IAPPurchaseListener() {
        @Override
        public void purchaseOk (String sku) {
            answer[0] = "ok " + sku;
        }

        @Override
        public void purchaseError () {
            answer[0] = "error";
        }
    };

    /**
     * Stub.paid and Stub.owned are static and outlive a single test, so they are reset both before
     * and after each one; otherwise a test that sets paid to true would leak into later tests.
     */
    @Before
    @After
    public void unpaidStore () {
        IInAppBillingService.Stub.paid = false;
        // The same lock purchaseScreenAnswers takes while it reads the list.
        synchronized (IInAppBillingService.Stub.owned) {
            IInAppBillingService.Stub.owned.clear();
        }
    }

    /**
     * Must run before any iap call, since querying and buying need the service connection.
     */
    void start () {
        launcher = AndroidStart.launch();
        iap = AndroidStart.iapManager(launcher);
        final boolean[] connected = {false};
        iap.init(new IAPInitListener() {
            @Override
            public void connected () {
                connected[0] = true;
            }

            @Override
            public void disconnected () {
            }
        });
        // The flag is set only from the callback, so the wait is on the callback, not on init
        // returning.
        AndroidStart.idleUntil(() -> connected[0]);
    }

    /** The store's purchase screen answers: paid (with the purchase the store made) or left unpaid. */
    void purchaseScreenAnswers () {
        assertEquals(REQUEST_CODE, shadowOf(launcher).getLastIntentSenderRequest().requestCode);
        Intent data = new Intent();
        boolean paid;
        synchronized (IInAppBillingService.Stub.owned) {
            // Whether the purchase is paid is judged by any owned entry; the last entry is the
            // purchase just made. Paid sends RESPONSE_CODE 0 with the purchase data and RESULT_OK;
            // unpaid sends code 1 with RESULT_CANCELED.
            paid = !IInAppBillingService.Stub.owned.isEmpty();
            if (paid) data.putExtra("RESPONSE_CODE", 0).putExtra("INAPP_PURCHASE_DATA", IInAppBillingService.Stub.owned.get(IInAppBillingService.Stub.owned.size() - 1));
            else data.putExtra("RESPONSE_CODE", 1);
        }
        AndroidStart.activityResult(launcher, REQUEST_CODE, paid ? Activity.RESULT_OK : Activity.RESULT_CANCELED, data);
    }

    PuzzleCollectionGame gameWithSaveData () {
        PuzzleCollectionGame game = AndroidStart.game(launcher);
        // A new save data manager, so hint counts are read before and after the IAPManager is
        // built from the same object.
        game.saveDataManager = new SaveDataManager();
        return game;
    }

    @Test
    public void theStoreListsTheProductsAskedFor () {
        start();
        final Array<ProductGO> products = new Array<>();
        final boolean[] answered = {false};
        Array<String> skus = new Array<>(new String[] {IAPManager.PRODUCT_5_HINTS, IAPManager.PRODUCT_VIP});
        iap.querySkus(skus, new IAPSKUQueryListener() {
            @Override
            public void queryOk (Array<ProductGO> productsList) {
                products.addAll(productsList);
                answered[0] = true;
            }

            @Override
            public void queryError () {
                answered[0] = true;
            }
        });
        AndroidStart.idleUntil(() -> answered[0]);
        assertEquals(2, products.size);
        // The products come back in the order asked for, so VIP, asked second, is at index 1.
        assertEquals(IAPManager.PRODUCT_VIP, products.get(1).productId);
    }

    @Test
    public void aPurchaseTheStoreRefusesGrantsNothing () {
        start();
        iap.purchaseConsumable(IAPManager.PRODUCT_100_HINTS, purchase);
        purchaseScreenAnswers();
        // A refused purchase calls neither listener method, so answer stays null.
        assertNull(answer[0]);
        iap.purchaseNonConsumable(IAPManager.PRODUCT_VIP, purchase);
        purchaseScreenAnswers();
        assertNull(answer[0]);
        assertEquals(0, iap.getPurchases().size);

        // The game's IAP manager finds nothing paid to grant.
        PuzzleCollectionGame game = gameWithSaveData();
        int hints = game.saveDataManager.getPurchasedHints();
        new IAPManager(game, iap);
        AndroidStart.idleUntil(() -> true);
        // Nothing was paid, so building the IAPManager adds no hints.
        assertEquals(hints, game.saveDataManager.getPurchasedHints());
    }

    @Test
    public void aPaidPurchaseIsConsumedAndReported () {
        IInAppBillingService.Stub.paid = true;
        start();
        iap.purchaseConsumable(IAPManager.PRODUCT_30_HINTS, purchase);
        purchaseScreenAnswers();
        assertEquals("ok " + IAPManager.PRODUCT_30_HINTS, answer[0]);
        // A consumable purchase is consumed once paid, so none stays owned.
        assertEquals(0, iap.getPurchases().size);
    }

    @Test
    public void theGamesIAPManagerGrantsAPaidPurchaseNotYetConsumed () {
        IInAppBillingService.Stub.paid = true;
        start();
        iap.purchaseNonConsumable(IAPManager.PRODUCT_12_HINTS, purchase);
        purchaseScreenAnswers();
        // A non-consumable purchase is left owned after being reported.
        assertEquals(1, iap.getPurchases().size);

        PuzzleCollectionGame game = gameWithSaveData();
        int hints = game.saveDataManager.getPurchasedHints();
        new IAPManager(game, iap);
        // Building the IAPManager grants the 12 hints of the owned purchase, then consumes it,
        // leaving no purchases.
        AndroidStart.idleUntil(() -> game.saveDataManager.getPurchasedHints() == hints + 12);
        assertEquals(0, iap.getPurchases().size);
    }

    @Test
    public void withoutTheBillingServiceAPurchaseFails () {
        // Declaring the billing bind action unbindable makes the service connection fail, so
        // connected never fires and the purchase calls purchaseError without any purchase screen.
        shadowOf(RuntimeEnvironment.getApplication()).declareActionUnbindable("com.android.vending.billing.InAppBillingService.BIND");
        launcher = AndroidStart.launch();
        iap = AndroidStart.iapManager(launcher);
        final boolean[] connected = {false};
        iap.init(new IAPInitListener() {
            @Override
            public void connected () {
                connected[0] = true;
            }

            @Override
            public void disconnected () {
            }
        });
        AndroidStart.idleUntil(() -> true);
        assertFalse(connected[0]);
        iap.purchaseConsumable(IAPManager.PRODUCT_5_HINTS, purchase);
        assertEquals("error", answer[0]);
    }
}
