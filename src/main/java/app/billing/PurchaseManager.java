/*
 * Loads the app's in-app products and purchases and applies them to the game's settings.
 * Construction starts from the product list cached in settings and, when a billing service is
 * present, connects to it. On connection, ConnectListener requests details for the fixed ID list,
 * and ProductsListener sorts them by price and stores them back in settings. On Android it also
 * queries owned purchases: the two unlock products set flags, and every other product is consumed
 * and turned into hints. With no billing service, purchase requests report success at once.
 */
package app.billing;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.j_2;
import com.symenia.iap.ProductGO;
import com.symenia.iap.PurchaseDataGO;

import java.util.List;

import billing.BillingService;
import billing.ConnectionCallback;
import billing.PurchaseCallback;
import core.Files;
import core.Platform;
import app.game.HueGame;

public class PurchaseManager {

    /**
     * May be null. If it is, no connection is made and both purchase methods call back
     * immediately.
     */
    final BillingService billing;
    private final HueGame session;
    /**
     * This same Array is cleared and refilled in place by ProductsListener and then handed to
     * settings. Other holders of the reference therefore see the sorted result.
     */
    public Array<ProductGO> products;

    /**
     * The IDs sent to queryProductDetails. grantReward and handlePurchases match purchases against
     * the same strings.
     */
    static final Array<String> productIds = new Array<String>() {{
        add("com.symenia.games.puzzlecollection.iap.vip");
        add("com.symenia.games.puzzlecollection.iap.5hints");
        add("com.symenia.games.puzzlecollection.iap.12hints");
        add("com.symenia.games.puzzlecollection.iap.30hints");
        add("com.symenia.games.puzzlecollection.iap.100hints");
        add("com.symenia.games.puzzlecollection.iap.250hints");
        add("com.symenia.games.puzzlecollection.iap.welcomediscount");
        add("com.symenia.games.puzzlecollection.iap.happyhour.12hints");
        add("com.symenia.games.puzzlecollection.iap.happyhour.30hints");
        add("com.symenia.games.puzzlecollection.iap.happyhour.100hints");
        add("com.symenia.games.puzzlecollection.iap.happyhour.250hints");
        add("com.symenia.games.puzzlecollection.iap.matchesandmath");
        add("puzzlerama_play_pass");
    }};


    public PurchaseManager(final HueGame session, BillingService billingService) {
        this.session = session;
        this.billing = billingService;

        j_2 options = new j_2();
        options.q(true);
        options.p(true);

        products = session.appSettings.getProducts();
        // Guarantees a non-null list, because onProductsReceived calls clear and addAll on it
        // without a check.
        if (products == null) products = new Array<>();

        if (billing != null) {
            billing.connect(new ConnectListener(this, session));
        }
    }

    /**
     * Maps a consumed product to a hint count. Each happy-hour ID gives the same count as its
     * regular ID, the vip ID gives 5, and the welcome discount gives 50. IDs not in the switch,
     * such as the two unlock products, add nothing.
     */
    private void grantReward(PurchaseDataGO purchaseData) {
        switch (purchaseData.productId) {
            case "com.symenia.games.puzzlecollection.iap.happyhour.250hints":
            case "com.symenia.games.puzzlecollection.iap.250hints":
                addHints(250);
                break;
            case "com.symenia.games.puzzlecollection.iap.welcomediscount":
                addHints(50);
                break;
            case "com.symenia.games.puzzlecollection.iap.happyhour.12hints":
            case "com.symenia.games.puzzlecollection.iap.12hints":
                addHints(12);
                break;
            case "com.symenia.games.puzzlecollection.iap.happyhour.100hints":
            case "com.symenia.games.puzzlecollection.iap.100hints":
                addHints(100);
                break;
            case "com.symenia.games.puzzlecollection.iap.vip":
            case "com.symenia.games.puzzlecollection.iap.5hints":
                addHints(5);
                break;
            case "com.symenia.games.puzzlecollection.iap.happyhour.30hints":
            case "com.symenia.games.puzzlecollection.iap.30hints":
                addHints(30);
                break;
        }
    }

