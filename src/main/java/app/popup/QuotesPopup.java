/*
 * Builds a full-height panel that lists famous quotes in a scroll pane, with a title and a close
 * button. The quote cards are built once in the constructor by calling strings.getQuote for each
 * index from 1 to maxQuotes. When maxQuotes is 1 or less, a single clickable card asking the
 * player to play is shown instead. Clicking that card, like the close button, calls
 * QuotesListener.onClose.
 */
package app.popup;

import com.badlogic.gdx.utils.Align;
import com.symenia.games.puzzlecollection.screen.BaseScreen;
import app.ui3d.ImageButton3d;
import app.ui3d.ToggleButton3d;
import colors.PuzzleRegistry;
import localization.Localization;
import quotes.Quote;

public class QuotesPopup extends i3.n_2{
	
	/**
	 * Holds the quote cards and is wrapped by the scroll pane. It is kept as a field so that
	 * clearQuotes can reach it after construction.
	 */
	i3.n_2 quotesTable;
	
	public QuotesPopup(i3.m_2 skin, Localization strings, float width, float scaleFactor, 
			float buttonsWidth, j3.e_2 otherListener, QuotesListener listener, int maxQuotes){
		x1(skin);
		
		v1(skin.z("expbar"));
		g0(PuzzleRegistry.quotesBackground);
		
		p0(720, BaseScreen.default_height);
		
		r0(g3.i_2.enabled);
		
		i3.h_2 lTitle = new i3.h_2(strings.get("quotespopup.title"), skin, "label_quotes_title");
		
		g3.b_2 bClose = new ImageButton3d(skin, "button_close");
		bClose.p0(112, 117);
		bClose.l(new j3.e_2(){
			@Override
			public void clicked(g3.f_2 event, float x, float y) {
				listener.onClose();
			}
		});
		// The caller's listener is added after the onClose handler.
		bClose.l(otherListener);

		quotesTable = new i3.n_2();
		i3.k_2 scrollPane = new i3.k_2(quotesTable);
		
		// The test is strictly greater than 1: maxQuotes of 3 tries quotes 1, 2 and 3, while 1, 0
		// or a negative value leads to the unlock card.
		if (maxQuotes > 1){
			for (int i = 1; i <= maxQuotes; i++){
				Quote quote = strings.getQuote(i);
				
				// Indices with no quote are skipped, so fewer cards than maxQuotes can appear.
				if (quote != null){
					i3.n_2 group = new i3.n_2();
					group.t0(700);
					group.v1(q1().z("statsLabel"));
					group.g0(PuzzleRegistry.quoteCard);
					
					// The quote text is wrapped in curly double quotation marks, and the author is
					// shown separately below it.
					i3.h_2 quoteLabel = new i3.h_2("\u201C" + quote.getText() + "\u201D", q1(), "label_quotes_quote");
					quoteLabel.G0(Align.left);
					quoteLabel.N0(true);
					quoteLabel.t0(650);
					
					i3.h_2 authorLabel = new i3.h_2(quote.getAuthor(), q1(), "label_quotes_author");
					authorLabel.t0(650);
					authorLabel.G0(Align.right);
					
					group.X0(quoteLabel).I(quoteLabel.J()); group.u1();
					group.W0().m(10); group.u1();
					group.X0(authorLabel).I(authorLabel.J());
					
					quotesTable.X0(group).I(group.J()).r(10); quotesTable.u1();
				}
			}
		} else {
			// Uses the quote card color so the prompt looks like a quote. Its click only calls
			// onClose, which the close button also calls.
			ToggleButton3d unlock = new ToggleButton3d(q1(), "button_quote_clickable");
			unlock.t0(700);
			unlock.g0(PuzzleRegistry.quoteCard);
			
			i3.h_2 quoteLabel = new i3.h_2(strings.get("quotespopup.unlock_famous_quotes"), q1(), "label_quotes_quote");
			quoteLabel.G0(Align.left);
			quoteLabel.N0(true);
			quoteLabel.t0(650);
			
			i3.h_2 authorLabel = new i3.h_2(strings.get("quotespopup.play_now"), q1(), "label_quotes_author");
			authorLabel.t0(650);
			authorLabel.G0(Align.right);
			
			unlock.X0(quoteLabel).I(quoteLabel.J()); unlock.u1();
			unlock.W0().m(10); unlock.u1();
			unlock.X0(authorLabel).I(authorLabel.J());
			unlock.l(new j3.e_2(){
				@Override
				public void clicked(g3.f_2 event, float x, float y) {
					listener.onClose();
				}
			});
			
			quotesTable.X0(unlock).I(unlock.J()).r(10); quotesTable.u1();
		}
		
		
		// Handed over in the order title, scroll pane, close button, with 50 used between them.
		// The first entry also takes scaleFactor.
		W0().m(50).w(scaleFactor); u1();
		X0(lTitle); u1();
		W0().m(50); u1();
		X0(scrollPane).h().f(); u1();
		W0().m(50); u1();
		X0(bClose).C(bClose.J(), bClose.y()); u1();
		W0().m(50); u1();
		// Sized width + buttonsWidth with no scale factor, for example 400 + 120 = 520.
		W0().m(width + buttonsWidth);
	}
	
	/**
	 * Acts only on quotesTable. Cards are built only in the constructor, so nothing here adds them
	 * back.
	 */
	public void clearQuotes(){
		quotesTable.m();
	}
	
	public interface QuotesListener{
		void onClose();
	}
}
