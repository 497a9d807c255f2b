/*
 * Shows a themed happy hour offer popup with a title tinted for a puzzle type, a message, a
 * countdown label framed by two lines, and cancel and ok buttons. The countdown is driven by
 * i(delta). setRemainingTime loads remainingTime, and each call to i subtracts delta, rewrites
 * timeLabel and, on the first drop below zero, reports onTimeExpired. Button clicks go both to the
 * listeners passed in and to the Listener held in the listener field. The expired flag is the only
 * guard on the expiry callback, and nothing in this class resets it.
 */
package app.popup;

import com.symenia.games.puzzlecollection.colors.Theme;
import com.symenia.games.puzzlecollection.i18n.Bundle;
import colors.PuzzleRegistry;
import com.symenia.games.puzzlecollection.util.TimeFormatter;

public class HappyHourPopup extends i3.s_2 {
    /**
     * Counted down by delta in i and multiplied by 1000 before formatting; it starts at zero until
     * setRemainingTime is called.
     */
    float remainingTime;
    i3.h_2 timeLabel;
    TimeFormatter timeFormatter;
    /**
     * Set on the first expiry so onTimeExpired is reported at most once per popup instance.
     */
    boolean expired;
    Listener listener;
    i3.o_2 okButton;
    
    public HappyHourPopup(i3.m_2 skin, Theme theme, Bundle bundle, PuzzleRegistry.PuzzleType puzzleType, j3.e_2 okListener, j3.e_2 cancelListener, Listener listener) {
        super("", skin, theme == Theme.light ? "popup_light" : "popup_dark");
        B1(true);
        C1(false);
        w1(false);
        A1(false);
        
        this.listener = listener;
        timeFormatter = new TimeFormatter();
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
        titleStyle.c = q1().O(q1().z("sale_title_label"), PuzzleRegistry.pbs.get(puzzleType.name()).titleBackgroundColor);
        titleStyle.a = q1().A("font_large");
        titleStyle.b = PuzzleRegistry.pbs.get(puzzleType.name()).titleFontColor;
        
        i3.h_2 titleLabel = new i3.h_2(bundle.get("happyhourpopup.title"), titleStyle);
        titleLabel.i0(90);
        titleLabel.G0(1);
        i3.h_2 messageLabel = new i3.h_2(bundle.get("happyhourpopup.message"), q1(), messageLabelStyleName);
        messageLabel.N0(true);
        messageLabel.t0(500);
        messageLabel.G0(1);
        
        // The initial text comes from a fixed formatted value, and the next call takes its
        // argument from the label built with that text; i overwrites the text on every frame
        // afterwards.
        timeLabel = new i3.h_2(timeFormatter.format(10800000), q1(), messageLabelStyleName);
        timeLabel.t0(timeLabel.c());
        timeLabel.G0(1);
        
        i3.e_2 clockIcon = new i3.e_2(q1().z("icon_clock"));
        clockIcon.p0(40, 40);
        clockIcon.g0(messageLabel.D0().b);
        
        i3.o_2 cancelPurchaseButton = new i3.o_2(bundle.get("happyhourpopup.cancelbutton"), q1(), cancelButtonStyleName);
        cancelPurchaseButton.p0(240, 85);
        okButton = new i3.o_2(bundle.get("happyhourpopup.okbutton"), q1(), okButtonStyleName);
        okButton.p0(240, 85);
        
        cancelPurchaseButton.l(cancelListener);
        okButton.l(okListener);
        
        // These handlers read the listener field at click time, so they call whatever Listener the
        // field holds at that moment rather than the constructor argument.
        cancelPurchaseButton.l(new j3.e_2() {
            
            @Override
            public void clicked(g3.f_2 event, float x, float y) {
                HappyHourPopup.this.listener.onCancel();
            }
        });
        okButton.l(new j3.e_2() {
            
            @Override
            public void clicked(g3.f_2 event, float x, float y) {
                HappyHourPopup.this.listener.onOk();
            }
        });
        
        i3.e_2 line1 = new i3.e_2(q1().z("timer_line"));
        i3.e_2 line2 = new i3.e_2(q1().z("timer_line"));
        
        line1.p0(100, 2);
        line2.p0(100, 2);
        
        line1.g0(timeLabel.D0().b);
        line2.g0(timeLabel.D0().b);
        
        i3.n_2 timerTable = new i3.n_2();
        
        timerTable.X0(line1).C(line1.J(), line1.y());
        timerTable.X0(timeLabel).I(timeLabel.J()).u(10).v(10).b();
        timerTable.X0(line2).C(line2.J(), line2.y());
        
        i3.n_2 buttonLayer = new i3.n_2();
        buttonLayer.X0(cancelPurchaseButton).C(cancelPurchaseButton.J(), cancelPurchaseButton.y()).v(20);
        buttonLayer.X0(okButton).C(okButton.J(), okButton.y()).u(20);
        
        X0(titleLabel).m(titleLabel.y()).I(titleLabel.J()).w(20).t(10);
        u1().r(20);
        X0(messageLabel);
        u1().r(20);
        X0(timerTable);
        u1().r(20);
        X0(buttonLayer);
        
        // The calls below read J() after this p0 call, so they must stay after it.
        p0(600, e());
        
        titleLabel.t0(J() + 90);
        k1(titleLabel).I(titleLabel.J());
        k1(messageLabel).I(J());
        k1(timerTable).I(J());
        k1(buttonLayer).I(J());
    }
    
    /**
     * Stores the value unchanged; i subtracts delta from it and multiplies by 1000 before
     * formatting, so it is counted in the same unit as delta.
     */
    public void setRemainingTime(float milis) {
        remainingTime = milis;
    }
    
    @Override
    public void i(float delta) {
        super.i(delta);
        // The check needs the value strictly below zero; landing exactly on zero does not report
        // expiry.
        remainingTime -= delta;
        if(remainingTime < 0 && !expired) {
            // Clamped only on the call that reports expiry; once expired is true, later calls keep
            // subtracting without clamping.
            remainingTime = 0;
            listener.onTimeExpired();
            expired = true;
        }
        // One extra 1000 is added before formatting. For example, remainingTime 2.5 gives
        // format(3500), and 0 gives format(1000).
        timeLabel.M0(timeFormatter.format((long)(remainingTime * 1000 + 1000)));
    }
    
    @Override
    public void r(p2.b_2 batch, float parentAlpha) {
        super.r(batch, parentAlpha);
    }
    
    public interface Listener {
        public void onOk();
        public void onCancel();
        public void onTimeExpired();
    }
}
