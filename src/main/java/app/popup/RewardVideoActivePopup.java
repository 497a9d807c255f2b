package app.popup;

import g3.b_2;
import g3.f_2;
import i18n.Strings;
import i3.h_2;
import i3.m_2;
import i3.o_2;
import i3.s_2;
import j3.e_2;
import theme.Theme;

public class RewardVideoActivePopup extends s_2 {

    public RewardVideoActivePopup(final m_2 skin, Theme theme, Strings strings,
                                  e_2 confirmListener, final OkListener okListener) {
        super("", skin, theme == Theme.light ? "popup_light" : "popup_dark");



        B1(true);
        C1(false);
        w1(false);
        A1(false);

        String strTitleText = null;
        String strQuestionText = null;
        String btnOkText = null;

        switch (theme) {
            case light:
                strTitleText = "label_consent_title_light";
                strQuestionText = "label_consent_message_light";

                btnOkText = "button_popup_ok_light";

                break;
            case dark:
                strTitleText = "label_consent_title_dark";
                strQuestionText = "label_consent_message_dark";

                btnOkText = "button_popup_ok_dark";
                break;
        }

        h_2 strTitle = new h_2(strings.get("rewardvideoactive.title"), skin, strTitleText);
        h_2 strQuestion = new h_2(strings.get("rewardvideoactive.message"), skin, strQuestionText);

        strTitle.N0(true);
        strQuestion.N0(true);

        strTitle.G0(1);


        final b_2 btnOk = new o_2(strings.get("rewardvideoactive.ok"), q1(), btnOkText);

        btnOk.p0(240f, 85f);

        btnOk.l(confirmListener);

        btnOk.l(new e_2() {
            @Override
            public void clicked(f_2 event, float x, float y) {
                okListener.onOk();
            }
        });


        X0(strTitle).I(600f - j1().i() - j1().c());
        u1();
        W0().m(30);
        u1();
        X0(strQuestion).I(600f - j1().i() - j1().c());
        u1();
        W0().m(30);
        u1();
        X0(btnOk).C(btnOk.J(), btnOk.y());

        validate();
        p0(600f, e());

    }


    public interface OkListener {
        void onOk();
    }

}
