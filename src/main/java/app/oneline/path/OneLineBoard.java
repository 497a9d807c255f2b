/*
 * Holds the live state of one level in which the player must draw the level's vertex outline as a
 * single stroke, and turns touches into moves along it. The constructor centres a bounds rectangle
 * between the screen's safe spaces. initLevel then builds the node list, finds edges the outline
 * passes more than once, and builds a hint for the chosen difficulty. Touch handlers feed onDrag,
 * which normally accepts a move only between nodes adjacent in orderedPoints; it updates the
 * shared edge bookkeeping through mergeCollinear and pruneEdges, and checkComplete ends the level.
 * undo, loadChunk and rebuildFromChunk edit the same arrays, and updateHighlights refreshes hint
 * flags after them.
 */
package app.oneline.path;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.RepeatAction;
import com.badlogic.gdx.scenes.scene2d.actions.SequenceAction;
import com.badlogic.gdx.utils.Array;
import com.symenia.games.puzzlecollection.oneline.go.levelfile.LevelFileGo;
import com.symenia.games.puzzlecollection.oneline.screen.GameScreen;
import com.symenia.games.puzzlecollection.savedatamanager.SaveDataManager;

import java.util.HashMap;
import java.util.Map;

/**
 * The public arrays are the same objects the handlers below mutate in place, so any reader sees
 * their current contents rather than a snapshot.
 */
public class OneLineBoard {
	/**
	 * 0 while the player may draw, 1 after checkComplete accepts the path, 2 while the hint hand
	 * animation is shown; the touch handlers branch on it.
	 */
	public int state;
	/**
	 * One entry per accepted move, holding the node reached; the starting node is not stored,
	 * which is why checkComplete compares this size with the outline's vertex count minus its
	 * start.
	 */
	public Array<Vector2> pathPoints;
	/**
	 * The level's vertex sequence in file order, shifted by bounds; entries are the same Vector2
	 * objects as in orderedPoints, and repeated coordinates are kept.
	 */
	private Array<Vector2> loopPoints;
	/**
	 * Distinct vertex positions, first occurrence only; these indices are what nodeIndexAt returns
	 * and what playHint and the fromStart rule use.
	 */
	public Array<Vector2> nodes;
	/**
	 * Drawn path as a flat list: onDrag appends each move as a (from, to) pair, while loadChunk
	 * and rebuildFromChunk append chunk points one per entry, so checks scan every adjacent pair
	 * of entries instead of stepping by two.
	 */
	public Array<Vector2> segments;
	/**
	 * Prefix of orderedPoints preloaded by loadChunk; it grows across calls, and undo will not
	 * remove moves that match its last two points.
	 */
	public Array<Vector2> chunk;
	public Vector2 lastPoint, touchPoint;
	public Array<Vector2> orderedPoints;
	public Array<Vector2> hintPoints;
	/**
	 * Flat (a, b) pairs for edges the vertex sequence uses more than once; a pair leaves when
	 * mergeCollinear sees it drawn twice and can return through undo.
	 */
	public Array<Vector2> edges;
	/**
	 * The full set found by findOverlappingEdges; drawing does not shrink it, so undo compares
	 * edges.size against it to tell whether any repeated edge has been used up.
	 */
	public Array<Vector2> candidateEdges;
	/**
	 * Log of repeated edges drawn once so far; a pair logged here that is still in edges means one
	 * more traversal of that edge is allowed.
	 */
	public Array<Vector2> removedEdges;
	/**
	 * Index into orderedPoints where the next loadChunk call resumes.
	 */
	int chunkStart;
	public Array<Vector2> highlightEdges;
	public boolean touching;
	public String difficulty;
	/**
	 * hasNewEdges gates mergeCollinear and is set when findOverlappingEdges records a pair;
	 * hasUndoEdges gates pruneEdges and falls back to false when removedEdges holds at most one
	 * entry.
	 */
	public Boolean hasNewEdges, hasUndoEdges;
	/**
	 * Set by playHint and cleared by no method here, so once a hint has played, each touch release
	 * in state 0 replays it.
	 */
	public boolean hintReady;
	Map<Integer, Boolean> visited;
	public Array<Integer> indexList;
	public Array<Integer> markers;
	/**
	 * One direction in degrees per hint pair, pointing from the pair's second point back to its
	 * first; buildHardHint shows the rules.
	 */
	public Array<Float> angles;
	public int levelIndex;
	/**
	 * Number of repeated-edge pairs found at level start, edges.size divided by two.
	 */
	int halfEdgeCount;
	/**
	 * Scratch flag for initLevel's duplicate-vertex scan; 1 means an earlier vertex has the same
	 * coordinates.
	 */
	int duplicateFound;
	
	public Rectangle bounds;
	private GameScreen screen;
	private LevelFileGo levelFile;
	private SaveDataManager progress;
	/**
	 * Set when a hint-state touch starts on node 0 with nothing drawn; while true, onDrag skips
	 * its normal rules and only accepts node 1 as the first move.
	 */
	boolean fromStart;
	/**
	 * Whether the first and second hint pairs appear, in hint direction, among adjacent segments
	 * entries; recomputed by updateHighlights.
	 */
	public boolean firstPairDrawn,secondPairDrawn;
	
	/**
	 * Hand start and target for the hint animation, first in board coordinates and then
	 * overwritten with HUD coordinates in playHint.
	 */
	float handX,handY,targetX,targetY;
	
	
	/**
	 * Stores collaborators and allocates every list before initLevel fills them; no method here
	 * replaces these list objects afterwards, they are only cleared and refilled.
	 */
	public OneLineBoard(GameScreen screen, LevelFileGo levelFile, String difficulty, int levelIndex, SaveDataManager progress) {
		this.screen = screen;
		this.levelFile = levelFile;
		this.difficulty = difficulty;
		this.levelIndex = levelIndex;
		this.progress = progress;
		pathPoints = new Array<Vector2>();
		loopPoints = new Array<Vector2>();
		nodes = new Array<Vector2>();
		segments = new Array<Vector2>();
		chunk = new Array<Vector2>();
		lastPoint = new Vector2();
		touchPoint = new Vector2();
		orderedPoints = new Array<Vector2>();
		hintPoints = new Array<Vector2>();
		float screenW = levelFile.getW();
		float screenH = levelFile.getH();
		edges = new Array<Vector2>();
		candidateEdges = new Array<Vector2>();
		removedEdges = new Array<Vector2>();
		chunkStart = 0;
		highlightEdges = new Array<Vector2>();
		hasNewEdges=hasUndoEdges=false;
		visited = new HashMap<Integer,Boolean>();
		indexList = new Array<Integer>();
		markers = new Array<Integer>();
		angles = new Array<Float>();
		screen.setScreenWidth(screenW);
		// Both safe spaces scale by screenWidth/720. With screenWidth 1080 and bottomSafeSpace 40,
		// the bottom term is 60 plus bannerHeight times 1.5.
		float bottomScreenSafeSpace = (screen.game.bannerHeight*((float)screen.screenWidth/720f)) + (screen.bottomSafeSpace*((float)screen.screenWidth/720f));
		// Upper limit for the board: screenHeight minus screenWidth times ribbonSizePercent; for
		// example 1920 - 1080 * 0.2 = 1704.
		float topScreenSafeSpace = screen.screenHeight - (screen.screenWidth*screen.ribbonSizePercent);
		// The rectangle keeps the level file's width and height, and since its width equals
		// screenW the x position set below works out to 0; with a bottom limit of 60, a top limit
		// of 1704 and level height 8, y = 60 + 822 - 4 = 878.
		bounds = new Rectangle(0, 0, screenW, screenH);
		// x is screenW/2 minus half of bounds.getWidth(); y is the midpoint of the two safe-space limits
		// minus half of bounds.getHeight().
		bounds.setPosition(screenW * .5f - bounds.getWidth() * .5f, (bottomScreenSafeSpace+((topScreenSafeSpace-bottomScreenSafeSpace) * .5f)) - bounds.getHeight() * .5f);
		// initLevel reads bounds.x and bounds.y, so it runs after bounds is placed.
		initLevel();
	}
	
	
	
	/**
	 * Hit test against a square of half-size 0.55 centred 0.25 below and left of each node, so a
	 * node at (3, 3) accepts touches with x and y strictly between 2.2 and 3.3; the first node in
	 * list order wins, and -1 means no node was hit.
	 */
	private int nodeIndexAt(float touchX, float touchY) {
	    for (int idx = 0; idx < nodes.size; ++idx) {
	        float x = nodes.get(idx).x-0.25f;
	        float y = nodes.get(idx).y-0.25f;
	        if (touchX > x-.55f && touchX < x+.55f && touchY > y-.55f && touchY < y+.55f) {
	        	return idx;
	        }
	    }
	    return -1; 
	}
	

