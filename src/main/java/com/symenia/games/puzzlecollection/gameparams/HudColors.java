/*
 * Holds the ten colors that tint one game's HUD: the background, the ribbon, two button face
 * colors each with a bottom color, two icon colors and two ribbon font colors. GameScreenHud picks
 * an instance by game id from GameParams.hud_colors_map and reads its background and ribbon
 * colors.
 */
package com.symenia.games.puzzlecollection.gameparams;

import com.badlogic.gdx.graphics.Color;

public class HudColors {
	public Color hud_bg_color;
	public Color hud_ribbon_color;
	public Color hud_btn_color_1;
	public Color hud_btn_color_1_bottom;
	public Color hud_btn_color_2;
	public Color hud_btn_color_2_bottom;
	public Color hud_btn_1_icon_color;
	public Color hud_btn_2_icon_color;
	public Color hud_ribbon_fnt_color_1;
	public Color hud_ribbon_fnt_color_2;
	
	/**
	 * Each argument is stored by reference in a public, mutable field, so any later change to a
	 * passed Color object shows up here too.
	 */
	public HudColors(Color hud_bg_color, Color hud_ribbon_color, Color hud_btn_color_1, Color hud_btn_color_1_bottom, Color hud_btn_color_2,
			Color hud_btn_color_2_bottom, Color hud_btn_1_icon_color, Color hud_btn_2_icon_color, Color hud_ribbon_fnt_color_1, Color hud_ribbon_fnt_color_2) {
		this.hud_bg_color = hud_bg_color;
		this.hud_ribbon_color = hud_ribbon_color;
		this.hud_btn_color_1 = hud_btn_color_1;
		this.hud_btn_color_1_bottom = hud_btn_color_1_bottom;
		this.hud_btn_color_2 = hud_btn_color_2;
		this.hud_btn_color_2_bottom = hud_btn_color_2_bottom;
		this.hud_btn_1_icon_color = hud_btn_1_icon_color;
		this.hud_btn_2_icon_color = hud_btn_2_icon_color;
		this.hud_ribbon_fnt_color_1 = hud_ribbon_fnt_color_1;
		this.hud_ribbon_fnt_color_2 = hud_ribbon_fnt_color_2;
	}
}
