/*
 * Builds a themed popup with a title coloured for one puzzle type, a message whose text is
 * supplied later through setMessage, and cancel and ok buttons. The Theme picks the skin style
 * names. PuzzleRegistry.pbs supplies the title background and font colours for the puzzle type.
 * Each button click reaches both the listener passed in for it and the matching method of the
 * Listener. Rows are added top to bottom in the constructor, and the width adjustments run once p0
 * has set the popup's size.
 */
package app.popup;

import com.symenia.games.puzzlecollection.colors.Theme;
import com.symenia.games.puzzlecollection.i18n.Bundle;
import colors.PuzzleRegistry;

public class GameUnlockedPopup extends i3.s_2 {
    i3.h_2 messageLabel;
    
    public GameUnlockedPopup(i3.m_2 skin, Theme theme, Bundle bundle, PuzzleRegistry.PuzzleType puzzleType, j3.e_2 okListener, j3.e_2 cancelListener, final Listener listener) {
        // The window style depends only on whether theme is light; every other Theme value takes
        // the dark style.
        super("", skin, theme == Theme.light ? "popup_light" : "popup_dark");
        B1(true);
        C1(false);
        w1(false);
        A1(false);
        
        // These stay null if theme matches neither case below, and the label and buttons are then
        // built with a null style name.
        String messageLabelStyleName = null;
        String okButtonStyleName = null;
        String cancelButtonStyleName = null;
        
        switch (theme) {
            case light:
                messageLabelStyleName = "label_happy_hour_message_light";
                okButtonStyleName = "button_popup_ok_light";
                cancelButtonStyleName = "button_popup_cancel_light";
                break;
            case dark:
                messageLabelStyleName = "label_happy_hour_message_dark";
                okButtonStyleName = "button_popup_ok_dark";
                cancelButtonStyleName = "button_popup_cancel_dark";
                break;
        }
        
        i3.h_2.a_2 titleStyle = new i3.h_2.a_2();
        // The registry entry is looked up twice by puzzleType.name(): once for the background tint
        // and once for the font colour of the title.
        titleStyle.c = q1().O(q1().z("sale_title_label"), PuzzleRegistry.pbs.get(puzzleType.name()).titleBackgroundColor);
        titleStyle.a = q1().A("font_large");
        titleStyle.b = PuzzleRegistry.pbs.get(puzzleType.name()).titleFontColor;
        
        i3.h_2 titleLabel = new i3.h_2(bundle.get("gameunlockedpopup.title"), titleStyle);
        titleLabel.i0(90);
        titleLabel.G0(1);
        
        // messageLabel is kept in a field so that setMessage can replace this initial text after
        // construction.
        messageLabel = new i3.h_2("?????", q1(), messageLabelStyleName);
        messageLabel.N0(true);
        messageLabel.t0(500);
        messageLabel.G0(1);
        
        i3.o_2 cancelPurchaseButton = new i3.o_2(bundle.get("gameunlockedpopup.cancel"), q1(), cancelButtonStyleName);
        cancelPurchaseButton.p0(240, 85);
        i3.o_2 okPurchaseButton = new i3.o_2(bundle.get("gameunlockedpopup.ok"), q1(), okButtonStyleName);
        okPurchaseButton.p0(240, 85);
        
        cancelPurchaseButton.l(cancelListener);
        okPurchaseButton.l(okListener);
        
        // Each button carries two click handlers, the listener passed in and one forwarding to the
        // Listener; listener is declared final so these anonymous classes can capture it.
        cancelPurchaseButton.l(new j3.e_2() {
            
            @Override
            public void clicked(g3.f_2 event, float x, float y) {
                listener.onCancel();
            }
        });
        okPurchaseButton.l(new j3.e_2() {
            
            @Override
            public void clicked(g3.f_2 event, float x, float y) {
                listener.onOk();
            }
        });
        
        i3.n_2 buttonLayer = new i3.n_2();
        buttonLayer.X0(cancelPurchaseButton).C(cancelPurchaseButton.J(), cancelPurchaseButton.y()).v(20);
        buttonLayer.X0(okPurchaseButton).C(okPurchaseButton.J(), okPurchaseButton.y()).u(20);
        
        X0(titleLabel).m(titleLabel.y()).I(titleLabel.J()).w(20).t(10);
        u1().r(20);
        X0(messageLabel);
        u1().r(20);
        X0(buttonLayer);
        
        // The calls below read J() after this p0 call, so they must stay after it.
        p0(600, e());
        
        titleLabel.t0(J() + 90);
        k1(titleLabel).I(titleLabel.J());
        k1(messageLabel).I(J());
        k1(buttonLayer).I(J());
    }
    
    public void setMessage(String message) {
        this.messageLabel.M0(message);
    }
    
    public interface Listener {
        public void onOk();
        public void onCancel();
    }
}
