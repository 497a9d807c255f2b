/*
 * Gathers libGDX object pools, one public Pool per reusable type that the puzzle games create
 * often: scratch vectors, undo records, bridge coins, bridges, game states, lasers and laser
 * joints. Each pool is an anonymous Pool subclass whose newObject builds a default-constructed
 * instance only when obtain finds no freed one. Callers hand objects back with free so later
 * obtains reuse them instead of allocating. Pools start empty, and a reused object keeps whatever
 * state it had when freed unless its type implements Pool.Poolable, whose reset free calls.
 */
package com.symenia.games.puzzlecollection.poolmanager;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Pool;
import com.symenia.games.puzzlecollection.blocks.go.gamescreen.UndoPieceGO;
import com.symenia.games.puzzlecollection.bridges.go.gamescreen.BridgeGO;
import com.symenia.games.puzzlecollection.bridges.go.gamescreen.CoinGO;
import com.symenia.games.puzzlecollection.bridges.go.gamescreen.GameStateGO;
import com.symenia.games.puzzlecollection.dots.go.gamescreen.UndoGO;
import com.symenia.games.puzzlecollection.jalteren.go.gamescreen.LaserGO;
import com.symenia.games.puzzlecollection.jalteren.go.gamescreen.LaserJointGO;
import com.symenia.games.puzzlecollection.pipes.go.gamescreen.UndoStateGO;
import com.symenia.games.puzzlecollection.telvilor.go.gamescreen.UndoBlockGO;
import com.symenia.games.puzzlecollection.telvilor.go.gamescreen.UndoStepGO;

public class PoolManager {
	/**
	 * New vectors start at (0,0), but a reused one may not, so set both components after obtain.
	 */
	public Pool<Vector2> vector2Pool = new Pool<Vector2>() {
		protected Vector2 newObject() {
			return new Vector2();
		}
	};

	public Pool<UndoPieceGO> undoBlockPuzzlePiecesPool = new Pool<UndoPieceGO>() {
		protected UndoPieceGO newObject() {
			return new UndoPieceGO();
		}
	};
	
	/**
	 * Fully qualified because several games each declare a class named UndoPieceGO and the import
	 * covers only the blocks one.
	 */
	public Pool<com.symenia.games.puzzlecollection.blocks_hexa.go.gamescreen.UndoPieceGO> undoBlockPuzzleHexaPiecesPool = new Pool<com.symenia.games.puzzlecollection.blocks_hexa.go.gamescreen.UndoPieceGO>() {
		protected com.symenia.games.puzzlecollection.blocks_hexa.go.gamescreen.UndoPieceGO newObject() {
			return new com.symenia.games.puzzlecollection.blocks_hexa.go.gamescreen.UndoPieceGO();
		}
	};
	
	/**
	 * Colour-fill game's UndoPieceGO, qualified for the same name clash.
	 */
	public Pool<com.symenia.games.puzzlecollection.colorfill.go.gamescreen.UndoPieceGO> undoColorFillPiecesPool = new Pool<com.symenia.games.puzzlecollection.colorfill.go.gamescreen.UndoPieceGO>() {
		protected com.symenia.games.puzzlecollection.colorfill.go.gamescreen.UndoPieceGO newObject() {
			return new com.symenia.games.puzzlecollection.colorfill.go.gamescreen.UndoPieceGO();
		}
	};

	public Pool<com.symenia.games.puzzlecollection.colorfill_blocks.go.gamescreen.UndoPieceGO> undoColorFillBlockPiecesPool = new Pool<com.symenia.games.puzzlecollection.colorfill_blocks.go.gamescreen.UndoPieceGO>() {
		protected com.symenia.games.puzzlecollection.colorfill_blocks.go.gamescreen.UndoPieceGO newObject() {
			return new com.symenia.games.puzzlecollection.colorfill_blocks.go.gamescreen.UndoPieceGO();
		}
	};

	/**
	 * The three bridges pools are separate, so an object freed into one is never handed out by
	 * another.
	 */
	public Pool<CoinGO> bridgesCoinsPool = new Pool<CoinGO>() {
		protected CoinGO newObject() {
			return new CoinGO();
		}
	};
	public Pool<BridgeGO> bridgesBridgesPool = new Pool<BridgeGO>() {
		protected BridgeGO newObject() {
			return new BridgeGO();
		}
	};
	public Pool<GameStateGO> bridgesGameStatePool = new Pool<GameStateGO>() {
		protected GameStateGO newObject() {
			return new GameStateGO();
		}
	};

	/**
	 * Telvilor undo blocks and steps; the UndoBlockGO import refers to this game's class.
	 */
	public Pool<UndoBlockGO> telvilorUndoBlocksPool = new Pool<UndoBlockGO>() {
		protected UndoBlockGO newObject() {
			return new UndoBlockGO();
		}
	};
	public Pool<UndoStepGO> telvilorUndoStepsPool = new Pool<UndoStepGO>() {
		protected UndoStepGO newObject() {
			return new UndoStepGO();
		}
	};

	/**
	 * Qualified because the imported UndoBlockGO is the telvilor one.
	 */
	public Pool<com.symenia.games.puzzlecollection.unblockme.go.gamescreen.UndoBlockGO> unblockMeUndoBlocksPool = new Pool<com.symenia.games.puzzlecollection.unblockme.go.gamescreen.UndoBlockGO>() {
		protected com.symenia.games.puzzlecollection.unblockme.go.gamescreen.UndoBlockGO newObject() {
			return new com.symenia.games.puzzlecollection.unblockme.go.gamescreen.UndoBlockGO();
		}
	};

	public Pool<com.symenia.games.puzzlecollection.unrollme.go.gamescreen.UndoBlockGO> unrollMeUndoBlocksPool = new Pool<com.symenia.games.puzzlecollection.unrollme.go.gamescreen.UndoBlockGO>() {
		protected com.symenia.games.puzzlecollection.unrollme.go.gamescreen.UndoBlockGO newObject() {
			return new com.symenia.games.puzzlecollection.unrollme.go.gamescreen.UndoBlockGO();
		}
	};
	
	/**
	 * Uses the imported pipes UndoStateGO; the sokoban one below is qualified.
	 */
	public Pool<UndoStateGO> pipesUndoStatePool = new Pool<UndoStateGO>() {
		protected UndoStateGO newObject() {
			return new UndoStateGO();
		}
	};
	
	public Pool<com.symenia.games.puzzlecollection.sokoban.go.gamescreen.UndoStateGO> sokobanUndoStatePool = new Pool<com.symenia.games.puzzlecollection.sokoban.go.gamescreen.UndoStateGO>() {
		protected com.symenia.games.puzzlecollection.sokoban.go.gamescreen.UndoStateGO newObject() {
			return new com.symenia.games.puzzlecollection.sokoban.go.gamescreen.UndoStateGO();
		}
	};
	
	public Pool<UndoGO> dotsUndoStatePool = new Pool<UndoGO>() {
		protected UndoGO newObject() {
			return new UndoGO();
		}
	};
	
	/**
	 * Lasers and laser joints for the jalteren game, pooled separately.
	 */
	public Pool<LaserGO> lasersPool = new Pool<LaserGO>() {
		protected LaserGO newObject() {
			return new LaserGO();
		}
	};
	public Pool<LaserJointGO> laserJointsPool = new Pool<LaserJointGO>() {
		protected LaserJointGO newObject() {
			return new LaserJointGO();
		}
	};

}