    // Unlock products set flags; every other purchase is consumed and rewarded.
    private void handlePurchases(List purchases) {
        // Both flags start false and are written back after the loop. A null or empty purchase
        // list therefore turns both unlocks off in settings.
        boolean ownsMatchesPack = false;
        boolean ownsPlayPass = false;

        if (purchases != null) {
            for (int i = 0; i < purchases.size(); i++) {
                PurchaseDataGO purchaseData = (PurchaseDataGO) purchases.get(i);

                if (purchaseData.productId.equals("com.symenia.games.puzzlecollection.iap.matchesandmath")) {
                    ownsMatchesPack = true;
                } else if (purchaseData.productId.equals("puzzlerama_play_pass")) {
                    ownsMatchesPack = true;
                    ownsPlayPass = true;
                } else {
                    // The hints are granted inside the consume callback, not here. Consumed items
                    // are not counted again on a later query.
                    billing.consume(purchaseData, this::grantReward);
                }
            }
        }

        session.appSettings.setMatchesAndMathUnlocked(ownsMatchesPack);
        session.appSettings.setPlayPassActive(ownsPlayPass);
    }

    private void addHints(int amount) {
        session.appSettings.addHints(amount);
    }

    /**
     * Called only from onConnected, and only on Android.
     */
    final void loadProducts() {
        billing.queryPurchases(this::handlePurchases);
    }

    /**
     * Searches the list stored in settings, not the products field. Returns null until product
     * details have been received, or if the ID is absent.
     */
    public ProductGO getMatchesAndMathProduct() {
        Array<ProductGO> products = session.appSettings.getProducts();
        if (products != null) {
            for (ProductGO product : products) {
                if (product.productId.equals("com.symenia.games.puzzlecollection.iap.matchesandmath")) {
                    return product;
                }
            }
        }
        return null;
    }

    public String getMatchesAndMathPrice() {
        ProductGO productGO = getMatchesAndMathProduct();
        if (productGO != null) {
            return productGO.price;
        }
        // Fallback price text, used when product details are unavailable.
        return "$9.99";
    }

    /**
     * Without a billing service, the callback receives the ID straight away as if the purchase
     * succeeded.
     */
    public void purchase(final String productId, final PurchaseCallback callback) {
        if (billing != null) {
            billing.launchPurchaseFlow(productId, callback);
        } else {
            callback.onPurchased(productId);
        }
    }

    /**
     * Delegates to billing.purchase rather than a detail lookup. It uses the same
     * immediate-success fallback as purchase.
     */
    public void queryProduct(final String productId, final PurchaseCallback callback) {
        if (billing != null) {
            billing.purchase(productId, callback);
        } else {
            callback.onPurchased(productId);
        }
    }

    static class ConnectListener implements ConnectionCallback {

        final PurchaseManager manager;
        final HueGame game;

        ConnectListener(PurchaseManager manager, HueGame game) {
            this.manager = manager;
            this.game = game;
        }

        @Override
        public void onConnected() {
            // The product detail query is sent on every platform, but the owned-purchase query
            // only on Android.
            manager.billing.queryProductDetails(PurchaseManager.productIds, new ProductsListener(this));
            if (Platform.PlatformType.Android == Files.platform.getType()) {
                manager.loadProducts();
            }
        }

        @Override
        public void onDisconnected() {

        }

        static class ProductsListener implements billing.ProductsCallback {
            final ConnectListener listener;

            ProductsListener(ConnectListener listener) {
                this.listener = listener;
            }

            /**
             * Sorts ascending by price_amount_micros, comparing values instead of subtracting
             * them. For example, 990000 vs 4990000 gives -1, so the cheaper product comes first.
             */
            private static int compareByPrice(ProductGO o1, ProductGO o2) {
                if (o1.price_amount_micros > o2.price_amount_micros) {
                    return 1;
                } else if (o1.price_amount_micros < o2.price_amount_micros) {
                    return -1;
                }
                return 0;
            }

            @Override
            public void onProductsReceived(Array<ProductGO> products) {
                // Replaces rather than appends, so repeated connections leave no duplicates.
                listener.manager.products.clear();
                listener.manager.products.addAll(products);

                listener.manager.products.sort(ProductsListener::compareByPrice);

                listener.game.appSettings.setProducts(listener.manager.products);
            }

            @Override
            public void onProductsFailed() {

            }
        }
    }
}