	/**
	 * Collapses consecutive duplicates of loopPoints into completedEdges and drops the last vertex
	 * when it repeats the first. For an open outline it also drops the first vertex, then
	 * completes the level when that count equals the number of accepted moves. A,B,B,C gives A,B,C
	 * and then B,C, so two moves finish it; closed A,B,C,A keeps A,B,C and needs three. The sound
	 * plays on each call, including calls from loadChunk.
	 */
	public void checkComplete(){
		screen.game.soundManager.playSound(screen.game.assetManager.oneLineSingleDotSound);
		Array<Vector2> completedEdges = new Array<Vector2>();
		for (int i = 0; i<loopPoints.size;i++){
			// The last vertex is compared with completedEdges[0], so this step expects an earlier
			// vertex to have been added already.
			if (i==loopPoints.size-1){
				if (loopPoints.get(i).x!=completedEdges.get(0).x||loopPoints.get(i).y!=completedEdges.get(0).y){
					completedEdges.add(loopPoints.get(i));
				}
			}else{
				if (loopPoints.get(i).x!=loopPoints.get(i+1).x||loopPoints.get(i).y!=loopPoints.get(i+1).y){
					completedEdges.add(loopPoints.get(i));
				}
			}
		}
		if (loopPoints.get(0).x==loopPoints.get(loopPoints.size-1).x&&loopPoints.get(0).y==loopPoints.get(loopPoints.size-1).y){
			//nothing removed
		}else{
			completedEdges.removeIndex(0);
		}
		// Checking state == 0 limits levelComplete to one call; later calls find state at 1.
		if (completedEdges.size==pathPoints.size&&state==0){
			state=1;
			screen.levelComplete();
		}
	}
	
	/**
	 * Looks for the move (lastPoint2, touchPoint2) among the pairs in edges, in either
	 * orientation; a hit is logged in removedEdges and the result becomes 0, otherwise the given
	 * change comes back unchanged. If the pair just logged equals the pair logged before it, both
	 * copies collapse to one and the edge leaves edges: with edges [P,Q], drawing P to Q once
	 * leaves removedEdges [P,Q], and drawing it again leaves removedEdges [P,Q] and edges empty.
	 */
	public int mergeCollinear(Vector2 lastPoint2, Vector2 touchPoint2, int change){
		if (hasNewEdges){
			for (int a = 0; a<edges.size; a=a+2){
				// A trailing unpaired entry has no partner at a+1 and is skipped.
				if (a == edges.size-1){
					//last
				}else{
					if (lastPoint2.x==edges.get(a).x&&lastPoint2.y==edges.get(a).y&&touchPoint2.x==edges.get(a+1).x&&touchPoint2.y==edges.get(a+1).y){
						removedEdges.add(edges.get(a));
						removedEdges.add(edges.get(a+1));
						// Only the last two logged pairs are compared, and only in the same
						// orientation, so the collapse needs the same edge logged twice in a row.
						if (removedEdges.size>2){
							if (removedEdges.get(removedEdges.size-1).x==removedEdges.get(removedEdges.size-3).x&&removedEdges.get(removedEdges.size-1).y==removedEdges.get(removedEdges.size-3).y&&removedEdges.get(removedEdges.size-2).x==removedEdges.get(removedEdges.size-4).x&&removedEdges.get(removedEdges.size-2).y==removedEdges.get(removedEdges.size-4).y){
								removedEdges.removeIndex(removedEdges.size-1);
								removedEdges.removeIndex(removedEdges.size-1);
								// Removing a+1 before a keeps index a pointing at the pair's first
								// point for the second removal.
								edges.removeIndex(a+1);
								edges.removeIndex(a);
							}
						}
						hasUndoEdges = true;
						change = 0;
					}else if (touchPoint2.x==edges.get(a).x&&touchPoint2.y==edges.get(a).y&&lastPoint2.x==edges.get(a+1).x&&lastPoint2.y==edges.get(a+1).y){
						removedEdges.add(edges.get(a));
						removedEdges.add(edges.get(a+1));
						if (removedEdges.size>2){
							if (removedEdges.get(removedEdges.size-1).x==removedEdges.get(removedEdges.size-3).x&&removedEdges.get(removedEdges.size-1).y==removedEdges.get(removedEdges.size-3).y&&removedEdges.get(removedEdges.size-2).x==removedEdges.get(removedEdges.size-4).x&&removedEdges.get(removedEdges.size-2).y==removedEdges.get(removedEdges.size-4).y){
								removedEdges.removeIndex(removedEdges.size-1);
								removedEdges.removeIndex(removedEdges.size-1);
								edges.removeIndex(a+1);
								edges.removeIndex(a);
							}
						}
						hasUndoEdges = true;
						change = 0;
					}else if (lastPoint2.x==edges.get(a+1).x&&lastPoint2.y==edges.get(a+1).y&&touchPoint2.x==edges.get(a).x&&touchPoint2.y==edges.get(a).y){
						removedEdges.add(edges.get(a));
						removedEdges.add(edges.get(a+1));
						if (removedEdges.size>2){
							if (removedEdges.get(removedEdges.size-1).x==removedEdges.get(removedEdges.size-3).x&&removedEdges.get(removedEdges.size-1).y==removedEdges.get(removedEdges.size-3).y&&removedEdges.get(removedEdges.size-2).x==removedEdges.get(removedEdges.size-4).x&&removedEdges.get(removedEdges.size-2).y==removedEdges.get(removedEdges.size-4).y){
								removedEdges.removeIndex(removedEdges.size-1);
								removedEdges.removeIndex(removedEdges.size-1);
								edges.removeIndex(a+1);
								edges.removeIndex(a);
							}
						}
						hasUndoEdges = true;
						change = 0;
					}
				}
			}
		}
		return change;
	}
	
