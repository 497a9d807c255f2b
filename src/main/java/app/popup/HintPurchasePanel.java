/*
 * Builds a hint shop panel: a header showing the player's hint count, a scrollable list of
 * purchase slots and a close button. The constructor sets up the fixed parts and prepares four
 * reward-video popups. updateProducts later fills the list one time from the store's products: on
 * Android a free reward-video slot comes first, then one slot for each product whose ID is in
 * productIds. The reward slot's click handler and its popup's OK callback share the appSettings
 * reward-used flag, and refreshRewardButton switches the button style to match that flag.
 */
package app.popup;

import com.badlogic.gdx.utils.Array;
import com.symenia.games.puzzlecollection.screen.BaseScreen;
import com.symenia.iap.ProductGO;
import app.game.HueGame;
import app.ui3d.ImageButton3d;
import app.ui3d.TextButton3d;
import colors.PuzzleRegistry;
import localization.Localization;
import theme.Theme;

public class HintPurchasePanel extends i3.n_2{
	/**
	 * Set on the first updateProducts call with non-null products. After that the slot list is
	 * never rebuilt, and only the count label changes.
	 */
	boolean loaded;
	/**
	 * Shown in hintLabel as "x" followed by the count. updateProducts overwrites it and addHints
	 * increases it.
	 */
	int hintCount;
	/**
	 * Fixed at 1 in the constructor, so every size multiplied by it (112*scale, 192*scale and so
	 * on) equals the raw number.
	 */
	float scale;
	float spacing;
	i3.n_2 slots;
	i3.k_2 scrollPane;
	i3.h_2 hintLabel;
	p2.e_2 layout;
	
	/**
	 * Null until the slot list is first built, which is why refreshRewardButton checks it.
	 */
	ImageButton3d rewardButton;
	
	private RewardVideoActivePopup rewardVideoPopup;
	private RewardVideoInactivePopup noVideoPopup;
	private RewardVideoClosedPopup hintPackPopup;
	private RewardVideoUnavailablePopup freePopup;
	
	/**
	 * Allowed product IDs: a store product with any other ID gets no slot. Slot order follows the
	 * products array, not the order of this list.
	 */
	final Array<String> productIds = new Array<String>(){
		{
			add("com.symenia.games.puzzlecollection.iap.5hints");
			add("com.symenia.games.puzzlecollection.iap.12hints");
			add("com.symenia.games.puzzlecollection.iap.30hints");
			add("com.symenia.games.puzzlecollection.iap.100hints");
			add("com.symenia.games.puzzlecollection.iap.250hints");
		}
	};
	
	private ImageButton3d.ImageButtonStyle activeStyle, inactiveStyle;
	j3.e_2 purchaseListener;
	
	HintPurchaseListener listener;
	HueGame game;
	
