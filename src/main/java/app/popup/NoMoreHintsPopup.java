/*
 * Builds a themed dialog for when the player has no hints: a title, a hint icon with an x0 count,
 * and Back and Get more buttons. The super call chooses the frame from the theme, and the switch
 * chooses the label and button styles plus the icon tint. Each button reports through
 * NoMoreHintsListener and also carries a listener supplied by the caller.
 */
package app.popup;

import com.badlogic.gdx.graphics.Color;
import colors.PuzzleRegistry;
import localization.Localization;
import theme.Theme;

public class NoMoreHintsPopup extends i3.s_2{

	public interface NoMoreHintsListener{
		void onCancel();
		void onAccept();
	}

	public NoMoreHintsPopup(i3.m_2 skin, Theme theme, Localization strings, 
			j3.e_2 primaryListener, j3.e_2 secondaryListener, final NoMoreHintsListener listener){
		// Any theme other than light gets the dark frame.
		super("", skin, theme == Theme.light ? "popup_light" : "popup_dark");
		
		B1(true);
		C1(false);
		A1(false);
		w1(false);
		
		String titleStyle = "";
		String primaryButtonStyle = "";
		String secondaryButtonStyle = "";
		Color hintIconColor = null;
		// Only the light and dark cases assign the styles and the icon color. Both cases use the
		// same texts and differ only in style names and swatch.
		switch (theme){
		case light:
			hintIconColor = PuzzleRegistry.swatch24;
			titleStyle = "label_nomorehints_popup_light";
			primaryButtonStyle = "button_popup_ok_light";
			secondaryButtonStyle = "button_popup_cancel_light";
			break;
		case dark:
			hintIconColor = PuzzleRegistry.swatch25;
			titleStyle = "label_nomorehints_popup_dark";
			primaryButtonStyle = "button_popup_ok_dark";
			secondaryButtonStyle = "button_popup_cancel_dark";
			break;
		
		}
		
		i3.h_2 lTitle = new i3.h_2(strings.get("nomorehintspopup.title"), skin, titleStyle);
		g3.b_2 sHintIcon = new i3.e_2(skin.z("hudIconHint"));
		sHintIcon.g0(hintIconColor);
		sHintIcon.p0(65, 70);
		// Reuses the title style, so the count looks like the title. Nothing in this class changes
		// its x0 text.
		i3.h_2 lHintCount = new i3.h_2("x0", skin, titleStyle);
		
		g3.b_2 sBack = new i3.o_2(strings.get("nomorehintspopup.back"), skin, secondaryButtonStyle);
		g3.b_2 sGetMore = new i3.o_2(strings.get("nomorehintspopup.getmore"), skin, primaryButtonStyle);
		
		// Back gets onCancel and then the secondary listener. Get more gets onAccept and then the
		// primary listener.
		sBack.l(new j3.e_2(){
			@Override
			public void clicked(g3.f_2 event, float x, float y) {
				listener.onCancel();
			}
		});
		sBack.l(secondaryListener);
		sGetMore.l(new j3.e_2(){
			@Override
			public void clicked(g3.f_2 event, float x, float y) {
				listener.onAccept();
			}
		});
		sGetMore.l(primaryListener);
		
		sBack.p0(225, 80);
		sGetMore.p0(225, 80);
		
		i3.n_2 topView = new i3.n_2();
		topView.X0(sHintIcon).C(sHintIcon.J(), sHintIcon.y());
		topView.X0(lHintCount);
		
		i3.n_2 bottomView = new i3.n_2();
		bottomView.X0(sBack).C(sBack.J(), sBack.y()).v(9);
		bottomView.X0(sGetMore).C(sGetMore.J(), sGetMore.y()).u(9);
		
		// Handed over in the order title, icon-and-count group, then the two-button group, with 30
		// used between them.
		X0(lTitle); u1();
		W0().m(30); u1();
		
		X0(topView); u1();
		W0().m(30); u1();
		
		X0(bottomView);
		
		p0(600, e());	
	}
}