	/**
	 * In state 0 with the menu hidden and a touch held, this tries to extend the path from
	 * lastPoint to the node under the finger; in fromStart mode it only takes the first move to
	 * node 1. A touch off every node leaves newPathPoint at (0,0), which then passes only if (0,0)
	 * is itself an adjacent vertex. updateHighlights runs at the end of every call, whether or not
	 * a move was accepted.
	 */
	public void onDrag(float touchX, float touchY) {
		if (state==0&&!screen.menuVisible&&touching&&!fromStart) {
			// A copy, so later changes to the lastPoint object do not alter the segment start
			// stored from it.
			Vector2 currentPathPoint = new Vector2(lastPoint.x, lastPoint.y);
			Vector2 newPathPoint = new Vector2();
			touchPoint.set(touchX, touchY);
			int lastTouchedIdx = nodeIndexAt(touchX, touchY);
			
			if (lastTouchedIdx >=0) {
				newPathPoint.set(nodes.get(lastTouchedIdx));
			}

			// Rejects a touch on the node the path already ends at.
			if (!(newPathPoint.x == currentPathPoint.x
					&& newPathPoint.y == currentPathPoint.y
					&& currentPathPoint.y == newPathPoint.y)) {
				// Loop through every pair of adjacent ordered points.
				for (int i = 0; i < orderedPoints.size; i++) {
					// Determine the second point of this segment.
					float x3 = orderedPoints.get(i).x;
					float y3 = orderedPoints.get(i).y;
					float x4;
					float y4;
					// The last ordered point pairs with itself, which the x3 != x4 test below
					// rejects, so only real consecutive pairs can match.
					if (i == orderedPoints.size - 1) {
						x4 = orderedPoints.get(i).x;
						y4 = orderedPoints.get(i).y;
					} else {
						x4 = orderedPoints.get(i + 1).x;
						y4 = orderedPoints.get(i + 1).y;
					}
					// The move must equal one of these consecutive pairs, in either direction.
					if (x3 == currentPathPoint.x
							&& y3 == currentPathPoint.y
							&& x4 == newPathPoint.x
							&& y4 == newPathPoint.y || x4 == currentPathPoint.x
							&& y4 == currentPathPoint.y && x3 == newPathPoint.x
							&& y3 == newPathPoint.y ) {
						if (x3 != x4 || y3 != y4) {
							// change becomes 1 when the move retraces a drawn segment that
							// mergeCollinear does not find in edges, or runs a hint pair
							// backwards; mergeCollinear sets 0 for a retraced repeated edge. Any
							// final value other than 1 accepts the move.
							int change = 0;
							// With at least two entries there is a drawn segment the move might
							// retrace; the else branch handles the first move.
							if (segments.size >= 2) {
								for (int j = 0; j < segments.size; ++j) {
									if (j != segments.size - 1) {// sprawdz tylko do konca sprawdzanego odcinka
										if ((newPathPoint.x == segments.get(j).x
												&& newPathPoint.y == segments.get(j).y 
												&& currentPathPoint.x == segments.get(j+1).x
												&& currentPathPoint.y == segments.get(j+1).y) || (currentPathPoint.x == segments.get(j).x
												&& currentPathPoint.y == segments.get(j).y 
												&& newPathPoint.x == segments.get(j+1).x
												&& newPathPoint.y == segments.get(j+1).y)) {
											// line already present:
											change = mergeCollinear(currentPathPoint, newPathPoint, 1);
										}
										// The hint test repeats for each j with the same outcome;
										// a backward hint move sets change to 1 after any merge
										// result from the same j.
										if (hintPoints.size>0){
											for (int x = 0; x < hintPoints.size-1;x=x+2){
												if (currentPathPoint.x == hintPoints.get(x).x
														&& currentPathPoint.y == hintPoints.get(x).y
														&& newPathPoint.x == hintPoints.get(x+1).x
														&& newPathPoint.y == hintPoints.get(x+1).y || newPathPoint.x == hintPoints.get(x).x
														&& newPathPoint.y == hintPoints.get(x).y
														&& currentPathPoint.x == hintPoints.get(x+1).x
														&& currentPathPoint.y == hintPoints.get(x+1).y){ 
													// the hint segment may only be drawn in its own direction
													if (currentPathPoint.x==hintPoints.get(x).x&&currentPathPoint.y==hintPoints.get(x).y){
														if (newPathPoint.x!=hintPoints.get(x+1).x||newPathPoint.y!=hintPoints.get(x+1).y){
															change = 1;
														}
													}else{
														change = 1;
													}
													
												}
											}
										}
									}
								}
								// On a first pass over a repeated edge, only this mergeCollinear
								// call logs it. On a second pass, the retrace check above has
								// already taken it out of edges, and pruneEdges then drops its log
								// entry, so a third pass gets change 1. break limits one touch to
								// one move; when change is 1 the scan goes on, but a later
								// matching pair meets the same checks.
								if (change!=1){
									segments.add(currentPathPoint);
									segments.add(newPathPoint);
									pathPoints.add(newPathPoint);
									lastPoint = newPathPoint;
									mergeCollinear(currentPathPoint, newPathPoint, change);
									pruneEdges();
									checkComplete();
									break;
								}
							} else {
								// First move with a one-pair hint: running that pair backwards is
								// ignored, and any other adjacent move is accepted.
								if (hintPoints.size>0&&hintPoints.size<=2){
									boolean lineOne = (currentPathPoint.x == hintPoints.get(0).x
											&& currentPathPoint.y == hintPoints.get(0).y
											&& newPathPoint.x == hintPoints.get(1).x
											&& newPathPoint.y == hintPoints.get(1).y
											);
									boolean lineTwo =  (newPathPoint.x == hintPoints.get(0).x
											&& newPathPoint.y == hintPoints.get(0).y
											&& currentPathPoint.x == hintPoints.get(1).x
											&& currentPathPoint.y == hintPoints.get(1).y);
									if (lineOne||lineTwo){ 
										if (currentPathPoint.x==hintPoints.get(0).x&&currentPathPoint.y==hintPoints.get(0).y&&newPathPoint.x==hintPoints.get(1).x&&newPathPoint.y==hintPoints.get(1).y){
											segments.add(currentPathPoint);
											segments.add(newPathPoint);
											pathPoints.add(newPathPoint);
											lastPoint = newPathPoint;
											mergeCollinear(currentPathPoint, newPathPoint, change);
											checkComplete();
											break;
										}else{
											
										}
									}else{
										segments.add(currentPathPoint);
										segments.add(newPathPoint);
										pathPoints.add(newPathPoint);
										lastPoint = newPathPoint;
										mergeCollinear(currentPathPoint, newPathPoint, change);
										checkComplete();
										break;
									}
									
								}else{
									// No hint at all also lands here and accepts the move.
									if (hintPoints.size<=2){
										segments.add(currentPathPoint);
										segments.add(newPathPoint);
										pathPoints.add(newPathPoint);
										lastPoint = newPathPoint;
										mergeCollinear(currentPathPoint, newPathPoint, change);
										checkComplete();
										break;
									}else{
										// Two-pair hint: running either pair backwards is ignored,
										// and any other adjacent move is accepted.
										boolean lineOne = (currentPathPoint.x == hintPoints.get(0).x
												&& currentPathPoint.y == hintPoints.get(0).y
												&& newPathPoint.x == hintPoints.get(1).x
												&& newPathPoint.y == hintPoints.get(1).y
												);
										boolean lineTwo =  (newPathPoint.x == hintPoints.get(0).x
												&& newPathPoint.y == hintPoints.get(0).y
												&& currentPathPoint.x == hintPoints.get(1).x
												&& currentPathPoint.y == hintPoints.get(1).y);
										boolean lineThree =  (currentPathPoint.x == hintPoints.get(2).x
												&& currentPathPoint.y == hintPoints.get(2).y
												&& newPathPoint.x == hintPoints.get(3).x
												&& newPathPoint.y == hintPoints.get(3).y);
										boolean lineFour =  (newPathPoint.x == hintPoints.get(2).x
												&& newPathPoint.y == hintPoints.get(2).y
												&& currentPathPoint.x == hintPoints.get(3).x
												&& currentPathPoint.y == hintPoints.get(3).y);
										if (lineOne||lineTwo||lineThree||lineFour){
											if (currentPathPoint.x==hintPoints.get(0).x&&currentPathPoint.y==hintPoints.get(0).y&&newPathPoint.x==hintPoints.get(1).x&&newPathPoint.y==hintPoints.get(1).y||currentPathPoint.x==hintPoints.get(2).x&&currentPathPoint.y==hintPoints.get(2).y&&newPathPoint.x==hintPoints.get(3).x&&newPathPoint.y==hintPoints.get(3).y){
												segments.add(currentPathPoint);
												segments.add(newPathPoint);
												pathPoints.add(newPathPoint);
												lastPoint = newPathPoint;
												mergeCollinear(currentPathPoint, newPathPoint, change);
												checkComplete();
												break;
											}else{
												
											}
										}else{
											segments.add(currentPathPoint);
											segments.add(newPathPoint);
											pathPoints.add(newPathPoint);
											lastPoint = newPathPoint;
											mergeCollinear(currentPathPoint, newPathPoint, change);
											checkComplete();
											break;
										}
									}
									
								}
							}
						}
					}
				}
			}
		} 
		
		
		// Entered after a hint-state touch on node 0 with nothing drawn: only a touch on nodes[1]
		// is taken, as the first move, and other touches leave fromStart set.
		if (fromStart){
			Vector2 currentPathPoint = new Vector2(lastPoint.x, lastPoint.y);
			Vector2 newPathPoint = new Vector2();
			touchPoint.set(touchX, touchY);
			int lastTouchedIdx = nodeIndexAt(touchX, touchY);
			
			if (segments.size==0&&lastTouchedIdx ==1) {
				newPathPoint.set(nodes.get(lastTouchedIdx));
				segments.add(currentPathPoint);
				segments.add(newPathPoint);
				pathPoints.add(newPathPoint);
				lastPoint = newPathPoint;
				fromStart =  false;
			}
		}
		updateHighlights();
	}
	
