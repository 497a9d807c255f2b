/*
 * Builds a fixed-size themed popup holding a title, a message and a single cancel button, with
 * W0().m(60) entries between them. A click on the button is forwarded to Listener.onCancel and
 * also to the cancelClickListener passed in.
 */
package app.popup;

import com.symenia.games.puzzlecollection.colors.Theme;
import com.symenia.games.puzzlecollection.i18n.Bundle;

public class HintsNotAllowedPopup extends i3.s_2 {
    
    public HintsNotAllowedPopup(i3.m_2 skin, Theme theme, Bundle bundle, j3.e_2 cancelClickListener, final Listener listener) {
        super("", skin, theme == Theme.light ? "popup_light" : "popup_dark");
        // Unlike the other popups, p0 here takes fixed values and runs before any content is added
        // rather than after the rows are built.
        p0(600, 432);
        
        B1(true);
        C1(false);
        w1(false);
        A1(false);
        
        // Empty strings rather than null are the fallback if theme matches neither case.
        String titleLabelStyleName = "";
        String messageLabelStyleName = "";
        String cancelButtonStyleName = "";
        
        switch (theme) {
            case light:
                titleLabelStyleName = "label_nohintsallowed_popup_title_light";
                messageLabelStyleName = "label_nohintsallowed_popup_message_light";
                cancelButtonStyleName = "button_popup_cancel_light";
                break;
            case dark:
                titleLabelStyleName = "label_nohintsallowed_popup_title_dark";
                messageLabelStyleName = "label_nohintsallowed_popup_message_dark";
                cancelButtonStyleName = "button_popup_cancel_dark";
                break;
        }
        
        // These widgets take the skin parameter directly, where the other popups pass q1().
        i3.h_2 titleLabel = new i3.h_2(bundle.get("hintsnotallowedpopup.title"), skin, titleLabelStyleName);
        i3.h_2 messageLabel = new i3.h_2(bundle.get("hintsnotallowedpopup.message"), skin, messageLabelStyleName);
        i3.o_2 cancelButton = new i3.o_2(bundle.get("hintsnotallowedpopup.no"), skin, cancelButtonStyleName);
        cancelButton.p0(225, 80);
        
        // The Listener handler is attached before cancelClickListener, the reverse of the order
        // the other popups use.
        cancelButton.l(new j3.e_2() {
            @Override
            public void clicked(g3.f_2 event, float x, float y) {
                listener.onCancel();
            }
        });
        cancelButton.l(cancelClickListener);
        
        X0(titleLabel);
        u1();
        W0().m(60);
        u1();
        X0(messageLabel);
        u1();
        W0().m(60);
        u1();
        X0(cancelButton).C(cancelButton.J(), cancelButton.y());
    }
    
    public interface Listener {
        public void onCancel();
    }
}
