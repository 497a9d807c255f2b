/*
 * Builds a full-height panel for buying hints during a happy hour offer, with a title, a message,
 * a row showing the current hint count, a scrolling list of purchase slots and a close button.
 * Content waits for setProducts, which resets the count and timer on every call. The slots are
 * built only on the first call with a non-null list, keeping only products whose id is in
 * hintProductIds. i(delta) counts timeLeft down and reports onTimeExpired once per setProducts
 * call, and the close button marks the panel expired first, so no expiry report follows a close.
 * Purchase clicks report the product id through Listener.onPurchase.
 */
package app.popup;

import com.badlogic.gdx.utils.Array;
import app.ui3d.ImageButton3d;
import app.ui3d.TextButton3d;
import com.symenia.games.puzzlecollection.i18n.Bundle;
import colors.PuzzleRegistry;
import com.symenia.games.puzzlecollection.screen.BaseScreen;
import com.symenia.games.puzzlecollection.util.TimeFormatter;
import com.symenia.iap.ProductGO;

public class PurchaseHintsPopup extends i3.n_2 {
    /**
     * Filter used by setProducts: only products with one of these ids get a slot. contains is
     * called with identity false, so ids are compared with equals. Slots follow the order of the
     * received products, not the order of this list.
     */
    final Array<String> hintProductIds = new Array<String>() {{
        add("com.symenia.games.puzzlecollection.iap.happyhour.12hints");
        add("com.symenia.games.puzzlecollection.iap.happyhour.30hints");
        add("com.symenia.games.puzzlecollection.iap.happyhour.100hints");
        add("com.symenia.games.puzzlecollection.iap.happyhour.250hints");
    }};
    
    Listener listener;
    boolean expired;
    j3.e_2 purchaseListener;
    String discountText;
    float spacing;
    i3.k_2 scrollPane;
    float timeLeft;
    /**
     * Set by the first setProducts call with a non-null list; later calls only update the count
     * and timer, so any new product list is ignored.
     */
    boolean productsLoaded;
    i3.n_2 slotTable;
    int hintCount;
    i3.h_2 hintAmountLabel;
    TimeFormatter timeFormatter;
    float scale;
    p2.e_2 slotFitter;
    
    public PurchaseHintsPopup(i3.m_2 skin, Bundle bundle, j3.e_2 exitClickListener, float exitButtonMarginBottom, j3.e_2 purchaseListener, Listener happyHourPopupListener, TimeFormatter tf) {
        x1(skin);
        
        this.listener = happyHourPopupListener;
        this.purchaseListener = exitClickListener;
        this.timeFormatter = tf;
        
        v1(skin.z("expbar"));
        g0(PuzzleRegistry.hintsPopupBackgroundColor);
        // scale is set to 1 before any size uses it, so every "n * scale" size in this class
        // equals n.
        scale = 1;
        p0(720, BaseScreen.default_height);
        slotFitter = new p2.e_2();
        spacing = 20 * scale;
        r0(g3.i_2.enabled);
        
        discountText = bundle.get("happyhourpopupdiscount.text");
        
        i3.h_2 titleLabel = new i3.h_2(bundle.get("happyhourpopup.title"), skin, "label_purchase_hints_title");
        i3.h_2 messageLabel = new i3.h_2(bundle.get("purchasehintpopup.message"), skin, "label_purchase_hints_message");
        
        ImageButton3d closeButton = new ImageButton3d(skin, "button_close");
        closeButton.p0(112 * scale, 117 * scale);
        closeButton.l(new j3.e_2() {
            
            @Override
            public void clicked(g3.f_2 event, float x, float y) {
                // Marking expired before onClose means later i calls no longer report
                // onTimeExpired unless setProducts clears the flag again.
                expired = true;
                listener.onClose();
            }
        });
        closeButton.l(exitClickListener);
        
        slotTable = new i3.n_2();
        scrollPane = new i3.k_2(slotTable);
        
        i3.n_2 hintImageSlot = new i3.n_2();
        hintImageSlot.t0(J() * 0.8f);
        
        i3.e_2 hintIconImage = new i3.e_2(skin.z("hudIconHint"));
        hintIconImage.p0(65 * scale, 70 * scale);
        hintIconImage.g0(PuzzleRegistry.hintIconColor);
        
        i3.e_2 lineRight = new i3.e_2(q1().z("timer_line"));
        i3.e_2 lineLeft = new i3.e_2(q1().z("timer_line"));
        lineRight.g0(PuzzleRegistry.hintIconColor);
        lineLeft.g0(PuzzleRegistry.hintIconColor);
        
        hintAmountLabel = new i3.h_2("x0", skin, "label_purchase_hints_amount");
        
        hintImageSlot.X0(lineLeft).i().g().m(2).v(20);
        hintImageSlot.X0(hintIconImage).C(hintIconImage.J(), hintIconImage.y());
        hintImageSlot.X0(hintAmountLabel);
        hintImageSlot.X0(lineRight).i().g().m(2).u(20);
        hintImageSlot.p0(hintImageSlot.c(), hintImageSlot.e());
        
        i3.h_2 happyHourLabel = new i3.h_2(bundle.get("happyhourpopup.text"), skin, "label_happy_hour");
        happyHourLabel.p0(J() * 0.8f, 65);
        happyHourLabel.G0(1);
        
        W0().m(spacing);
        u1();
        X0(titleLabel);
        u1();
        W0().m(spacing);
        u1();
        X0(messageLabel);
        u1();
        W0().m(spacing);
        u1();
        X0(happyHourLabel).C(happyHourLabel.J(), happyHourLabel.y());
        u1();
        W0().m(spacing);
        u1();
        X0(hintImageSlot).I(hintImageSlot.J()).m(hintImageSlot.y());
        u1();
        W0().m(spacing);
        u1();
        X0(scrollPane).f();
        u1();
        W0().m(spacing);
        u1();
        X0(closeButton).C(closeButton.J(), closeButton.y());
        u1();
        W0().m(spacing);
        u1();
        W0().m(scale * exitButtonMarginBottom);
    }
    
