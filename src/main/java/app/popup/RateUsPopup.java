/*
 * Builds the rate-us popup as a subclass of s_2, with all work done in the constructor and nothing
 * kept in fields. It picks style names from the Theme and creates two h_2 and two o_2 items whose
 * text comes from Strings under the "rateuspopup" keys. Each button is wired to both a
 * caller-supplied e_2 and the matching ChoiceListener callback. The items are then added in a
 * fixed order, with the two buttons grouped in their own n_2.
 */
package app.popup;

import g3.b_2;
import g3.f_2;
import i18n.Strings;
import i3.h_2;
import i3.m_2;
import i3.n_2;
import i3.o_2;
import i3.s_2;
import j3.e_2;
import theme.Theme;

public class RateUsPopup extends s_2 {

    public RateUsPopup (final m_2 skin, Theme theme, Strings strings,
                        e_2 confirmListener, e_2 cancelListener, final ChoiceListener listener) {
        // The superclass gets an empty first argument and a style name: Theme.light selects
        // "popup_light", and any other value, null included, selects "popup_dark".
        super("", skin, theme == Theme.light ? "popup_light" : "popup_dark");

        t0(600);

        B1(true);
        C1(false);
        A1(false);
        w1(false);

        // These four style names start null and are set only by the switch. Each becomes the third
        // constructor argument of one h_2 or o_2 below.
        String strTitleText = null;
        String strQuestionText = null;
        String btnYesText = null;
        String btnNoText = null;

        // Each case pairs theme-specific label styles with theme-specific button styles. A null
        // theme passes the superclass call above but makes this switch throw NullPointerException.
        switch (theme) {
            case light:
                strTitleText = "label_rateus_popup_title_light";
                strQuestionText = "label_rateus_popup_message_light";

                btnYesText = "button_popup_ok_light";

                btnNoText = "button_popup_cancel_light";

                break;
            case dark:
                strTitleText = "label_rateus_popup_title_dark";
                strQuestionText = "label_rateus_popup_message_dark";

                btnYesText = "button_popup_ok_dark";

                btnNoText = "button_popup_cancel_dark";

                break;
        }

        h_2 strTitle = new h_2(strings.get("rateuspopup.title"), skin, strTitleText);
        h_2 strQuestion = new h_2(strings.get("rateuspopup.message"), skin, strQuestionText);

        final b_2 btnYes = new o_2(strings.get("rateuspopup.yes"), skin, btnYesText);
        final b_2 btnNo = new o_2(strings.get("rateuspopup.no"), skin, btnNoText);



        btnYes.p0(225, 80);
        btnNo.p0(225, 80);

        // Each button gets two e_2 objects: an inline one whose clicked forwards to the
        // ChoiceListener, then the caller's own listener.
        btnYes.l(new e_2() {
            @Override
            public void clicked(f_2 event, float x, float y) {
                listener.onConfirm();
            }
        });
        btnYes.l(confirmListener);

        btnNo.l(new e_2() {
            @Override
            public void clicked(f_2 event, float x, float y) {
                listener.onCancel();
            }
        });
        btnNo.l(cancelListener);


        // A separate n_2 collects both buttons, each cell given that button's own J() and y()
        // values, and the container is then added as a single item.
        n_2 buttons = new n_2();
        buttons.X0(btnYes).C(btnYes.J(), btnYes.y()).v(9f);
        buttons.X0(btnNo).C(btnNo.J(), btnNo.y()).u(9f);

        // Items go in this order: title, a W0() entry given 42, the message, entries given 38 and
        // 52, then the buttons, with u1() called between each.
        X0(strTitle);
        u1();
        W0().m(42);
        u1();
        X0(strQuestion);
        u1();
        W0().m(38);
        u1();
        W0().m(52);

        u1();
        X0(buttons);

        i0(e());
    }

    /**
     * Implemented by the caller: onConfirm runs from the first button's inline e_2 and onCancel
     * from the second's.
     */
    public interface ChoiceListener {
        void onConfirm();
        void onCancel();
    }

}
