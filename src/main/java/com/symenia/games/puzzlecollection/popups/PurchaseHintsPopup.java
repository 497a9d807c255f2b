/*
 * Shows a 720-wide, screen-height panel for buying hints: the player's current hint count, one
 * slot per listed in-app product and a close button. The constructor lays out the fixed rows. The
 * first init call with a non-null product list fills the slot table, and every init call refreshes
 * the count. addHints raises the count after a purchase. Clicks go to PurchaseHintsPopupListener
 * and to the shared buttonClickListener.
 */
package com.symenia.games.puzzlecollection.popups;

import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Array;
import com.symenia.games.puzzlecollection.gameparams.GameParams;
import com.symenia.games.puzzlecollection.screen.Screen;
import com.symenia.games.puzzlecollection.textmanager.TextManager;
import com.symenia.iap.ProductGO;
import com.symenia.scene2d.ui.ImageButton3d;
import com.symenia.scene2d.ui.TextButton3d;

public class PurchaseHintsPopup extends Table{
	
	/**
	 * Only products whose id is in this list get a slot; any other product in the store list is
	 * skipped.
	 */
	final Array<String> productsArray = new Array<String>(){{
		add("com.symenia.games.puzzlecollection.iap.5hints");
		add("com.symenia.games.puzzlecollection.iap.12hints");
		add("com.symenia.games.puzzlecollection.iap.30hints");
		add("com.symenia.games.puzzlecollection.iap.100hints");
		add("com.symenia.games.puzzlecollection.iap.250hints");
	}};
	
	PurchaseHintsPopupListener listener;
	ClickListener buttonClickListener;
	
	float scale;
	GlyphLayout glyphLayout;
	float space;
	Table buttonsTable;
	ScrollPane scrollPane; 
	Label hintsAmountLabel;
	/**
	 * Set once the slots are built, so later init calls leave them as they are even if a different
	 * product list is passed.
	 */
	boolean initialized;
	int hints;
	
	public PurchaseHintsPopup(Skin skin, TextManager textManager, ClickListener buttonClickListener, float bannerHeight, ClickListener backButtonListener, PurchaseHintsPopupListener listener){
		setSkin(skin);
		
		this.listener = listener;
		this.buttonClickListener = buttonClickListener;
		setBackground(skin.getDrawable("expbar"));
		setColor(GameParams.popup_purchase_bg);
		scale = 1;
		setSize(720, Screen.default_height);
		glyphLayout = new GlyphLayout();
		
		space = 50*scale;
		
		setTouchable(Touchable.enabled);
		
		
		Label titleLabel = new Label(textManager.getText("purchasehintpopup.title"), skin, "label_purchase_hints_title");
		Label messageLabel = new Label(textManager.getText("purchasehintpopup.message"), skin, "label_purchase_hints_message");
		ImageButton3d closeButton = new ImageButton3d(skin, "button_close");
		closeButton.setSize(112*scale, 117*scale);

		closeButton.addListener(new ClickListener(){
			@Override
			public void clicked(InputEvent event, float x, float y) {
				PurchaseHintsPopup.this.listener.closeButtonPressed();
			}
		});
		closeButton.addListener(buttonClickListener);
		
		buttonsTable = new Table();
		scrollPane = new ScrollPane(buttonsTable);

		Table hintsAmountTable = new Table();
		Image lenImage = new Image(skin.getDrawable("hudIconHint"));
		lenImage.setSize(58*scale, 56*scale);
		lenImage.setColor(GameParams.popup_purchase_len);

		hintsAmountLabel = new Label("x"+0, skin, "label_purchase_hints_amount");
		hintsAmountTable.add(lenImage).size(lenImage.getWidth(), lenImage.getHeight());
		hintsAmountTable.add(hintsAmountLabel);
		
		
		add().height(space);
		row();
		add(titleLabel);
		row();
		add().height(space);
		row();
		add(messageLabel);
		row();
		add().height(space);
		row();
		add(hintsAmountTable);
		row();
		add().height(space);
		row();
		// The slot table is the only expanding cell, so it takes the height left after the fixed
		// spacers, labels and buttons.
		add(buttonsTable).expand();
		row();
		add().height(space);
		row();
		add(closeButton).size(closeButton.getWidth(), closeButton.getHeight());
		row();
		add().height(space);
		row();
		// The last row reserves room for the banner at the bottom of the panel.
		add().height(scale*bannerHeight);
	}