	/**
	 * Builds two hint pairs into hintPoints. The first search starts at
	 * orderedPoints[nodes.size/2] and steps by two, skipping points on any repeated edge. The
	 * second starts at nodes.size/2 + nodes.size/3, wraps to index 1 near the end, and also
	 * discards a candidate whose x span equals the first pair's. For 6 nodes the searches start at
	 * indices 3 and 5. angles then gets one direction per pair, computed as in buildHardHint.
	 */
	public void buildExpertHint(){
		boolean cond = false;
		boolean cond2 = false;
		int index = 0;
		int normalIndex = 0;
		do{
			index = nodes.size/2+normalIndex;
			hintPoints.add(orderedPoints.get(index));
			boolean match = false;
			for (int a = 0; a<edges.size;a++){
				// Compares against every endpoint in edges, so a point touching any repeated edge
				// is skipped.
				if(hintPoints.get(0).x==edges.get(a).x&&hintPoints.get(0).y==edges.get(a).y){
					match = true;
				}
			}
			if (match == true){
				hintPoints.removeIndex(0);
			}else{
				// If the next ordered point repeats this one, the point after it is used instead.
				if (hintPoints.get(0).x==orderedPoints.get(index+1).x&&hintPoints.get(0).y==orderedPoints.get(index+1).y){
					hintPoints.add(orderedPoints.get(index+2));
				}else{
					hintPoints.add(orderedPoints.get(index+1));
				}
				cond = true;
			}
			normalIndex=normalIndex+2;
		}while(cond == false);
		int normalIndex2 = 0;
		do{
			index = nodes.size/2+nodes.size/3+normalIndex2;
			// After the wrap, normalIndex2 is set so that the base plus normalIndex2 continues at
			// 2 on the next pass; this search steps by 1, not 2.
			if (index>=orderedPoints.size-1){
				index=1;
				normalIndex2=1-(nodes.size/2+nodes.size/3);
			}
			hintPoints.add(orderedPoints.get(index));
			boolean match = false;
			for (int a = 0; a<edges.size;a++){
				if(hintPoints.get(2).x==edges.get(a).x&&hintPoints.get(2).y==edges.get(a).y){
					match = true;
				}
			}
			if (match == true){
				hintPoints.removeIndex(2);
			}else{
				if (hintPoints.get(2).x==orderedPoints.get(index+1).x&&hintPoints.get(2).y==orderedPoints.get(index+1).y){
					hintPoints.add(orderedPoints.get(index+2));
				}else{
					hintPoints.add(orderedPoints.get(index+1));
				}
				// Equal absolute x spans, for example two vertical pairs that both span 0, reject
				// the second pair and the search continues.
				if (Math.abs(hintPoints.get(0).x-hintPoints.get(1).x)==Math.abs(hintPoints.get(3).x-hintPoints.get(2).x)){
					hintPoints.removeIndex(3);
					hintPoints.removeIndex(2);
				}else {
					cond2 = true;
				}
			}
			normalIndex2=normalIndex2+1;
		}while(cond2 == false);
		if (hintPoints.size>0){
			// Same angle rules as buildHardHint, applied to pair 0-1 here and to pair 2-3 below.
			if (hintPoints.get(0).y==hintPoints.get(1).y){
				if (hintPoints.get(0).x>hintPoints.get(1).x){
					angles.add(0f);
				}else{
					angles.add(180f);
				}
			}
			if (hintPoints.get(0).x==hintPoints.get(1).x){
				if (hintPoints.get(0).y>hintPoints.get(1).y){
					angles.add(90f);
				}else{
					angles.add(-90f);
				}
			}
			if ((hintPoints.get(0).x!=hintPoints.get(1).x||hintPoints.get(0).y!=hintPoints.get(1).y)){ 
				if (hintPoints.get(0).x>hintPoints.get(1).x&&hintPoints.get(0).y<hintPoints.get(1).y){
					float width = hintPoints.get(1).x-hintPoints.get(0).x;
					float height = hintPoints.get(0).y-hintPoints.get(1).y;
					double hypothenuse = Math.sqrt((width*width)+(height*height));
					double angle = Math.asin(height/hypothenuse);
					angle = Math.toDegrees(angle);
					angles.add((float) angle);
				}
			}
			if ((hintPoints.get(0).x!=hintPoints.get(1).x||hintPoints.get(0).y!=hintPoints.get(1).y)){ 
				if (hintPoints.get(0).x<hintPoints.get(1).x&&hintPoints.get(0).y<hintPoints.get(1).y){
					float width = hintPoints.get(1).x-hintPoints.get(0).x;
					float height = hintPoints.get(1).y-hintPoints.get(0).y;
					double hypothenuse = Math.sqrt((width*width)+(height*height));
					double angle = Math.asin(height/hypothenuse);
					angle = Math.toDegrees(angle);
					angles.add((float) angle - 180);
				}
			}
			if ((hintPoints.get(0).x!=hintPoints.get(1).x||hintPoints.get(0).y!=hintPoints.get(1).y)){ 
				if (hintPoints.get(0).x>hintPoints.get(1).x&&hintPoints.get(0).y>hintPoints.get(1).y){
					float width = hintPoints.get(0).x-hintPoints.get(1).x;
					float height = hintPoints.get(0).y-hintPoints.get(1).y;
					double hypothenuse = Math.sqrt((width*width)+(height*height));
					double angle = Math.asin(height/hypothenuse);
					angle = Math.toDegrees(angle);
					angles.add((float) angle);
				}
			}
			if ((hintPoints.get(0).x!=hintPoints.get(1).x||hintPoints.get(0).y!=hintPoints.get(1).y)){ 
				if (hintPoints.get(0).x<hintPoints.get(1).x&&hintPoints.get(0).y>hintPoints.get(1).y){
					float width = hintPoints.get(1).x-hintPoints.get(0).x;
					float height = hintPoints.get(0).y-hintPoints.get(1).y;
					double hypothenuse = Math.sqrt((width*width)+(height*height));
					double angle = Math.asin(height/hypothenuse);
					angle = Math.toDegrees(angle);
					angles.add(180-(float) angle);
				}
			}
			if (hintPoints.get(2).y==hintPoints.get(3).y){
				if (hintPoints.get(2).x>hintPoints.get(3).x){
					angles.add(0f);
				}else{
					angles.add(180f);
				}
			}
			if (hintPoints.get(2).x==hintPoints.get(3).x){
				if (hintPoints.get(2).y>hintPoints.get(3).y){
					angles.add(90f);
				}else{
					angles.add(-90f);
				}
			}
			if ((hintPoints.get(2).x!=hintPoints.get(3).x||hintPoints.get(2).y!=hintPoints.get(3).y)){ 
				if (hintPoints.get(2).x>hintPoints.get(3).x&&hintPoints.get(2).y<hintPoints.get(3).y){
					float width = hintPoints.get(3).x-hintPoints.get(2).x;
					float height = hintPoints.get(2).y-hintPoints.get(3).y;
					double hypothenuse = Math.sqrt((width*width)+(height*height));
					double angle = Math.asin(height/hypothenuse);
					angle = Math.toDegrees(angle);
					angles.add((float) angle);
				}
			}
			if ((hintPoints.get(2).x!=hintPoints.get(3).x||hintPoints.get(2).y!=hintPoints.get(3).y)){ 
				if (hintPoints.get(2).x<hintPoints.get(3).x&&hintPoints.get(2).y<hintPoints.get(3).y){
					float width = hintPoints.get(3).x-hintPoints.get(2).x;
					float height = hintPoints.get(3).y-hintPoints.get(2).y;
					double hypothenuse = Math.sqrt((width*width)+(height*height));
					double angle = Math.asin(height/hypothenuse);
					angle = Math.toDegrees(angle);
					angles.add((float) angle - 180);
				}
			}
			if ((hintPoints.get(2).x!=hintPoints.get(3).x||hintPoints.get(2).y!=hintPoints.get(3).y)){ 
				if (hintPoints.get(2).x>hintPoints.get(3).x&&hintPoints.get(2).y>hintPoints.get(3).y){
					float width = hintPoints.get(2).x-hintPoints.get(3).x;
					float height = hintPoints.get(2).y-hintPoints.get(3).y;
					double hypothenuse = Math.sqrt((width*width)+(height*height));
					double angle = Math.asin(height/hypothenuse);
					angle = Math.toDegrees(angle);
					angles.add((float) angle);
				}
			}
			if ((hintPoints.get(2).x!=hintPoints.get(3).x||hintPoints.get(2).y!=hintPoints.get(3).y)){ 
				if (hintPoints.get(2).x<hintPoints.get(3).x&&hintPoints.get(2).y>hintPoints.get(3).y){
					float width = hintPoints.get(3).x-hintPoints.get(2).x;
					float height = hintPoints.get(2).y-hintPoints.get(3).y;
					double hypothenuse = Math.sqrt((width*width)+(height*height));
					double angle = Math.asin(height/hypothenuse);
					angle = Math.toDegrees(angle);
					angles.add(180-(float) angle);
				}
			}
		}
	}
	
	/**
	 * Finds edges the vertex sequence uses more than once. For each two positions with the same
	 * coordinates, it checks whether they also share the next vertex (same direction) or whether
	 * the vertex before one is the vertex after the other (opposite direction). For A,B,C,A,B,
	 * positions 0 and 3 share next vertex B, giving edge A-B. It only appends, and isEdgeFree
	 * stops it adding a pair already in edges.
	 */
	public void findOverlappingEdges(){
		int endPoint = loopPoints.size-1;
		for (int i1 = 0; i1 < loopPoints.size; i1++){
			// i2 stops one short of the end because i2+1 is read below.
			for (int i2 = 0; i2 < loopPoints.size-1; i2++){
				if (loopPoints.get(i1).x==loopPoints.get(i2).x&&loopPoints.get(i1).y==loopPoints.get(i2).y&&i1!=i2){
					if(i1!=endPoint){
						if(loopPoints.get(i1+1).x==loopPoints.get(i2+1).x&&loopPoints.get(i1+1).y==loopPoints.get(i2+1).y){
							if (loopPoints.get(i1).x==loopPoints.get(i1+1).x&&loopPoints.get(i1).y==loopPoints.get(i1+1).y){
								
							}else{
								if(isEdgeFree(loopPoints.get(i1).x,loopPoints.get(i1).y,loopPoints.get(i1+1).x,loopPoints.get(i1+1).y)){
									edges.add(loopPoints.get(i1));
									edges.add(loopPoints.get(i1+1));
									candidateEdges.add(loopPoints.get(i1));
									candidateEdges.add(loopPoints.get(i1+1));
									hasNewEdges = true;
								}
							}
						}
						// Opposite direction: in A,B,C,B,D, the second B (i1 = 3) follows C and
						// the first B (i2 = 1) precedes C, giving edge B-C.
						if(i1 != 0){
							if(loopPoints.get(i1-1).x==loopPoints.get(i2+1).x&&loopPoints.get(i1-1).y==loopPoints.get(i2+1).y){
								if (loopPoints.get(i1).x==loopPoints.get(i1-1).x&&loopPoints.get(i1).y==loopPoints.get(i1-1).y){
									
								}else{
									if (isEdgeFree(loopPoints.get(i1).x,loopPoints.get(i1).y,loopPoints.get(i1-1).x,loopPoints.get(i1-1).y)){
										edges.add(loopPoints.get(i1));
										edges.add(loopPoints.get(i1-1));
										candidateEdges.add(loopPoints.get(i1));
										candidateEdges.add(loopPoints.get(i1-1));	
										hasNewEdges = true;
									}
								}
							}
						}
					}else{
						if (i1==0){
							
						}else{
							if (loopPoints.get(i1).x==loopPoints.get(i1-1).x&&loopPoints.get(i1).y==loopPoints.get(i1-1).y){	
								
							}else{
								if (isEdgeFree(loopPoints.get(i1).x,loopPoints.get(i1).y,loopPoints.get(i1-1).x,loopPoints.get(i1-1).y)){
									if (loopPoints.get(i1-1).x==loopPoints.get(i2+1).x&&loopPoints.get(i1-1).y==loopPoints.get(i2+1).y){
										edges.add(loopPoints.get(i1));
										edges.add(loopPoints.get(i1-1));
										candidateEdges.add(loopPoints.get(i1));
										candidateEdges.add(loopPoints.get(i1-1));
										hasNewEdges = true;
									}
								}
							}
						}
					}
				}else if (loopPoints.get(i1).x==loopPoints.get(i2).x&&loopPoints.get(i1).y==loopPoints.get(i2).y&&i1!=endPoint&&i1!=0){	
					if(loopPoints.get(i1-1).x==loopPoints.get(i1+1).x&&loopPoints.get(i1-1).y==loopPoints.get(i1+1).y){
						if (loopPoints.get(i1).x==loopPoints.get(i1+1).x&&loopPoints.get(i1).y==loopPoints.get(i1+1).y){
							
						}else{
							if (isEdgeFree(loopPoints.get(i1).x,loopPoints.get(i1).y,loopPoints.get(i1-1).x,loopPoints.get(i1-1).y)){
								edges.add(loopPoints.get(i1));
								edges.add(loopPoints.get(i1+1));
								candidateEdges.add(loopPoints.get(i1));
								candidateEdges.add(loopPoints.get(i1+1));
								hasNewEdges = true;
							}
						}
					}
				}
			}
		}
	}
	
