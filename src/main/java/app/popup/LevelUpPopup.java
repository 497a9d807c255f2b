/*
 * Builds a popup announcing a new level, with a ribbon, a quote with its author, and an ok button
 * that triggers both the shared clickListener and LevelUpListener.onOk. The three labels are
 * created empty, and showLevel fills them for a given level, so the popup shows no text until
 * showLevel is called.
 */
package app.popup;

import hints.LevelUpHint;
import localization.Localization;
import theme.Theme;

public class LevelUpPopup extends i3.s_2 {

	public interface LevelUpListener {
		void onOk();
	}
	
	/**
	 * Kept so that showLevel can look up the hint and format the ribbon text.
	 */
	Localization levelData;
	
	i3.h_2 ribbonLabel;
	i3.h_2 quoteLabel;
	i3.h_2 authorLabel;
	
	public LevelUpPopup(i3.m_2 assets, Theme theme, Localization levelData, j3.e_2 clickListener, LevelUpListener listener) {
		super("", assets, theme == Theme.light ? "popup_light" : "popup_dark");
		p0(600, 400);
		B1(true);
		C1(false);
		A1(false);
		w1(false);
		
		this.levelData = levelData;
		
		String ribbonLabelStyle = null;
		String quoteLabelStyle = null;
		String authorLabelStyle = null;
		String buttonOkStyle = null;
		switch(theme) {
		case light:
			ribbonLabelStyle = "label_levelup_ribbon_light"; 
			quoteLabelStyle = "label_levelup_quote_light";
			authorLabelStyle = "label_levelup_author_light";
			buttonOkStyle = "button_popup_ok_light";
			break;
		case dark:
			ribbonLabelStyle = "label_levelup_ribbon_dark";
			quoteLabelStyle = "label_levelup_quote_dark";
			authorLabelStyle = "label_levelup_author_dark";
			buttonOkStyle = "button_popup_ok_dark";
			break;
		}
		
		ribbonLabel = new i3.h_2("", assets, ribbonLabelStyle);
		ribbonLabel.p0(715, 108);
		ribbonLabel.G0(1);
		
		quoteLabel = new i3.h_2("", assets, quoteLabelStyle);
		authorLabel = new i3.h_2("", assets, authorLabelStyle);
		
		quoteLabel.N0(true);
		quoteLabel.t0(500);
		quoteLabel.G0(8);
		
		authorLabel.t0(500);
		authorLabel.G0(16);
		
		// The button text comes from the resetpopup.yes key.
		i3.o_2 okButton = new i3.o_2(levelData.get("resetpopup.yes"), assets, buttonOkStyle);
		okButton.p0(225, 80);
		okButton.j0(okButton.J() * 0.5f, okButton.y() * 0.5f);
		okButton.Q0(true);
		okButton.l(clickListener);
		okButton.l(new j3.e_2() {

			@Override
			public void clicked(g3.f_2 event, float x, float y) {
				listener.onOk();
			}
			
		});
		
		
		X0(ribbonLabel).C(ribbonLabel.J(), ribbonLabel.y());
		u1().r(25);
		X0(quoteLabel).I(quoteLabel.J());
		u1();
		X0(authorLabel).I(authorLabel.J());
		u1().r(25);
		X0(okButton).C(okButton.J(), okButton.y()).t(-okButton.y() * 0.15f);
	}
	
	/**
	 * If levelData has no hint for the level, the quote and author keep their previous text (empty
	 * on the first call), while the ribbon is always reformatted with the level number. The quote
	 * is wrapped in curly quotation marks.
	 */
	public void showLevel(int level) {
		LevelUpHint hint = levelData.getLevelUpHint(level);
		if (hint != null) {
			quoteLabel.M0("“" + hint.getQuote() + "”");
			authorLabel.M0(hint.getAuthor());
		}
		ribbonLabel.M0(levelData.format("leveluppopup.ribbon", level));
		i0(e());
	}

}