	public HintPurchasePanel(i3.m_2 skin, Localization strings, j3.e_2 primaryListener, float width, float scaleFactor, float buttonsWidth, j3.e_2 otherListener, 
			HintPurchaseListener listener, HueGame game){

		x1(skin);
		
		this.listener = listener;
		this.game = game;
		this.purchaseListener = primaryListener;
		
		v1(skin.z("expbar"));
		g0(PuzzleRegistry.hintPanelBackground);
		
		scale = 1f;
		
		p0(720, BaseScreen.default_height);
		
		layout = new p2.e_2();
		
		spacing = scale * 50;
		
		r0(g3.i_2.enabled);
		
		// Both styles are fetched once here, so refreshRewardButton can switch between them
		// without another lookup.
		activeStyle = game.audio.skin.t("button_active_reward_video", ImageButton3d.ImageButtonStyle.class);
		inactiveStyle = game.audio.skin.t("button_inactive_reward_video", ImageButton3d.ImageButtonStyle.class);
		
		i3.h_2 lTitle = new i3.h_2(strings.get("purchasehintpopup.title"), skin, "label_purchase_hints_title");
		i3.h_2 lMessage = new i3.h_2(strings.get("purchasehintpopup.message"), skin, "label_purchase_hints_message");
		
		g3.b_2 bClose = new ImageButton3d(skin, "button_close");
		bClose.p0(112*scale, 117*scale);
		bClose.l(new j3.e_2(){
			@Override
			public void clicked(g3.f_2 event, float x, float y) {
				HintPurchasePanel.this.listener.onClose();
			}
		});
		bClose.l(primaryListener);

		slots = new i3.n_2();
		scrollPane = new i3.k_2(slots);
		
		i3.n_2 hintGroup = new i3.n_2();
		i3.e_2 iHint = new i3.e_2(skin.z("hudIconHint"));
		iHint.p0(65 * scale, 70 * scale);
		iHint.g0(PuzzleRegistry.hintAmountIcon);
		
		// Shows x0 until updateProducts or addHints sets the real count.
		hintLabel = new i3.h_2("x0", skin, "label_purchase_hints_amount");
		hintGroup.X0(iHint).C(iHint.J(), iHint.y());
		hintGroup.X0(hintLabel);
		
		// OK grants exactly one hint, then records the reward as used so the next click on
		// rewardButton shows noVideoPopup. It then restyles the button, notifies boardInput and
		// hides the popup.
		rewardVideoPopup = new RewardVideoActivePopup(game.audio.skin, Theme.dark, game.localizer, game.fadeIn, new RewardVideoActivePopup.OkListener() {
			@Override
			public void onOk() {
				addHints(1);
				game.appSettings.setRewardVideoUsed(true);
				refreshRewardButton();
				game.boardInput.onRewardGranted();
				game.inputHandler.hidePopup(rewardVideoPopup, 1, 0.5f, d3.e_2.M);
			}
		});
		
		// This popup and the next two only hide themselves on OK. For these three,
		// boardInput.showRewardVideo or the used flag decides which one appears.
		noVideoPopup = new RewardVideoInactivePopup(game.audio.skin, Theme.dark, game.localizer, game.fadeIn, new RewardVideoInactivePopup.OkListener() {
			@Override
			public void onOk() {
				game.inputHandler.hidePopup(noVideoPopup, 1, 0.5f, d3.e_2.M);
			}
		});
		
		hintPackPopup = new RewardVideoClosedPopup(game.audio.skin, Theme.dark, game.localizer, game.fadeIn, new RewardVideoClosedPopup.OkListener() {
			@Override
			public void onOk() {
				game.inputHandler.hidePopup(hintPackPopup, 1, 0.5f, d3.e_2.M);
			}
		});
		
		freePopup = new RewardVideoUnavailablePopup(game.audio.skin, Theme.dark, game.localizer, game.fadeIn, new RewardVideoUnavailablePopup.OkListener() {
			@Override
			public void onOk() {
				game.inputHandler.hidePopup(freePopup, 1, 0.5f, d3.e_2.M);
			}
		});
		
		// The widgets are handed over top to bottom as title, message, hint group, scroll pane and
		// close button, with spacing (50 at scale 1) used between them.
		W0().m(spacing); u1();
		X0(lTitle).w(scaleFactor); u1();
		W0().m(spacing); u1();
		X0(lMessage); u1();
		W0().m(spacing); u1();
		X0(hintGroup); u1();
		W0().m(spacing); u1();
		X0(scrollPane).h().f(); u1();
		W0().m(spacing); u1();
		X0(bClose).C(bClose.J(), bClose.y()); u1();
		W0().m(spacing); u1();
		// Sized scale * width + buttonsWidth: for example, width 400 and buttonsWidth 120 give 520
		// at scale 1.
		W0().m(scale * width + buttonsWidth);
		
	}
	
	/**
	 * Adds to the in-memory count and refreshes the label, so 4 plus 1 shows "x5". This method
	 * does not store the value anywhere else.
	 */
	public void addHints(int value){
		hintCount += value;
		hintLabel.M0("x" + hintCount);
	}
	