	/**
	 * Builds one hint pair starting from orderedPoints[nodes.size/2], stepping by two and skipping
	 * points on any repeated edge, then adds its direction to angles. For distinct points the
	 * angle is the direction from the second point to the first, in degrees within (-180, 180]: h0
	 * (2,0), h1 (0,0) gives 0; h0 (0,2), h1 (2,0) gives 180 - 45 = 135; h0 (0,0), h1 (2,2) gives
	 * 45 - 180 = -135.
	 */
	public void buildHardHint(){
		boolean cond = false;
		int index = 0;
		int normalIndex = 0;
		do{
			index = nodes.size/2+normalIndex;
			hintPoints.add(orderedPoints.get(index));
			boolean match = false;
			for (int a = 0; a<edges.size;a++){
				if(hintPoints.get(0).x==edges.get(a).x&&hintPoints.get(0).y==edges.get(a).y){
					match = true;
				}
			}
			if (match == true){
				hintPoints.removeIndex(0);
			}else{
				if (hintPoints.get(0).x==orderedPoints.get(index+1).x&&hintPoints.get(0).y==orderedPoints.get(index+1).y){
					hintPoints.add(orderedPoints.get(index+2));
				}else{
					hintPoints.add(orderedPoints.get(index+1));
				}
				cond = true;
			}
			normalIndex=normalIndex+2;
		}while(cond == false);
		if (hintPoints.size>0){
			// Horizontal and vertical pairs are set directly; the four diagonal cases below take
			// asin of the signed height over the pair's length and shift it into the right
			// quadrant.
			if (hintPoints.get(0).y==hintPoints.get(1).y){
				if (hintPoints.get(0).x>hintPoints.get(1).x){
					angles.add(0f);
				}else{
					angles.add(180f);
				}
			}
			if (hintPoints.get(0).x==hintPoints.get(1).x){
				if (hintPoints.get(0).y>hintPoints.get(1).y){
					angles.add(90f);
				}else{
					angles.add(-90f);
				}
			}
			if ((hintPoints.get(0).x!=hintPoints.get(1).x||hintPoints.get(0).y!=hintPoints.get(1).y)){ 
				if (hintPoints.get(0).x>hintPoints.get(1).x&&hintPoints.get(0).y<hintPoints.get(1).y){
					float width = hintPoints.get(1).x-hintPoints.get(0).x;
					float height = hintPoints.get(0).y-hintPoints.get(1).y;
					double hypothenuse = Math.sqrt((width*width)+(height*height));
					double angle = Math.asin(height/hypothenuse);
					angle = Math.toDegrees(angle);
					angles.add((float) angle);
				}
			}
			if ((hintPoints.get(0).x!=hintPoints.get(1).x||hintPoints.get(0).y!=hintPoints.get(1).y)){ 
				if (hintPoints.get(0).x<hintPoints.get(1).x&&hintPoints.get(0).y<hintPoints.get(1).y){
					float width = hintPoints.get(1).x-hintPoints.get(0).x;
					float height = hintPoints.get(1).y-hintPoints.get(0).y;
					double hypothenuse = Math.sqrt((width*width)+(height*height));
					double angle = Math.asin(height/hypothenuse);
					angle = Math.toDegrees(angle);
					angles.add((float) angle - 180);
				}
			}
			if ((hintPoints.get(0).x!=hintPoints.get(1).x||hintPoints.get(0).y!=hintPoints.get(1).y)){ 
				if (hintPoints.get(0).x>hintPoints.get(1).x&&hintPoints.get(0).y>hintPoints.get(1).y){
					float width = hintPoints.get(0).x-hintPoints.get(1).x;
					float height = hintPoints.get(0).y-hintPoints.get(1).y;
					double hypothenuse = Math.sqrt((width*width)+(height*height));
					double angle = Math.asin(height/hypothenuse);
					angle = Math.toDegrees(angle);
					angles.add((float) angle);
				}
			}
			if ((hintPoints.get(0).x!=hintPoints.get(1).x||hintPoints.get(0).y!=hintPoints.get(1).y)){ 
				if (hintPoints.get(0).x<hintPoints.get(1).x&&hintPoints.get(0).y>hintPoints.get(1).y){
					float width = hintPoints.get(1).x-hintPoints.get(0).x;
					float height = hintPoints.get(0).y-hintPoints.get(1).y;
					double hypothenuse = Math.sqrt((width*width)+(height*height));
					double angle = Math.asin(height/hypothenuse);
					angle = Math.toDegrees(angle);
					angles.add(180-(float) angle);
				}
			}
		}
	}
	
	/**
	 * Resets state to 0. It fills nodes, orderedPoints and loopPoints from the level file only
	 * while nodes is empty, so later calls keep those point lists and only recompute repeated
	 * edges and the hint. For vertices (0,0), (1,0), (0,0), orderedPoints gets three points and
	 * nodes gets two.
	 */
	public void initLevel(){
		state = 0;
		if (nodes.size==0){
			
			//Create the path nodes and ordered points
			for (int i = 0; i < levelFile.getV().size; i++){
				float x = levelFile.getV().get(i).x;
				float y = levelFile.getV().get(i).y;
				// Level coordinates are shifted by bounds.x and bounds.y, so bounds must be placed
				// before the first call.
				Vector2 newNode = new Vector2(x+bounds.x,y+bounds.y);
				// orderedPoints and loopPoints share this object, while nodes receives its own
				// copy below.
				orderedPoints.add(newNode);
				loopPoints.add(newNode);
				duplicateFound=0;
				for (int a = 0; a < levelFile.getV().size; a++){
					float xx = levelFile.getV().get(a).x;
					float yy = levelFile.getV().get(a).y;
					// Only earlier indices count, so the first occurrence of a position is kept
					// and later repeats are skipped.
					if (x==xx&&y==yy&&i>a){
						duplicateFound=1;
					}
				}
				if (duplicateFound==0){
					Vector2 newPathPoint = new Vector2 (x+bounds.x,y+bounds.y);
					nodes.add(newPathPoint);
					duplicateFound=0;
				}
			}
		}
		findOverlappingEdges();
		buildHint();
		halfEdgeCount = edges.size/2;
	}
	
	/**
	 * Only "hard" and "expert" build a hint; any other difficulty leaves hintPoints empty, which
	 * onDrag and updateHighlights treat as no hint.
	 */
	public void buildHint(){
		if (difficulty.equals("hard")){
			buildHardHint();
			
		}
		if (difficulty.equals("expert")){
			buildExpertHint();	
		}
	}
	
	/**
	 * Returns false after deleting the first pair in removedEdges that matches the move in either
	 * orientation, and clears hasUndoEdges when the list empties; returns true when nothing
	 * matches. undo puts an edge back into edges only on true, which in the traced cases means the
	 * edge had been used up and its log entry already pruned.
	 */
	public boolean removeUndoEdge(Vector2 lastPoint2, Vector2 touchPoint2){
		Boolean match =false;
		if (removedEdges.size>0){
			for (int a = 0; a<removedEdges.size; a++){
			// Every index is tried as a pair start, not only even ones.
			if (a == removedEdges.size-1){
				//last
			}else{
				if (lastPoint2.x==removedEdges.get(a).x&&lastPoint2.y==removedEdges.get(a).y&&touchPoint2.x==removedEdges.get(a+1).x&&touchPoint2.y==removedEdges.get(a+1).y){
					match=true;
					
				}else if (lastPoint2.x==removedEdges.get(a+1).x&&lastPoint2.y==removedEdges.get(a+1).y&&touchPoint2.x==removedEdges.get(a).x&&touchPoint2.y==removedEdges.get(a).y){
					match =true;
				}
				if (match){
					removedEdges.removeIndex(a+1);
					removedEdges.removeIndex(a);
					if (removedEdges.size==0){
						hasUndoEdges = false;
					}
					return false;
				}
			}	
			}
		}
		
		return true;
	}
		
