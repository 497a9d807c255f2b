/*
 * Builds a full-height panel that lists the quotes for levels 1 through level inside a scroll
 * pane, each shown as a tinted card with the quote text and its author. The title, scroll pane and
 * close button are stacked vertically with fixed spacers. A final empty row of bannerHeight keeps
 * the bottom clear. Closing is reported through QuotesPopupListener and through the caller's click
 * listener.
 */
package com.symenia.games.puzzlecollection.popups;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.symenia.games.puzzlecollection.gameparams.GameParams;
import com.symenia.games.puzzlecollection.screen.Screen;
import com.symenia.games.puzzlecollection.textmanager.TextManager;
import com.symenia.games.puzzlecollection.textmanager.go.QuoteGO;
import com.symenia.scene2d.ui.ImageButton3d;

public class QuotesPopup extends Table {
	/**
	 * Holds the quote cards shown inside the scroll pane; reset empties it.
	 */
	Table quotesTable;

	public interface QuotesPopupListener{
		public void closeButtonPressed();
	}

	public QuotesPopup(final Skin skin, final TextManager textManager,
					   float bannerHeight, final ClickListener buttonClickListener, final QuotesPopupListener listener, int level){

		setSkin(skin);
		setBackground(skin.getDrawable("expbar"));
		setColor(GameParams.quotes_bg);
		// The panel is 720 wide and as tall as the default screen height.
		setSize(720, Screen.default_height);
		setTouchable(Touchable.enabled);

		float generalSpace = 50;
		float quoteSpace = 10;

		Label title = new Label(textManager.getText("quotespopup.title"), skin, "label_quotes_title");

		ImageButton3d closeButton = new ImageButton3d(skin, "button_close");
		closeButton.setSize(112, 117);
		// The forwarding listener is added first, then the caller's listener; both are notified on
		// a click.
		closeButton.addListener(new ClickListener(){
			public void clicked (InputEvent event, float x, float y) {
				listener.closeButtonPressed();
			}
		});
		closeButton.addListener(buttonClickListener);

		quotesTable = new Table();

		ScrollPane scrollPane = new ScrollPane(quotesTable);

		// A level below 1 adds no cards. Levels whose quote lookup returns null are skipped, so
		// the cards stay in level order with no empty gaps.
		for (int i = 1; i <= level; i++) {
			QuoteGO quoteGO = textManager.getQuote(i);
			if (quoteGO != null){
				Table quoteTable = new Table();
				quoteTable.setWidth(700);
				quoteTable.setBackground(getSkin().getDrawable("statsLabel"));
				quoteTable.setColor(GameParams.quotes_cell);


				// Wraps the text in curly opening and closing quotation marks. Wrapping at width
				// 650 leaves a 50 margin inside the 700-wide card.
				Label quote = new Label("\u201C"+quoteGO.getQuote()+"\u201D", getSkin(), "label_quotes_quote");
				quote.setAlignment(Align.left);
				quote.setWrap(true);
				quote.setWidth(650);
				Label author = new Label(quoteGO.getAuthor(), getSkin(), "label_quotes_author");
				author.setWidth(650);
				author.setAlignment(Align.right);

				quoteTable.add(quote).width(quote.getWidth());
				quoteTable.row();
				quoteTable.add().height(10);
				quoteTable.row();
				quoteTable.add(author).width(author.getWidth());

				// Pad 10 on every side of each card puts consecutive cards 20 apart.
				quotesTable.add(quoteTable).width(quoteTable.getWidth()).pad(quoteSpace);
				quotesTable.row();
			}
		}

		add().height(generalSpace);
		row();
		add(title);
		row();
		add().height(generalSpace);
		row();
		// The scroll pane takes all the height left over after the spacers, title, close button
		// and banner row.
		add(scrollPane).fill().expand();
		row();
		add().height(generalSpace);
		row();
		add(closeButton).size(closeButton.getWidth(), closeButton.getHeight());
		row();
		add().height(generalSpace);
		row();
		add().height(bannerHeight);
	}

	/**
	 * Clears only the quote cards; the title, scroll pane and close button stay in this table.
	 */
	@Override
	public void reset() {
		quotesTable.clear();
	}

}
