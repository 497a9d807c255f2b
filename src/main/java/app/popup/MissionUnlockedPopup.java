/*
 * Builds a popup telling the player that a mission is unlocked, with a ribbon title, a message and
 * ok and cancel buttons. It takes separate click listeners for ok and cancel; each button triggers
 * its own listener and also the matching MissionUnlockedListener method.
 */
package app.popup;

import colors.PuzzleRegistry;
import localization.Localization;
import theme.Theme;

public class MissionUnlockedPopup extends i3.s_2 {

	public interface MissionUnlockedListener {
		void onOk();
		void onCancel();
	}
	
	public MissionUnlockedPopup(i3.m_2 assets, Theme theme, Localization stringsByLanguage, j3.e_2 okListener, j3.e_2 cancelListener, MissionUnlockedListener listener) {
		super("", assets, theme == Theme.light ? "popup_light" : "popup_dark");
		B1(true);
		C1(false);
		A1(false);
		w1(false);
		
		// These start as empty strings rather than null; the switch replaces them for light and
		// dark.
		String labelMessageStyle = "";
		String buttonOkStyle = "";
		String buttonCancelStyle = "button_popup_cancel_light"; // The cancel button uses the light style in both themes.
		switch(theme) {
		case light:
			labelMessageStyle = "label_missionunlocked_popup_message_light"; 
			buttonOkStyle = "button_popup_ok_light";
			break;
		case dark:
			labelMessageStyle = "label_missionunlocked_popup_message_dark";
			buttonOkStyle = "button_popup_ok_dark";
			break;
		default:
			buttonCancelStyle = "";
			break;
		}
		
		i3.h_2 titleLabel = new i3.h_2(stringsByLanguage.get("missionunlockedpopup.title"), assets, "label_missioncomplete_popup_title");
		titleLabel.i0(80);
		titleLabel.G0(1);
		
		i3.n_2 titleGroup = new i3.n_2();
		titleGroup.v1(q1().O(q1().z("ribbon"), PuzzleRegistry.ribbonColor));
		titleGroup.X0(titleLabel).m(titleLabel.y()).u(10);
		titleGroup.i0(90);
		
		i3.h_2 messageLabel = new i3.h_2(stringsByLanguage.get("missionunlockedpopup.message"), assets, labelMessageStyle);
		messageLabel.N0(true);
		messageLabel.t0(550f - j1().i() - j1().c());
		messageLabel.G0(8);
		
		i3.o_2 okButton = new i3.o_2(stringsByLanguage.get("missionunlockedpopup.ok"), assets, buttonOkStyle);
		okButton.p0(225, 80);
		
		i3.o_2 cancelButton = new i3.o_2(stringsByLanguage.get("missionunlockedpopup.cancel"), assets, buttonCancelStyle);
		cancelButton.p0(225, 80);		
		
		okButton.l(okListener);
		okButton.l(new j3.e_2() {

			@Override
			public void clicked(g3.f_2 event, float x, float y) {
				listener.onOk();
			}
			
		});
		
		cancelButton.l(cancelListener);
		cancelButton.l(new j3.e_2() {

			@Override
			public void clicked(g3.f_2 event, float x, float y) {
				listener.onCancel();
			}
			
		});
		
		X0(titleGroup).C(titleGroup.J(), titleGroup.y()).t(30).d(2);
		u1();
		X0(messageLabel).I(messageLabel.J()).t(30).d(2);
		u1();
		// okButton and cancelButton are added with no u1() call between them, unlike every earlier
		// entry. Each gets 90, through u and v respectively.
		X0(okButton).C(okButton.J(), okButton.y()).u(90);
		X0(cancelButton).C(cancelButton.J(), cancelButton.y()).v(90);
		
		// Placed after all entries are added, so e() is read with them in place. titleGroup then
		// gets this J() plus 90 and is passed to k1.
		p0(600, e());
		
		titleGroup.t0(J() + 90);
		
		k1(titleGroup).I(titleGroup.J());
	}

}