	/**
	 * Always resets the count from the caller. A null products leaves loaded false, so a later
	 * call with products can still build the list.
	 */
	public void updateProducts(Array<ProductGO> products, int hintCount){
		this.hintCount = hintCount;
		hintLabel.M0("x" + hintCount);
		
		if (!loaded && products != null){
			loaded = true;
			slots.m();
			
			// Price buttons are 192 by 96 at scale 1. bmf_max is 80% of 192 (153.6), and
			// bmf_factor keeps the smallest factor that any price needs, starting from 1.
			float bmf_size = 192*scale;
			float bmf_max = bmf_size*0.8f;
			float bmf_factor = 1;
			
			Array<TextButton3d> buttons = new Array<TextButton3d>();
			
			i3.n_2 rewardGroup = new i3.n_2();
			rewardGroup.p0(526*scale, 96*scale);
			rewardGroup.v1(q1().z("purchaseSlot"));
			rewardGroup.g0(PuzzleRegistry.purchaseSlot);
			rewardGroup.w1(false);
			
			i3.e_2 iHint = new i3.e_2(q1().z("hudIconHint"));
			iHint.p0(65 * scale, 70 * scale);
			iHint.g0(PuzzleRegistry.purchaseSlotIcon);
			
			// The reward slot always advertises one hint, which matches addHints(1) in the popup's
			// OK callback.
			i3.h_2 lReward = new i3.h_2("x" + 1, q1(), "label_purchase_hints_slots");
			
			rewardButton = new ImageButton3d(q1(), "button_active_reward_video");
			rewardButton.p0(192, 96);
			rewardButton.H1().C(90, 50).w(5);
			rewardButton.f();
			
			// Chooses the style from the saved flag right away, so a reward used in an earlier
			// session already shows as inactive.
			refreshRewardButton();
			
			rewardButton.l(new j3.e_2() {
				@Override
				public void clicked(g3.f_2 event, float x, float y) {
					// If the reward is unused, boardInput receives the success, unavailable and
					// closed popups. Otherwise only the inactive notice is shown.
					if (!game.appSettings.isRewardVideoUsed()){
						game.boardInput.showRewardVideo(rewardVideoPopup, freePopup, hintPackPopup);
					} else {
						game.inputHandler.showPopup(noVideoPopup, 0, 0.5f, d3.e_2.M);
					}
				}
				
			});
			
			rewardGroup.X0(iHint).C(iHint.J(), iHint.y()).u(scale * -25);
			rewardGroup.X0(lReward);
			rewardGroup.W0().f();
			rewardGroup.X0(rewardButton).C(rewardButton.J(), rewardButton.y()).v(scale * -50);
			
			// The reward video slot is only offered on Android
			if (g2.h_2.a.getType() == g2.a_2.a_3.Android){
				slots.X0(rewardGroup).C(rewardGroup.J(), rewardGroup.y()).u(scale * -25); slots.u1(); slots.W0().m(scale * 7); slots.u1();
			}
			
			
			for (final ProductGO product : products){
				if (productIds.contains(product.productId, false)){
					i3.n_2 group = new i3.n_2();
					group.p0(526*scale, 96*scale);
					group.v1(q1().z("purchaseSlot"));
					group.g0(PuzzleRegistry.purchaseSlot);
					group.w1(false);
					
					iHint = new i3.e_2(q1().z("hudIconHint"));
					iHint.p0(65 * scale, 70 * scale);
					iHint.g0(PuzzleRegistry.purchaseSlotIcon);
					
					// The hint amount is taken from the numbers in the product description
					String[] amounts = product.description.split(" ");
					int hints = 0;
					
					// Every space-separated token that parses as an int is added, and the empty
					// catch skips all other tokens. "Pack of 12 hints" gives 12 and "10 + 2 bonus"
					// gives 12, while "12," gives 0 because the comma makes the parse fail.
					for (int i = 0; i < amounts.length; i++){
						try{
							hints += Integer.parseInt(amounts[i]);
						} catch(Exception e){}
					}
					
					i3.h_2 lAmount = new i3.h_2("x" + hints, q1(), "label_purchase_hints_slots");
					
					TextButton3d freeButton = new TextButton3d(product.price, q1(), "button_purchase");
					freeButton.p0(bmf_size, bmf_size * 0.5f);
					// layout.c is fed values taken from freeButton, and the resulting layout.b is
					// compared with bmf_max.
					layout.c(freeButton.H1().D0().a, freeButton.J1());
					if (layout.b > bmf_max){
						// Only an overflow lowers the factor. For example, layout.b of 192 gives
						// 153.6 / 192 = 0.8, and the next line keeps the minimum over all
						// products.
						float factor = bmf_max / layout.b;
						bmf_factor = factor < bmf_factor ? factor : bmf_factor;
					}
					// Copied into a final local so that each anonymous listener reports its own
					// product's ID.
					final String id = product.productId;
					
					freeButton.l(new j3.e_2() {
						@Override
						public void clicked(g3.f_2 event, float x, float y) {
							listener.onPurchase(id);
						}
					});
					// purchaseListener is attached after the onPurchase handler, the same pattern
					// used on the close button.
					freeButton.l(purchaseListener);
					
					group.X0(iHint).C(iHint.J(), iHint.y()).u(scale * -25);
					group.X0(lAmount);
					group.W0().f();
					group.X0(freeButton).C(freeButton.J(), freeButton.y()).v(scale * -50);
					
					slots.X0(group).C(group.J(), group.y()).u(scale * -25);
					slots.u1();	
					slots.W0().m(scale * 7);
					slots.u1();
					
					buttons.add(freeButton);
				}
			}
			
			// Applied after the loop, so every price button gets the same factor, set by the
			// widest price rather than by each button's own.
			for (TextButton3d button : buttons)
				button.H1().J0(bmf_factor);
			
			// Called once all slots, including the reward slot, have been added.
			scrollPane.t0(slots.c());
		}
		
	}
	
	/**
	 * Does nothing while rewardButton is null, that is, before the first build. Otherwise it uses
	 * the active style while the reward is unused and the inactive style once it is used.
	 */
	public void refreshRewardButton(){
		if (!game.appSettings.isRewardVideoUsed()){
			if (rewardButton != null)
				rewardButton.G1(activeStyle);
		}else {
			if (rewardButton != null)
				rewardButton.G1(inactiveStyle);
		}
	}
	
	/**
	 * onClose comes from the close button. onPurchase receives the ID of the product whose price
	 * button was pressed.
	 */
	public interface HintPurchaseListener{
		void onClose();
		void onPurchase(String id);
	}
}
