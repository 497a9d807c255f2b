/*
 * Builds the reset-progress confirmation popup as a subclass of s_2, entirely inside its
 * constructor. It chooses style names by Theme and creates a title and a message as h_2, plus two
 * o_2 buttons, all with text read from Strings under the "resetpopup" keys. Each button is tied
 * both to a caller-supplied e_2 and to one ResetChoiceListener callback. The items are then added
 * in a fixed sequence, with the buttons grouped in their own n_2.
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

public class ResetProgressPopup extends s_2 {

    public ResetProgressPopup (final m_2 skin, Theme theme, Strings strings,
                               e_2 confirmListener, e_2 cancelListener, final ResetChoiceListener listener) {
        // Theme.light gives the "popup_light" style, and every other value, including null, gives
        // "popup_dark".
        super("", skin, theme == Theme.light ? "popup_light" : "popup_dark");

        p0(600f, 505f);

        B1(true);
        C1(false);
        A1(false);
        w1(false);

        // Filled only by the switch below and passed as the third argument when each h_2 and o_2
        // is built.
        String strTitleText = null;
        String strQuestionText = null;
        String btnYesText = null;
        String btnNoText = null;

        // Both cases use the same title and message styles; only the button styles depend on the
        // theme. A null theme throws NullPointerException here.
        switch (theme) {
            case light:
                strTitleText = "label_resetprogresspopup_title";
                strQuestionText = "label_resetprogresspopup_message";

                btnYesText = "button_popup_ok_light";

                btnNoText = "button_popup_cancel_light";

                break;
            case dark:
                strTitleText = "label_resetprogresspopup_title";
                strQuestionText = "label_resetprogresspopup_message";

                btnYesText = "button_popup_ok_dark";

                btnNoText = "button_popup_cancel_dark";

                break;
        }

        h_2 strTitle = new h_2(strings.get("resetpopup.title"), skin, strTitleText);
        h_2 strQuestion = new h_2(strings.get("resetpopup.message"), skin, strQuestionText);

        final b_2 btnYes = new o_2(strings.get("resetpopup.yes"), skin, btnYesText);
        final b_2 btnNo = new o_2(strings.get("resetpopup.no"), skin, btnNoText);



        btnYes.p0(225, 80);
        btnNo.p0(225, 80);

        // The inline e_2 forwards clicked to listener.onConfirm, and the caller's confirmListener
        // is attached to the same button after it; the No button mirrors this with onCancel and
        // cancelListener.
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


        // Both buttons go into one n_2, each cell sized from that button's J() and y() values, and
        // the n_2 is added as one item at the end.
        n_2 buttons = new n_2();
        buttons.X0(btnYes).C(btnYes.J(), btnYes.y()).v(9f);
        buttons.X0(btnNo).C(btnNo.J(), btnNo.y()).u(9f);

        // Sequence: title, a W0() entry given 42, the message, entries given 38 and 52, then the
        // buttons, with u1() between each.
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

    }

    /**
     * Caller's callbacks: onConfirm from the first button's inline e_2, onCancel from the
     * second's.
     */
    public interface ResetChoiceListener {
        void onConfirm();
        void onCancel();
    }

}
