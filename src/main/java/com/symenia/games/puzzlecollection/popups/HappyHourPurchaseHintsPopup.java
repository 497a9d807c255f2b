/*
 * Builds a full-height panel selling discounted hint packs during happy hour, with a hint counter,
 * one row per matching store product and a close button. The constructor lays out the fixed parts.
 * init is called each time the panel is shown: it refreshes the hint count and remaining time and,
 * on the first call with a product list, builds the product rows. act counts the time down and
 * notifies the listener once when it reaches zero, unless the panel is already closing. Purchase
 * and close clicks reach both the shared ClickListener and the
 * HappyHourPurchaseHintsPopupListener.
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
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.symenia.games.puzzlecollection.gameparams.GameParams;
import com.symenia.games.puzzlecollection.screen.Screen;
import com.symenia.games.puzzlecollection.textmanager.TextManager;
import com.symenia.games.puzzlecollection.timehelper.TimeHelper;
import com.symenia.iap.ProductGO;
import com.symenia.scene2d.ui.ImageButton3d;
import com.symenia.scene2d.ui.TextButton3d;

public class HappyHourPurchaseHintsPopup extends Table {
	
	/**
	 * Seconds left in the happy hour, set by init and decreased by act.
	 */
	float time;
	Label hintsAmountLabel;
	int hints;
	/**
	 * Guards the product rows so they are built during only one init call.
	 */
	boolean initialized;
	HappyHourPurchaseHintsPopupListener listener;
	/**
	 * True once the user closes the panel or the end has been reported; it suppresses
	 * happyHourEnd, and init clears it.
	 */
	boolean closing;
	TimeHelper timeHelper;
	float scale;
	Table buttonsTable;
	GlyphLayout glyphLayout;
	float space;
	ScrollPane scrollPane;
	String discountString;
	/**
	 * Only store products whose id appears here get a row; rows follow the order of the list
	 * passed to init, not this one.
	 */
	final Array<String> productsArray = new Array<String>(){{
		add("com.symenia.games.puzzlecollection.iap.happyhour.12hints");
		add("com.symenia.games.puzzlecollection.iap.happyhour.30hints");
		add("com.symenia.games.puzzlecollection.iap.happyhour.100hints");
		add("com.symenia.games.puzzlecollection.iap.happyhour.250hints");
	}};
	
	ClickListener buttonClickListener;
	
	public HappyHourPurchaseHintsPopup(Skin skin, TextManager textManager, ClickListener buttonClickListener, float adSpace, final ClickListener backKeyClosePopupListener, final HappyHourPurchaseHintsPopupListener listener, TimeHelper timeHelper){
		this.setSkin(skin);
		this.listener = listener;
		this.buttonClickListener = buttonClickListener;
		this.timeHelper = timeHelper;

		setBackground(skin.getDrawable("expbar"));
		setColor(GameParams.popup_purchase_bg);

		scale = 1f;

		// 720 wide and the full default screen height.
		setSize(720 * scale, Screen.default_height);
		
		glyphLayout = new GlyphLayout();
		
		space = 20 * scale;
		
		setTouchable(Touchable.enabled);

		discountString = textManager.getText("happyhourpopupdiscount.text");

		Label titleLabel = new Label(textManager.getText("happyhourpopup.title"), skin, "label_purchase_hints_title");
		Label messageLabel = new Label(textManager.getText("purchasehintpopup.message"), skin, "label_purchase_hints_message");
		ImageButton3d closeButton = new ImageButton3d(skin, "button_close");
		closeButton.setSize(112 * scale, 117 * scale);
		closeButton.addListener(new ClickListener(){
			@Override
			public void clicked (InputEvent event, float x, float y){
				// Marks the panel as closing before notifying, so act won't report the end of the
				// happy hour for a panel the user dismissed.
				HappyHourPurchaseHintsPopup.this.closing = true;
				HappyHourPurchaseHintsPopup.this.listener.closeButtonPressed();
			}

		});
		closeButton.addListener(buttonClickListener);
		
		buttonsTable = new Table();
		scrollPane = new ScrollPane(buttonsTable);
		
		Table hintsAmountTable = new Table();
		hintsAmountTable.setWidth(getWidth() * 0.8f);
		Image lenImage = new Image(skin.getDrawable("hudIconHint"));
		lenImage.setSize(58 * scale, 56 * scale);
		lenImage.setColor(GameParams.popup_purchase_len);
		Image line1Image = new Image(getSkin().getDrawable("timer_line"));
		Image line2Image = new Image(getSkin().getDrawable("timer_line"));
		line1Image.setColor(GameParams.popup_purchase_len);
		line2Image.setColor(GameParams.popup_purchase_len);
		// Starts at x0; init and addHints rewrite it with the current count.
		hintsAmountLabel = new Label("x" + 0, skin, "label_purchase_hints_amount");
		hintsAmountTable.add(line1Image).fillX().expandX().height(2).padRight(20);
		hintsAmountTable.add(lenImage).size(lenImage.getWidth(), lenImage.getHeight());
		hintsAmountTable.add(hintsAmountLabel);
		hintsAmountTable.add(line2Image).fillX().expandX().height(2).padLeft(20);
		hintsAmountTable.setSize(hintsAmountTable.getPrefWidth(), hintsAmountTable.getPrefHeight());
		
		Label saleLabel = new Label(textManager.getText("happyhourpopup.text"), skin, "label_happy_hour");
		saleLabel.setSize(getWidth() * 0.8f, 65);
		saleLabel.setAlignment(Align.center);
		
		// Rows alternate a 20-high spacer with content; the buttons row expands to take spare
		// height, and the last row reserves adSpace at the bottom.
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
		add(saleLabel).size(saleLabel.getWidth(), saleLabel.getHeight());
		row();
		add().height(space);
		row();
		add(hintsAmountTable).width(hintsAmountTable.getWidth()).height(hintsAmountTable.getHeight());
		row();
		add().height(space);
		row();
		add(buttonsTable).expand();
		row();
		add().height(space);
		row();
		add(closeButton).size(closeButton.getWidth(), closeButton.getHeight());
		row();
		add().height(space);
		row();
		add().height(scale * adSpace);
		
	}
	
	public void init(Array<ProductGO> products, int newHints, float time){
		hints = newHints;
		this.time = time;
		closing = false;
		hintsAmountLabel.setText("x" + hints);
		// Null products leave initialized false, so a later call with a list can still build the
		// rows; once they are built, later lists are ignored.
		if (!initialized && products != null){
			initialized = true;
			buttonsTable.clear();
			// Widest price text a button may show: 80% of the 192 button width, 153.6 at scale 1.
			float fontMaxWidth = 192 * this.scale * 0.8f;
			float currMaxScale = 1f;
			Array<TextButton3d> purchaseButtons = new Array<TextButton3d>();
			for (final ProductGO product : products){
				if (productsArray.contains(product.productId, false)){
					Table productTable = new Table();
					productTable.setSize(526 * this.scale, 96 * this.scale);
					productTable.setBackground(getSkin().getDrawable("purchaseSlot"));
					productTable.setColor(GameParams.popup_purchase_table);
					productTable.setClip(false);

					Image lenImage = new Image(getSkin().getDrawable("hudIconHint"));
					lenImage.setSize(58 * this.scale, 56 * this.scale);
					lenImage.setColor(GameParams.popup_purchase_text);

					int hintAmount = 0;
					// The hint count is the sum of every space-separated integer in the
					// description, e.g. 'Get 30 hints' gives 30 and '12 + 3' gives 15; other
					// tokens throw and are skipped, and a description with no numbers gives 0.
					String[] productDescArray = product.description.split(" ");
					for (int i = 0; i < productDescArray.length; i++){
						try{
							hintAmount += Integer.parseInt(productDescArray[i]);
						} catch (Exception e){

						}
					}

					Label hintLabel = new Label("x" + hintAmount, getSkin(), "label_purchase_hints_slots");

					final TextButton3d purchaseButton = new TextButton3d(product.price, getSkin(), "button_purchase_happy_hour");
					purchaseButton.setSize(192 * this.scale, 96 * this.scale);

					glyphLayout.setText(purchaseButton.getLabel().getStyle().font, purchaseButton.getText());
					float fontWidth = glyphLayout.width;
					if (fontWidth > fontMaxWidth){
						
						// This local shadows the field, which is why the field is read as
						// this.scale elsewhere; a price 200 wide gives 153.6 / 200 = 0.768.
						float scale = fontMaxWidth / fontWidth;
						
						// Keeps the smallest ratio seen, so every price label can share one font
						// size.
						if (scale < currMaxScale){
							currMaxScale = scale;
						}
						
					}

					final String productId = product.productId;
					purchaseButton.addListener(new ClickListener(){
						@Override
						public void clicked (InputEvent event, float xPos, float yPos) {
							// Reports the store id captured for this row.
							listener.purchaseHintButtonPressed(productId);
						}
					});

					Label discountLabel = new Label(discountString, getSkin(), "label_happy_hour_discount");
					discountLabel.setAlignment(Align.center);

					purchaseButton.addListener(buttonClickListener);

					// Negative pads pull the hint icon and the price button past the edges of the
					// slot background; with clipping off they still draw.
					productTable.add(lenImage).size(lenImage.getWidth(), lenImage.getHeight()).padLeft(-25 * this.scale);;
					productTable.add(hintLabel);
					productTable.add().expand();
					productTable.add(discountLabel).padRight(20);
					productTable.add(purchaseButton).size(purchaseButton.getWidth(), purchaseButton.getHeight()).padRight(-50 * this.scale);
					
					buttonsTable.add(productTable).size(productTable.getWidth(), productTable.getHeight()).padLeft(-25 * this.scale);
					buttonsTable.row();
					buttonsTable.add().height(7 * this.scale);
					buttonsTable.row();

					purchaseButtons.add(purchaseButton);
				}
			}

			//scale the buttons labels to the max scale found
			for (TextButton3d button3d : purchaseButtons){
				// Applied only after the loop, because the smallest scale is known once every
				// product has been measured.
				button3d.getLabel().setFontScale(currMaxScale);
			}
			
			scrollPane.setWidth(buttonsTable.getPrefWidth());
		}
	}
	
	/**
	 * Adds moreHints to the count set by init and refreshes the label.
	 */
	public void addHints(int moreHints){
		hints += moreHints;
		hintsAmountLabel.setText("x" + hints);
	}

	@Override
	public void act(float delta) {
		super.act(delta);

		time -= delta;

		// Clamping to zero lets the equality test below catch the moment the time runs out.
		if (time < 0){
			time = 0;
		}

		// closing is set together with the call, so the end is reported at most once per init.
		if (time == 0 && !closing){
			closing = true;
			listener.happyHourEnd();
		}
	}

	public interface HappyHourPurchaseHintsPopupListener {
		
		public void purchaseHintButtonPressed(String productId);
		
		public void closeButtonPressed();

		public void happyHourEnd();
		
	}

}