	/**
	 * True when edge A-B does not appear as adjacent entries of edges in either orientation, and
	 * true for an empty list; findOverlappingEdges relies on it to store each repeated edge once.
	 * The boxed Float parameters are unboxed for each == comparison with the primitive
	 * coordinates.
	 */
	public boolean isEdgeFree(Float checkedXA, Float checkedYA, Float checkedXB, Float checkedYB){
			boolean prezent = false;
			int a =0;
			int legitLength = edges.size;
			if (legitLength==0){
				
			}else{
				do {
					if (a == legitLength-1){
						//last
					}else{
						if (checkedXA==edges.get(a).x&&checkedYA==edges.get(a).y&&checkedXB==edges.get(a+1).x&&checkedYB==edges.get(a+1).y){
							prezent=true;	
						}else if (checkedXB==edges.get(a).x&&checkedYB==edges.get(a).y&&checkedXA==edges.get(a+1).x&&checkedYA==edges.get(a+1).y){
							prezent=true;
						}
					}
					a=a+1;
				}while (a < legitLength&&!prezent);
			}
			return !prezent;
	}
	
	/**
	 * Resets the board to the preloaded chunk. It clears the drawn path and all edge bookkeeping,
	 * reruns initLevel to recompute repeated edges and the hint from the unchanged point lists,
	 * then replays the chunk's consecutive points through mergeCollinear and pruneEdges as if they
	 * had been drawn. Outside state 0 only the highlights refresh.
	 */
	public void rebuildFromChunk(){
	    if (state != 0) {
	        updateHighlights();
	        return;
	    }
	    segments.clear();
	    pathPoints.clear();
	    edges.clear();
	    candidateEdges.clear();
	    removedEdges.clear();
	    hintPoints.clear();

	    initLevel();


	    // With fewer than two chunk points there is no move to replay, and lastPoint keeps its old
	    // value.
	    if (chunk.size < 2) {
	        updateHighlights();
	        return;
	    }

	    for (int c = 0; c < chunk.size; c++) {
	        Vector2 snap = new Vector2(chunk.get(c));
	        // Chunk points go into segments one per entry, not as pairs.
	        segments.add(snap);

	        if (c > 0) {
	            if (pathPoints.size >= 2) {

	                pathPoints.add(snap);
	                // A point equal to the previous one is dropped, so pathPoints counts only
	                // moves that change position, matching how checkComplete collapses repeats.
	                if (pathPoints.get(pathPoints.size - 1).x == pathPoints.get(pathPoints.size - 2).x
	                        && pathPoints.get(pathPoints.size - 1).y == pathPoints.get(pathPoints.size - 2).y) {
	                    pathPoints.removeIndex(pathPoints.size - 1);
	                }
	            } else {
	                pathPoints.add(chunk.get(c));
	            }


	            // The returned change is ignored; the call is made to log repeated edges that the
	            // chunk passes over.
	            mergeCollinear(chunk.get(c - 1), chunk.get(c), 1);
	            pruneEdges();
	        }
	    }

	    // set copies into the existing lastPoint object instead of aliasing the pathPoints entry.
	    lastPoint.set(pathPoints.get(pathPoints.size-1));

	    updateHighlights();
	}
	
	/**
	 * Puts the board in state 2 and loops a hand moving from nodes[n] to nodes[n+1], where n is
	 * the number of moves drawn; this assumes the path follows nodes order. With n at nodes.size-1
	 * the hand moves to nodes[0]; beyond that it keeps its previous coordinates.
	 */
	public void playHint(){
		hintReady=true;
		state = 2;
		int path = pathPoints.size;
		int nodesSize = nodes.size;
		if (path!=nodesSize-1&&path<nodesSize-1){
			handX = nodes.get(0+path).x;
			handY = nodes.get(0+path).y;
			targetX = nodes.get(1+path).x;
			targetY = nodes.get(1+path).y;
		}else if (path==nodesSize-1){
			handX = nodes.get(0+path).x;
			handY = nodes.get(0+path).y;
			targetX = nodes.get(0).x;
			targetY = nodes.get(0).y;
		}
			
		// Board point to HUD point: project through the game camera to screen space, then
		// unproject with the HUD camera.
		Vector3 initPos4 = new Vector3();
		initPos4.set(handX, handY, 0);
		screen.camera.project(initPos4);
		screen.hudCamera.unproject(initPos4);
		handX = initPos4.x;
		// y is measured down from hudHeight, minus half of handImage.getHeight().
		handY = screen.hudHeight-initPos4.y-(screen.handImage.getHeight()*.5f);
		
		Vector3 initPos5 = new Vector3();
		initPos5.set(targetX, targetY, 0);
		screen.camera.project(initPos5);
		screen.hudCamera.unproject(initPos5);
		targetX = initPos5.x;
		targetY = screen.hudHeight-initPos5.y-(screen.handImage.getHeight()*.5f);
		
		screen.handImage.setDrawable(screen.handUpDrawable);
		
		
		// One cycle places the hand, waits 0.5 s, presses, waits 0.25 s, slides at 500 units per
		// second, waits 0.25 s, lifts and waits 0.5 s; a 250-unit slide gives 0.5 + 1.5 = 2 s per
		// cycle.
		SequenceAction mySequence = Actions.sequence();
		mySequence.addAction(Actions.run(new Runnable() {
            // Reads handX and handY when the action runs, not when it is built.
            @Override public void run () {
            	screen.handImage.setPosition(handX,handY);
            }
        }));
		mySequence.addAction(Actions.delay(0.5f));
		mySequence.addAction(Actions.run(new Runnable() {
            @Override public void run () {
            	screen.handImage.setDrawable(screen.handDownDrawable);
            }
        }));
		mySequence.addAction(Actions.delay(0.25f));
		float dist = Vector2.dst(handX, handY, targetX, targetY);
		float speed = 500;
		dist = dist / speed;
		mySequence.addAction(Actions.moveTo(targetX, targetY, dist,Interpolation.linear));
		mySequence.addAction(Actions.delay(0.25f));
		mySequence.addAction(Actions.run(new Runnable() {
            @Override public void run () {
            	screen.handImage.setDrawable(screen.handUpDrawable);
            }
        }));
		mySequence.addAction(Actions.delay(0.5f));
		RepeatAction loopingAction = Actions.forever(mySequence);
		// clearActions drops any loop left by an earlier call, so repeated hints do not stack.
		screen.handImage.clearActions();
		screen.handImage.addAction(loopingAction);
		screen.game.hudStage.addActor(screen.handImage);
	}
	
	/**
	 * Recomputes firstPairDrawn and secondPairDrawn by scanning every adjacent pair of segments
	 * entries for each hint pair in its own direction; with no hint, both flags keep their old
	 * values. highlightEdges is then rebuilt as fresh copies of candidateEdges, so holding it does
	 * not alias edge points.
	 */
	public void updateHighlights(){
		//update first pair
		Boolean firstDrawn = false;
		Boolean secondDrawn = false;
		if (hintPoints.size>0&&hintPoints.size<=2){
			for (int x = 0; x<(segments.size-1) ;x=x+1){
				if (segments.get(x).x==hintPoints.get(0).x&&segments.get(x).y==hintPoints.get(0).y&&segments.get(x+1).x==hintPoints.get(1).x&& segments.get(x+1).y==hintPoints.get(1).y){
					firstDrawn = true;
				}
			}
			if (firstDrawn){
				firstPairDrawn = true;
			}else{
				firstPairDrawn = false;
			}
		}
		//update second pair
		if (hintPoints.size>2){
			for (int x = 0; x<(segments.size-1) ;x=x+1){
				if (segments.get(x).x==hintPoints.get(0).x&&segments.get(x).y==hintPoints.get(0).y&&segments.get(x+1).x==hintPoints.get(1).x&& segments.get(x+1).y==hintPoints.get(1).y){
					firstDrawn = true;
				}
				if (segments.get(x).x==hintPoints.get(2).x&&segments.get(x).y==hintPoints.get(2).y&&segments.get(x+1).x==hintPoints.get(3).x&& segments.get(x+1).y==hintPoints.get(3).y){
					secondDrawn = true;
				}
			}
			if (firstDrawn){
				firstPairDrawn = true;
			}else{
				firstPairDrawn = false;
			}
			if (secondDrawn){
				secondPairDrawn = true;
			}else{
				secondPairDrawn = false;
			}
		}
		highlightEdges.clear();
		if (candidateEdges.size>0){
			for (int v = 0; v < candidateEdges.size; v++){
				Vector2 vect = new Vector2();
				vect.set(candidateEdges.get(v).x,candidateEdges.get(v).y);
				highlightEdges.add(vect);
			}
		}
	}
	
