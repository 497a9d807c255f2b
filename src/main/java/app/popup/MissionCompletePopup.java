/*
 * Builds the popup shown when a mission is finished: a ribbon title formatted with the level, a
 * message, a reward row and an ok button that triggers the shared clickListener and
 * MissionCompleteListener.onOk. p0 is called with 600 and e() only after every row is added.
 * titleGroup then receives J() + 90, and it, messageLabel and rewardGroup are each passed to k1.
 */
package app.popup;

import colors.PuzzleRegistry;
import localization.Localization;
import theme.Theme;

public class MissionCompletePopup extends i3.s_2 {

	public interface MissionCompleteListener {
		void onOk();
	}
	
	MissionCompleteListener listener;
	
	public MissionCompletePopup(i3.m_2 assets, Theme theme, Localization stringsByLanguage, int level, j3.e_2 clickListener, MissionCompleteListener listener) {
		super("", assets, theme == Theme.light ? "popup_light" : "popup_dark");
		B1(true);
		C1(false);
		w1(false);
		A1(false);
		
		this.listener = listener;
		
		String labelMessageMediumStyle = null;
		String labelMessageLargeStyle = null;
		String buttonOkStyle = null;
		switch(theme) {
		case light:
			labelMessageMediumStyle = "label_missioncomplete_popup_message_medium_light";
			labelMessageLargeStyle = "label_missioncomplete_popup_message_large_light";
			buttonOkStyle = "button_popup_ok_light";
			break;
		case dark:
			labelMessageMediumStyle = "label_missioncomplete_popup_message_medium_dark";
			labelMessageLargeStyle = "label_missioncomplete_popup_message_large_dark";
			buttonOkStyle = "button_popup_ok_dark";
			break;
		}
		
		i3.h_2 titleLabel = new i3.h_2(stringsByLanguage.format("missionaccomplishedpopup.title", level), q1() , "label_missioncomplete_popup_title");
		titleLabel.i0(80);
		titleLabel.G0(1);
		titleLabel.J0(0.9f);
		
		i3.n_2 titleGroup = new i3.n_2();
		titleGroup.v1(q1().O(q1().z("ribbon"), PuzzleRegistry.ribbonColor));
		titleGroup.X0(titleLabel).m(titleLabel.y()).u(10);
		titleGroup.i0(90);
		
		i3.h_2 messageLabel = new i3.h_2(stringsByLanguage.get("missionaccomplishedpopup.message"), q1() , labelMessageMediumStyle);
		messageLabel.G0(1);
		
		// The reward amount is the fixed text 1, shown after a plus sign and the hint icon.
		i3.h_2 numberOfItems = new i3.h_2("1", q1(), labelMessageLargeStyle);
		numberOfItems.G0(1);
		
		i3.h_2 plusLabel = new i3.h_2("+", q1(), labelMessageLargeStyle);
		plusLabel.G0(1);
		
		i3.e_2 itemIcon = new i3.e_2(q1().z("hudIconHint"));
		itemIcon.p0(65, 70);
		// The icon takes its value from numberOfItems' style via D0().b, and both timer lines then
		// copy itemIcon.w(), so the whole reward row follows that one style.
		itemIcon.g0(numberOfItems.D0().b);
		
		i3.o_2 okButton = new i3.o_2(stringsByLanguage.get("missionaccomplishedpopup.button"), q1(), buttonOkStyle);
		okButton.i0(85);
		okButton.I1().u(10).v(10);
		okButton.l(clickListener);
		okButton.l(new j3.e_2() {

			@Override
			public void clicked(g3.f_2 event, float x, float y) {
				listener.onOk();
			}
			
		});
		okButton.t0(okButton.c());
		
		i3.e_2 leftTimerLine = new i3.e_2(q1().z("timer_line"));
		i3.e_2 rightTimerLine = new i3.e_2(q1().z("timer_line"));
		leftTimerLine.p0(128, 2);
		rightTimerLine.p0(128, 2);
		leftTimerLine.g0(itemIcon.w());
		rightTimerLine.g0(itemIcon.w());
		
		i3.n_2 rewardGroup = new i3.n_2();
		rewardGroup.X0(leftTimerLine).C(leftTimerLine.J(), leftTimerLine.y()).r(10);
		rewardGroup.X0(itemIcon).C(itemIcon.J(), itemIcon.y()).r(10);
		rewardGroup.X0(plusLabel).r(5);
		rewardGroup.X0(numberOfItems).r(10);
		// Sized from leftTimerLine; both lines were given p0(128, 2) above, so either one yields
		// the same values.
		rewardGroup.X0(rightTimerLine).C(leftTimerLine.J(), leftTimerLine.y()).r(10);
		
		X0(titleGroup).m(titleGroup.y()).I(titleGroup.J());
		u1();
		X0(messageLabel).C(messageLabel.J(), messageLabel.y()).r(10);
		u1();
		X0(rewardGroup).r(10);
		u1();
		X0(okButton).C(okButton.J(), okButton.y()).w(10);
		
		// Placed after all rows are added, so e() is read with the full content in place. The next
		// line gives titleGroup this J() plus 90.
		p0(600, e());
		
		titleGroup.t0(J() + 90);
		
		k1(titleGroup).I(titleGroup.J());
		k1(messageLabel).I(J());
		k1(rewardGroup).I(J());
	}

}
