package app.popup;

import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.symenia.games.puzzlecollection.screen.BaseScreen;
import app.billing.PurchaseManager;
import app.ui3d.SnapScrollPane3d;
import app.ui3d.ToggleButton3d;
import colors.PuzzleRegistry;
import localization.Localization;

/**
 * Two-page promo pager with a row of position dots; the page builders and buildDots both assume
 * exactly two pages.
 */
public class PromoPanel extends i3.n_2{
	private SnapScrollPane3d pager;
	/**
	 * Holds the dot images for selectDot; the constructor and buildDots also each use a local
	 * table named dots for layout.
	 */
	private Array<i3.e_2> dots = new Array<i3.e_2>();
	
	private Localization strings;
	private PurchaseManager purchaseInfo;
	private PromoListener listener;
	
	public PromoPanel(i3.m_2 skin, Localization strings,
			PurchaseManager purchaseInfo, PromoListener listener){
		
		x1(skin);
		
		this.strings = strings;
		this.purchaseInfo = purchaseInfo;
		this.listener = listener;
		
		v1(skin.z("bg_promo"));
		p0(720, BaseScreen.default_height);
		
		r0(g3.i_2.enabled);
		
		pager = new SnapScrollPane3d();
		pager.q1(0);
		pager.setItemScale(0);
		pager.t0(720);
		// Page order matters: index 1 is the page bNext scrolls to.
		pager.addItem(wrapPage(buildPageOne()));
		pager.addItem(wrapPage(buildPageTwo()));
		
		i3.n_2 dots = buildDots();
		
		// Start with the first dot highlighted, matching the pager's first item.
		selectDot(0);
		
		X0(pager).f().h(); u1();
		X0(dots).t(40);
	}

	private i3.n_2 buildDots() {
		i3.n_2 dots = new i3.n_2();
		
		// Two dots, one per page added in the constructor; a page added there needs a dot here
		// too.
		for (int i = 0; i < 2; i++){
			i3.e_2 dot = new i3.e_2(q1().z("dotPosition"));
			dot.p0(16, 16);
			dot.j0(dot.J() * 0.5f, dot.y() * 0.5f);
			dot.g0(PuzzleRegistry.dotInactive);
			
			dots.X0(dot).r(8);
			
			this.dots.add(dot);
		}
		
		return dots;
	}
	
	private i3.n_2 buildPageOne(){
		i3.n_2 page = new i3.n_2();
		// Same size as the cell wrapPage gives each page: 720 wide, default_height minus 120.
		page.p0(720, BaseScreen.default_height - 120);
		
		i3.h_2 lTitle = new i3.h_2(strings.get("promo.page1.title"), q1(), "label_unlock_white");
		lTitle.H0(Align.center, Align.top);
		
		i3.e_2 iGameHue = new i3.e_2(q1().z("thumb_game_hue"));
		iGameHue.C0(Align.center);
		
		ToggleButton3d bNext = new ToggleButton3d(q1(), "button_promo_full");
		i3.h_2 lNext = new i3.h_2(strings.get("promo.page1.next"), q1(), "label_settings_on");
		bNext.X0(lNext).u(20).v(20).w(-10).t(-10).h();
		bNext.l(new j3.e_2(){
			@Override
			public void clicked(g3.f_2 event, float x, float y) {
				// The dots change only here and at construction; selectDot is called nowhere else.
				pager.scrollToItem(1);
				selectDot(1);
			}
		});
		bNext.p0(600, 105);
		
		page.X0(lTitle); page.u1();
		page.X0(iGameHue).C(iGameHue.J(), iGameHue.y()).r(20); page.u1();
		page.X0(bNext).C(bNext.J(), bNext.y());
		
		return page;
	}
	
	private i3.n_2 buildPageTwo(){
		i3.n_2 page = new i3.n_2();
		page.p0(720, BaseScreen.default_height - 120);
		
		g3.b_2 lClose = new i3.h_2(strings.get("promo.page2.close"), q1(), "label_promo_close");
		lClose.l(new j3.e_2(){
			@Override
			public void clicked(g3.f_2 event, float x, float y) {
				listener.onClose();
			}
		});	
		
		i3.h_2 lTitle = new i3.h_2(strings.get("promo.page2.title"), q1(), "label_unlock_white");
		lTitle.H0(Align.center, Align.top);
		
		i3.e_2 iGameHue = new i3.e_2(q1().z("thumb_games_matches_math"));
		iGameHue.C0(Align.left);
		
		i3.h_2 lUnlockFor = new i3.h_2(strings.format("promo.page2.unlock_for", purchaseInfo.getMatchesAndMathPrice()), q1(), "label_unlock_white");
		lTitle.G0(Align.center);
		
		ToggleButton3d bBuy = new ToggleButton3d(q1(), "button_promo_full");
		i3.h_2 lBuy = new i3.h_2(strings.get("promo.page2.buy"), q1(), "label_settings_on");
		bBuy.X0(lBuy).u(20).v(20).w(-10).t(-10).h();
		bBuy.p0(600, 105);
		bBuy.l(new j3.e_2(){
			@Override
			public void clicked(g3.f_2 event, float x, float y) {
				listener.onBuy();
			}
		});
		
		ToggleButton3d bNo = new ToggleButton3d(q1(), "button_promo_empty");
		i3.h_2 lNo = new i3.h_2(strings.get("promo.page2.no"), q1(), "label_settings_on");
		bNo.X0(lNo).u(20).v(20).w(-10).t(-10).h();
		bNo.p0(600, 105);
		bNo.l(new j3.e_2(){
			@Override
			public void clicked(g3.f_2 event, float x, float y) {
				listener.onNo();
			}
		});
		
		page.X0(lClose).a(Align.right).t(30); page.u1();
		page.X0(lTitle); page.u1();
		page.X0(iGameHue).C(iGameHue.J(), iGameHue.y()).r(20); page.u1();
		page.X0(lUnlockFor); page.u1();
		page.X0(bBuy).C(bBuy.J(), bBuy.y()).w(20); page.u1();
		page.X0(bNo).C(bNo.J(), bNo.y()).w(20);
		
		return page;
	}
	
	/**
	 * Highlights the dot at value and dims the rest; an index outside 0..dots.size-1 leaves every
	 * dot inactive.
	 */
	private void selectDot(int value){
		for (int i = 0; i < dots.size; i++){
			i3.e_2 target = dots.get(i);
			if (i == value)
				target.g0(PuzzleRegistry.dotActive);
			else
				target.g0(PuzzleRegistry.dotInactive);
		}
	}
	
	private g3.b_2 wrapPage(i3.n_2 page){
		i3.n_2 group = new i3.n_2();
		group.X0(page).C(720, BaseScreen.default_height - 120).a(Align.top);
		return group;
	}
	
	public interface PromoListener{
		void onClose();
		void onNo();
		void onBuy();
	}
}