	/**
	 * State 0: a touch on a node starts the path there if nothing is drawn, otherwise it is
	 * treated as a drag onto that node. State 2: the hint hand is removed; with no moves yet only
	 * node 0 starts drawing, in fromStart mode, otherwise any node returns to state 0. State 1
	 * ignores touches here.
	 */
	public void onTouchDown(float touchX, float touchY) {
	    int touchedIndex = nodeIndexAt(touchX, touchY);
	    switch (state) {
	        case 0:
	        	if (!(screen.menuVisible)){
		            if (touchedIndex >= 0) {
		                Vector2 newPathPoint = new Vector2(nodes.get(touchedIndex));
		                touching = true;
		                    // Start of a new path: lastPoint becomes the touched node, but nothing
		                    // is stored until the first move.
		                    if (segments.size==0){
		                    	lastPoint.set(newPathPoint);
				            	touchPoint.set(newPathPoint);
		    					
		    				}else{
		    	            	onDrag(touchX, touchY);
		    				}
		            }
	        	}
	            break;

	        case 2:
	        	if (!(screen.menuVisible)){
		            if (screen.handImage.getParent()!=null){
		            	screen.handImage.getParent().removeActor(screen.handImage);
		            }
		            if (pathPoints.size==0){
		            	if (touchedIndex==0){
		            		state=0;
		            		Vector2 newPathPoint = new Vector2(nodes.get(touchedIndex));
			                touching = true;
			                // While fromStart is set, onDrag skips its normal checks, so the
			                // onDrag call just below can only act through the fromStart branch.
			                fromStart = true;
			                    if (segments.size==0){
			                    	lastPoint.set(newPathPoint);
					            	touchPoint.set(newPathPoint);				    					
					    		}else{
					    	        onDrag(touchX, touchY);
					    		}
		            	}else{
		            		//dont do unless picked handle
		            	}
		            }else{
		            	if (touchedIndex >= 0) {
			            	state = 0;
			                Vector2 newPathPoint = new Vector2(nodes.get(touchedIndex));
			                touching = true;
			                    if (segments.size==0){
			                    	lastPoint.set(newPathPoint);
					            	touchPoint.set(newPathPoint);			    					
			    				}else{
			    	            	onDrag(touchX, touchY);
			    				}
			            }
		            }
	        	}
	            break;
	    }
	}

	public void onTouchMoved(float touchX, float touchY) {
		
		onDrag(touchX, touchY);	
	}

	/**
	 * Releasing a touch while a hint exists switches back to state 2 and restarts the hand
	 * animation; since hintReady stays set, this repeats after every release.
	 */
	public void onTouchUp(float touchX, float touchY) {
		 touching = false;
		    if (hintReady&&state==0){
		    	state=2;
		    }
		    switch (state) {
		        case 2:
		            if (hintReady) {
		                playHint();
		            }
		            break;
		    }
	}
	
	/**
	 * Removes the last move in state 0 and restores the repeated-edge bookkeeping. The four
	 * branches come from two questions: whether the level has repeated edges at all
	 * (candidateEdges), and whether a chunk was loaded, in which case moves matching the chunk's
	 * last two points are kept. updateHighlights runs in every state.
	 */
	public void undo(){
		if (state==0){
			if (candidateEdges.size==0){
					if (chunk.size==0){
						int seg = segments.size;
						int path = pathPoints.size;
						// Example: segments [A,B,B,C] and pathPoints [B,C] become [A,B] and [B],
						// with lastPoint B.
						if (seg>=2){
							segments.removeIndex(seg-1);
							if (seg==1){
								
							}else{
								lastPoint = segments.get(seg-2);
								segments.removeIndex(seg-2);
							}
							if (pathPoints.size>0){
								pathPoints.removeIndex(path-1);
							}
						}
					}else{
						Vector2 lastChunk = new Vector2();
						Vector2 penultimateChunk = new Vector2();
						lastChunk.set(chunk.get(chunk.size-1));
						penultimateChunk.set(chunk.get(chunk.size-2));
						// When the last two segments entries are the chunk's last two points,
						// nothing has been drawn since the chunk and no entry is removed;
						// lastPoint is still reset below.
						if (lastChunk.x==segments.get(segments.size-1).x&&lastChunk.y==segments.get(segments.size-1).y&&penultimateChunk.x==segments.get(segments.size-2).x&&penultimateChunk.y==segments.get(segments.size-2).y){
						}else{
							segments.removeIndex(segments.size-1);
							segments.removeIndex(segments.size-1);
							pathPoints.removeIndex(pathPoints.size-1);
						}
						lastPoint = segments.get(segments.size-1);
					}
			}else{
				if (chunk.size==0){
					int seg = segments.size;
					int path = pathPoints.size;
					// Equal sizes mean no repeated edge has left edges, so the last move can at
					// most have a log entry in removedEdges, which this loop deletes.
					if (edges.size==candidateEdges.size){
						if (removedEdges.size>0){
								Boolean match = false;
								int c = 1;
								while (c<removedEdges.size) {
									if (segments.get(seg-1).x==removedEdges.get(c).x&&segments.get(seg-1).y==removedEdges.get(c).y){
										if (segments.get(seg-2).x==removedEdges.get(c-1).x&&segments.get(seg-2).y==removedEdges.get(c-1).y){
											match =true;
										}
									}else if (segments.get(seg-1).x==removedEdges.get(c-1).x&&segments.get(seg-1).y==removedEdges.get(c-1).y){
										if (segments.get(seg-2).x==removedEdges.get(c).x&&segments.get(seg-2).y==removedEdges.get(c).y){
											match = true;
										}
									}
									if (match){
										match = false;
										removedEdges.removeIndex(c);
										removedEdges.removeIndex(c-1);	
									}
									c=c+1;
								}
								
								if (seg>=2){
									segments.removeIndex(seg-1);
									if (seg==1){
										
									}else{
										lastPoint = segments.get(seg-2);
										segments.removeIndex(seg-2);
									}
									if (pathPoints.size>0){
										pathPoints.removeIndex(path-1);
									}
								}	
						}else{
							if (seg>=2){
								segments.removeIndex(seg-1);
								if (seg==1){
									
								}else{
									lastPoint = segments.get(seg-2);
									segments.removeIndex(seg-2);
								}
								if (pathPoints.size>0){
									pathPoints.removeIndex(path-1);
								}
							}					
					
						}
			
					}else{
						// Some repeated edge was used up. If the last move ran along a candidate
						// edge, removeUndoEdge either deletes its log entry (the edge was drawn
						// once) or finds none. In that case the edge goes back into edges and is
						// logged again, returning it to the drawn-once state.
						for (int i = 0;i<candidateEdges.size;i++){
							// The last move's endpoints must sit at neighbouring positions of
							// candidateEdges; middle indices try i-1 before i+1.
							if (pathPoints.get(path-1).x==candidateEdges.get(i).x&&pathPoints.get(path-1).y==candidateEdges.get(i).y){
								if (i==0){
				//if first edge		
									if (pathPoints.get(path-2).x==candidateEdges.get(i+1).x&&pathPoints.get(path-2).y==candidateEdges.get(i+1).y){
										if (removeUndoEdge(pathPoints.get(path-2),pathPoints.get(path-1))){
											edges.add(pathPoints.get(path-2));
											edges.add(pathPoints.get(path-1));
											removedEdges.add(pathPoints.get(path-2));
											removedEdges.add(pathPoints.get(path-1));
											hasUndoEdges = true;	
										}
									}
								}else if (i==candidateEdges.size-1){
				//if last edge
									if (pathPoints.get(path-2).x==candidateEdges.get(i-1).x&&pathPoints.get(path-2).y==candidateEdges.get(i-1).y){
										if (removeUndoEdge(pathPoints.get(path-2),pathPoints.get(path-1))){
											edges.add(pathPoints.get(path-2));
											edges.add(pathPoints.get(path-1));
											removedEdges.add(pathPoints.get(path-2));
											removedEdges.add(pathPoints.get(path-1));
											hasUndoEdges = true;	
										}
									}
								}else{
									if (pathPoints.get(path-2).x==candidateEdges.get(i-1).x&&pathPoints.get(path-2).y==candidateEdges.get(i-1).y){
										if (removeUndoEdge(pathPoints.get(path-2),pathPoints.get(path-1))){
											edges.add(pathPoints.get(path-2));
											edges.add(pathPoints.get(path-1));
											removedEdges.add(pathPoints.get(path-2));
											removedEdges.add(pathPoints.get(path-1));
											hasUndoEdges = true;	
										}
									}else if (pathPoints.get(path-2).x==candidateEdges.get(i+1).x&&pathPoints.get(path-2).y==candidateEdges.get(i+1).y){
										if (removeUndoEdge(pathPoints.get(path-2),pathPoints.get(path-1))){
											edges.add(pathPoints.get(path-2));
											edges.add(pathPoints.get(path-1));	
											removedEdges.add(pathPoints.get(path-2));
											removedEdges.add(pathPoints.get(path-1));
											hasUndoEdges = true;	
										}
									}
								}
								
								
							}
						}
						if (seg>=2){
							segments.removeIndex(seg-1);
							if (seg==1){
								
							}else{
								lastPoint = segments.get(seg-2);
								segments.removeIndex(seg-2);
							}
							if (pathPoints.size>0){
								pathPoints.removeIndex(path-1);
							}
						}	
				
					}
				}else{
					// Same steps as the branch without a chunk, but guarded by the chunk check,
					// and the last move is removed without the seg >= 2 test.
					Vector2 lastChunk = new Vector2();
					Vector2 penultimateChunk = new Vector2();
					lastChunk.set(chunk.get(chunk.size-1));
					penultimateChunk.set(chunk.get(chunk.size-2));
					if (lastChunk.x==segments.get(segments.size-1).x&&lastChunk.y==segments.get(segments.size-1).y&&penultimateChunk.x==segments.get(segments.size-2).x&&penultimateChunk.y==segments.get(segments.size-2).y){
					}else{
						int seg = segments.size;
						int path = pathPoints.size;
						if (edges.size==candidateEdges.size){
							if (removedEdges.size>0){
									Boolean match = false;
									int c = 1;
									while (c<removedEdges.size) {
										if (segments.get(seg-1).x==removedEdges.get(c).x&&segments.get(seg-1).y==removedEdges.get(c).y){
											if (segments.get(seg-2).x==removedEdges.get(c-1).x&&segments.get(seg-2).y==removedEdges.get(c-1).y){
												match =true;
											}
										}else if (segments.get(seg-1).x==removedEdges.get(c-1).x&&segments.get(seg-1).y==removedEdges.get(c-1).y){
											if (segments.get(seg-2).x==removedEdges.get(c).x&&segments.get(seg-2).y==removedEdges.get(c).y){
												match = true;
											}
										}
										if (match){
											match = false;
											removedEdges.removeIndex(c);
											removedEdges.removeIndex(c-1);
										}
										c=c+1;
									}
							}else{
							
			
							}
				
						}else{
							for (int i = 0;i<candidateEdges.size;i++){
								if (pathPoints.get(path-1).x==candidateEdges.get(i).x&&pathPoints.get(path-1).y==candidateEdges.get(i).y){
									if (i==0){
					//if first edge		
										if (pathPoints.get(path-2).x==candidateEdges.get(i+1).x&&pathPoints.get(path-2).y==candidateEdges.get(i+1).y){
											if (removeUndoEdge(pathPoints.get(path-2),pathPoints.get(path-1))){
												edges.add(pathPoints.get(path-2));
												edges.add(pathPoints.get(path-1));
												removedEdges.add(pathPoints.get(path-2));
												removedEdges.add(pathPoints.get(path-1));
												hasUndoEdges = true;
											}
										}
									}else if (i==candidateEdges.size-1){
					//if last edge
										if (pathPoints.get(path-2).x==candidateEdges.get(i-1).x&&pathPoints.get(path-2).y==candidateEdges.get(i-1).y){
											if (removeUndoEdge(pathPoints.get(path-2),pathPoints.get(path-1))){
												edges.add(pathPoints.get(path-2));
												edges.add(pathPoints.get(path-1));
												removedEdges.add(pathPoints.get(path-2));
												removedEdges.add(pathPoints.get(path-1));
												hasUndoEdges = true;
											}
										}
									}else{
										if (pathPoints.get(path-2).x==candidateEdges.get(i-1).x&&pathPoints.get(path-2).y==candidateEdges.get(i-1).y){
											if (removeUndoEdge(pathPoints.get(path-2),pathPoints.get(path-1))){
												edges.add(pathPoints.get(path-2));
												edges.add(pathPoints.get(path-1));	
												removedEdges.add(pathPoints.get(path-2));
												removedEdges.add(pathPoints.get(path-1));
												hasUndoEdges = true;
											}
										}else if (pathPoints.get(path-2).x==candidateEdges.get(i+1).x&&pathPoints.get(path-2).y==candidateEdges.get(i+1).y){
											if (removeUndoEdge(pathPoints.get(path-2),pathPoints.get(path-1))){
												edges.add(pathPoints.get(path-2));
												edges.add(pathPoints.get(path-1));
												removedEdges.add(pathPoints.get(path-2));
												removedEdges.add(pathPoints.get(path-1));
												hasUndoEdges = true;
											}
										}
									}
								
								
								}
							}
												
				
						}
						segments.removeIndex(segments.size-1);
						segments.removeIndex(segments.size-1);
						pathPoints.removeIndex(pathPoints.size-1);
					}
					// lastPoint is taken from segments directly, so it refers to that entry.
					lastPoint = segments.get(segments.size-1);
				}
			}
		}else{
		}
		updateHighlights();
	}
	
