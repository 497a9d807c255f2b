/*
 * Builds a themed Yes/No quit confirmation dialog. The theme selects the frame, the label style
 * and the button styles. Yes carries the caller's yesListener and then QuitListener.onQuit, while
 * No carries noListener and then onCancel.
 */
package app.popup;

import localization.Localization;
import theme.Theme;

public class QuitPopup extends i3.s_2{

	public QuitPopup(i3.m_2 skin, Theme theme, Localization strings, 
			j3.e_2 yesListener, j3.e_2 noListener, 
			final QuitListener listener, b3.m_2 atlas){
		// Any theme other than light gets the dark frame.
		super("", skin, theme == Theme.light ? "popup_light" : "popup_dark");
		
		p0(600, 340);
		
		B1(true);
		C1(false);
		A1(false);
		w1(false);
		
		String titleStyle = null;
		String yesStyle = null;
		String noStyle = null;
		// Only the light and dark cases set the three style names, and both cases share the same
		// localized texts.
		switch (theme){
		case light:
			titleStyle = "label_exit_popup_light";
			yesStyle = "button_popup_ok_light";
			noStyle = "button_popup_cancel_light";
			break;
		case dark:
			titleStyle = "label_exit_popup_dark";
			yesStyle = "button_popup_ok_dark";
			noStyle = "button_popup_cancel_dark";
			break;
		}
		
		i3.h_2 lTitle = new i3.h_2(strings.get("quitpopup.title"), skin, titleStyle);
		g3.b_2 bYes = new i3.o_2(strings.get("quitpopup.yes"), skin, yesStyle);
		g3.b_2 bNo = new i3.o_2(strings.get("quitpopup.no"), skin, noStyle);
		
		bYes.l(yesListener);
		bNo.l(noListener);
		
		bYes.p0(225, 80);
		bNo.p0(225, 80);
		
		// The quit and cancel handlers are attached after the caller's listeners, so on each
		// button the caller's listener is the first one added.
		j3.e_2 quitListener = new j3.e_2() {
			@Override
			public void clicked(g3.f_2 event, float x, float y) {
				listener.onQuit();
			}
		};
		
		bYes.l(quitListener);
		
		j3.e_2 closeListener = new j3.e_2(){
			@Override
			public void clicked(g3.f_2 event, float x, float y) {
				listener.onCancel();
			}
		};
		
		bNo.l(closeListener);
		
		// The title and the following entry both get d(2), while the last row holds Yes and No
		// side by side.
		X0(lTitle).d(2); u1();
		W0().d(2).m(120); u1();
		X0(bYes).C(bYes.J(), bYes.y()).v(9);
		X0(bNo).C(bNo.J(), bNo.y()).u(9);
		
	}
	
	public interface QuitListener{
		void onCancel();
		void onQuit();
	}
	
}