	public void init(Array<ProductGO> products, int hints){
		this.hints = hints;
		hintsAmountLabel.setText("x"+this.hints);
		// A null product list leaves initialized false, so a later call can still build the slots.
		if(!initialized && products!=null){
			initialized = true;
			buttonsTable.clear();
			// Price text may fill at most 80% of the 192-pixel button, which is 153.6 pixels.
			// currMaxScale tracks the smallest shrink that any price needs.
			float fontMaxWidth = 192*scale*0.8f;
			float currMaxScale = 1;
			Array<TextButton3d> purchaseButtons = new Array<TextButton3d>();
			for(final ProductGO product : products){
				if(productsArray.contains(product.productId, false)){
					Table productTable = new Table();
					productTable.setSize(526*scale, 96*scale);
					productTable.setBackground(getSkin().getDrawable("purchaseSlot"));
					productTable.setColor(GameParams.popup_purchase_table);
					productTable.setClip(false);

					Image lenImage = new Image(getSkin().getDrawable("hudIconHint"));
					lenImage.setSize(58*scale, 56*scale);
					lenImage.setColor(GameParams.popup_purchase_text);

					int hintAmount = 0;
					// Sums every space-separated word that parses as an integer. "Get 12 hints"
					// gives 12, "10 + 2 bonus" gives 12, and a description with no number gives 0.
					String[] productDescArray = product.description.split(" ");
					for(int i = 0; i<productDescArray.length;i++){
						try{
							hintAmount += Integer.parseInt(productDescArray[i]);
						}catch(Exception e){
							
						}
					}
					Label hintLabel = new Label("x"+hintAmount, getSkin(), "label_purchase_hints_slots");
					TextButton3d purchaseButton = new TextButton3d(product.price, getSkin(), "button_purchase");
					purchaseButton.setSize(192*scale, 96*scale);
					
					// Measures the price at the font's current scale. A 192-pixel price gives
					// 153.6/192 = 0.8, which is kept only if it is below the current minimum.
					glyphLayout.setText(purchaseButton.getLabel().getStyle().font, purchaseButton.getText());
					float fontWidth = glyphLayout.width;
					if(fontWidth>fontMaxWidth){
						float scale = fontMaxWidth/fontWidth;
						if(scale<currMaxScale){
							currMaxScale = scale;
						}
					}

					// Copied to a final local so that each button's listener reports its own
					// product id.
					final String productId = product.productId;
					purchaseButton.addListener(new ClickListener(){
						@Override
						public void clicked(InputEvent event, float x, float y) {
							listener.purchaseHintButtonPressed(productId);
						}
					});
					purchaseButton.addListener(buttonClickListener);

					// The negative pads let the icon and button overhang the slot's left and right
					// edges, and with clipping off they still draw.
					productTable.add(lenImage).size(lenImage.getWidth(), lenImage.getHeight()).padLeft(-25*scale);
					productTable.add(hintLabel);
					productTable.add().expand();
					productTable.add(purchaseButton).size(purchaseButton.getWidth(), purchaseButton.getHeight()).padRight(-50*scale);

					buttonsTable.add(productTable).size(productTable.getWidth(), productTable.getHeight()).padLeft(-25*scale);
					buttonsTable.row();
					buttonsTable.add().height(7*scale);
					buttonsTable.row();
					
					purchaseButtons.add(purchaseButton);
				}
			}
			// Every button gets the same scale, the smallest needed, so all prices show at one
			// font size.
			for(TextButton3d button3d : purchaseButtons){
				button3d.getLabel().setFontScale(currMaxScale);
			}
			scrollPane.setWidth(buttonsTable.getPrefWidth());
		}
	}
	
	public void addHints(int moreHints){
		// Adds to the stored count; for example, 3 + 12 shows x15. Only init and this method
		// change the count.
		hints += moreHints;
		hintsAmountLabel.setText("x"+hints);
	}

	public interface PurchaseHintsPopupListener{
		public void closeButtonPressed();
		public void purchaseHintButtonPressed(String productId);
	}
}
