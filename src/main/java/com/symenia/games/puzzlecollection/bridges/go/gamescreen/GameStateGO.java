/*
 * Groups the coins and bridges of one game state into two libGDX Arrays, which start empty. The
 * setters swap in the caller's arrays by reference.
 */
package com.symenia.games.puzzlecollection.bridges.go.gamescreen;

import com.badlogic.gdx.utils.Array;

public class GameStateGO {
	private Array<CoinGO> coins;
	private Array<BridgeGO> bridges;
	
	public GameStateGO() {
		coins = new Array<CoinGO>();
		bridges = new Array<BridgeGO>();
	}

	public Array<CoinGO> getCoins() {
		return coins;
	}

	public void setCoins(Array<CoinGO> coins) {
		this.coins = coins;
	}

	public Array<BridgeGO> getBridges() {
		return bridges;
	}

	public void setBridges(Array<BridgeGO> bridges) {
		this.bridges = bridges;
	}
}