	/**
	 * Appends the next block of orderedPoints to chunk and replays the whole chunk as the drawn
	 * path, replacing any drawn moves. The block is orderedPoints.size/3 points while chunk holds
	 * at most that many, and one fewer afterwards. For 9 points, calls take indices 0-2, 3-5, then
	 * 6-7, and each later call appends point 8 again, which the pathPoints check drops.
	 * checkComplete runs last, so a chunk reaching the end can finish the level.
	 */
	public void loadChunk(){
	if (state==0){	
		segments.clear();
		pathPoints.clear();
		int orderedPointsSize = orderedPoints.size;
		int chunkIncrement = orderedPointsSize/3;
		
		// Keeps chunkStart inside orderedPoints, at the last index at most.
		if (chunkStart+1>=orderedPointsSize){
			chunkStart=orderedPointsSize-1;
		}
		int chunker = 0;
		for (int c = chunkStart; c < orderedPoints.size;c++){
			if (chunk.size <= chunkIncrement){
				if (chunker==chunkIncrement){
					chunkStart=c;
					break;
				}
			}else{
				if (chunker==chunkIncrement-1){
					chunkStart=c;
					break;
				}
			}
			
			chunk.add(orderedPoints.get(c));
			chunker++;
		}			
		for (int c = 0; c < chunk.size; c++){
			Vector2 snap = new Vector2(chunk.get(c));
			segments.add(snap);		
			if (c>0){
				if (pathPoints.size>=2){
					pathPoints.add(snap);
					if (pathPoints.get(pathPoints.size-1).x==pathPoints.get(pathPoints.size-2).x&&pathPoints.get(pathPoints.size-1).y==pathPoints.get(pathPoints.size-2).y){
						pathPoints.removeIndex(pathPoints.size-1);
					}
				}else{
					pathPoints.add(snap);
				}
				
				mergeCollinear(chunk.get(c-1), chunk.get(c), 1);
				pruneEdges();
			}	
		}	
		// Assumes the chunk produced at least one move; pathPoints is empty otherwise.
		lastPoint.set(pathPoints.get(pathPoints.size-1));
		updateHighlights();
		checkComplete();
	}	
	}
	
	/**
	 * While hasUndoEdges is set, drops each removedEdges pair that matches a drawn segment
	 * (adjacent segments entries, either orientation) unless the same pair, in the same
	 * orientation, is still in edges. After mergeCollinear takes a twice-drawn edge out of edges,
	 * this clears its log entry; a once-drawn edge still in edges keeps its entry.
	 */
	public void pruneEdges(){
		if (hasUndoEdges){
		for (int i = 0; i<segments.size-1; i++){
			Boolean match = false;
			// Only even indices are pair starts here, unlike removeUndoEdge and isEdgeFree.
			for (int a = 0; a < removedEdges.size-1; a=a+2){
				if (removedEdges.get(a).x==segments.get(i).x&&removedEdges.get(a).y==segments.get(i).y&&removedEdges.get(a+1).x==segments.get(i+1).x&&removedEdges.get(a+1).y==segments.get(i+1).y){
					//check for dupes
					for (int b = 0; b<edges.size; b++){
						if (b!=edges.size-1){
							if (removedEdges.get(a).x==edges.get(b).x&&removedEdges.get(a).y==edges.get(b).y){
								if (removedEdges.get(a+1).x==edges.get(b+1).x&&removedEdges.get(a+1).y==edges.get(b+1).y){
									match = true;
								}
							}
						}
					}
					if (!match){
					removedEdges.removeIndex(a+1);
					removedEdges.removeIndex(a);
					}
				}else if (removedEdges.get(a).x==segments.get(i+1).x&&removedEdges.get(a).y==segments.get(i+1).y&&removedEdges.get(a+1).x==segments.get(i).x&&removedEdges.get(a+1).y==segments.get(i).y){
					//check for dupes
					for (int b = 0; b<edges.size; b++){
						if (b!=edges.size-1){
							if (removedEdges.get(a).x==edges.get(b).x&&removedEdges.get(a).y==edges.get(b).y){
								if (removedEdges.get(a+1).x==edges.get(b+1).x&&removedEdges.get(a+1).y==edges.get(b+1).y){
									match = true;
								}
							}
						}
					}
					if (!match){
					removedEdges.removeIndex(a+1);
					removedEdges.removeIndex(a);
					}
				}
			}
		}
	}
	if (removedEdges.size<=1){
		hasUndoEdges = false;
	}

	}

}