    @Override
    public void i(float delta) {
        super.i(delta);
        // timeLeft is clamped at zero, so the check below fires once it reaches zero, including a
        // starting value of zero: if setProducts was never called, the first i call reports
        // expiry.
        timeLeft -= delta;
        if(timeLeft < 0) {
            timeLeft = 0;
        }
        
        if(timeLeft == 0 && !expired) {
            expired = true;
            listener.onTimeExpired();
        }
    }
    
    /**
     * Adds to the running count rather than replacing it. For example, with a count of 5,
     * addHints(12) shows x17.
     */
    public void addHints(int hintCount) {
        this.hintCount += hintCount;
        hintAmountLabel.M0("x" + this.hintCount);
    }
    
    /**
     * Every call overwrites the count and timer and clears expired, so the countdown and expiry
     * report restart even after the slots are already built.
     */
    public void setProducts(Array<ProductGO> products, int hintCount, float timeLeft) {
        this.hintCount = hintCount;
        this.timeLeft = timeLeft;
        expired = false;
        hintAmountLabel.M0("x" + this.hintCount);
        if(!productsLoaded && products != null) {
            productsLoaded = true;
            
            // Runs before any slot is added, and like the rest of this block only once, because
            // productsLoaded guards it.
            slotTable.m();
            
            // With scale 1, this limit is 192 * 0.8 = 153.6.
            float maxPurchaseButtonWidth = 192 * scale * 0.8f;
            float textScale = 1;
            
            Array<TextButton3d> purchaseButtons = new Array<TextButton3d>();
            
            for(ProductGO p : products) {
                if(hintProductIds.contains(p.productId, false)) {
                    
                    i3.n_2 slot = new i3.n_2();
                    slot.p0(526 * scale, 96 * scale);
                    slot.v1(q1().z("purchaseSlot"));
                    slot.g0(PuzzleRegistry.purchaseSlotColor);
                    slot.w1(false);
                    
                    i3.e_2 amountImage = new i3.e_2(q1().z("hudIconHint"));
                    amountImage.p0(65 * scale, 70 * scale);
                    amountImage.g0(PuzzleRegistry.purchaseSlotIconColor);
                    
                    // The hint amount is the sum of the numbers found in the description
                    String[] descriptionTokens = p.description.split(" ");
                    
                    int amount = 0;
                    for(int i = 0; i < descriptionTokens.length; i++) {
                        // Tokens that Integer.parseInt rejects, such as words or "12,", are
                        // skipped. For example, "12 hints plus 3 free" gives 15, and a description
                        // with no plain numeric token gives 0.
                        try {
                            amount += Integer.parseInt(descriptionTokens[i]);
                        } catch(Exception e) {
                            //Do nothing
                        }
                    }
                    
                    i3.h_2 amountLabel = new i3.h_2("x" + amount, q1(), "label_purchase_hints_slots");
                    
                    // Copied into a final local so each slot's click handler reports its own
                    // product's id.
                    final String productId = p.productId;
                    
                    TextButton3d purchaseButton = new TextButton3d(p.price, q1(), "button_purchase_happy_hour");
                    purchaseButton.p0(192 * scale, 96 * scale);
                    
                    // The value read from slotFitter.b after this call is compared with the limit,
                    // and textScale keeps the smallest ratio seen. For example, 200 against 153.6
                    // gives 0.768, and a later 170 (ratio about 0.90) does not raise it.
                    slotFitter.c(purchaseButton.H1().D0().a, purchaseButton.J1());
                    float w = slotFitter.b;
                    if(w > maxPurchaseButtonWidth) {
                        float localScale = maxPurchaseButtonWidth / w;
                        if(localScale < textScale) {
                            textScale = localScale;
                        }
                    }
                    
                    purchaseButton.l(new j3.e_2() {
                        
                        @Override
                        public void clicked(g3.f_2 event, float x, float y) {
                            listener.onPurchase(productId);
                        }
                    });
                    
                    i3.h_2 discountLabel = new i3.h_2(discountText, q1(), "label_happy_hour_discount");
                    discountLabel.G0(1);
                    
                    purchaseButton.l(purchaseListener);
                    
                    slot.X0(amountImage).C(amountImage.J(), amountImage.y()).u(scale * -25);
                    slot.X0(amountLabel);
                    slot.W0().f();
                    slot.X0(discountLabel).v(20);
                    slot.X0(purchaseButton).C(purchaseButton.J(), purchaseButton.y()).v(scale * -50);
                    
                    slotTable.X0(slot).C(slot.J(), slot.y()).u(scale * -25);
                    slotTable.u1();
                    slotTable.W0().m(scale * 7);
                    slotTable.u1();
                    
                    purchaseButtons.add(purchaseButton);
                }
            }
            
            // Applied only after the loop, so every purchase button gets the same value: the
            // smallest ratio found across all products.
            for(TextButton3d b : purchaseButtons) {
                b.H1().J0(textScale);
            }
            
            // Runs after the loop so it reads slotTable with every slot already added.
            scrollPane.t0(slotTable.c());
        }
    }
    
    public interface Listener {
        public void onClose();
        public void onPurchase(String productId);
        public void onTimeExpired();
    }
}
