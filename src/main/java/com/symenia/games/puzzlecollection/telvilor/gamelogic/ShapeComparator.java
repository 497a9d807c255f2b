/*
 * Reduces a grid of cells to a text signature of the shape they form. calculateDirection trims
 * empty rows and columns, then records a filled rectangle as square or follows each run of cells
 * with addLine, appending compass letters. Cells are stored row by row at index row*width +
 * column, and "n" means the next row (index + width). The caller fills width, height and array,
 * calls calculateDirection, then reads direction and valid; the call changes array, width and
 * height in place.
 */
package com.symenia.games.puzzlecollection.telvilor.gamelogic;

import com.badlogic.gdx.utils.IntArray;

import java.util.HashMap;
import java.util.Map;

public class ShapeComparator {
	public int width;
	public int height;
	/**
	 * 0 means empty; trim uses 3 as a removal marker.
	 */
	public IntArray array;
	/**
	 * Lines end with ';' and turns within a line are joined by ','; a 2×2 L of cells 0, 1 and 2
	 * gives "n;e;".
	 */
	public StringBuffer direction = new StringBuffer();
	/**
	 * False when a traced line forks or turns more often than the grid has cells.
	 */
	public boolean valid;
	
    private static final String comma = ",";
    private static final String separator = ";";
    private static final String north = "n";
    private static final String south = "s";
    private static final String east = "e";
    private static final String west = "w";
    private static final String square = "square";
    private static final Map<String, String> oppositeDirections = new HashMap<String, String>() {
    	{
    		put(north, south);
    		put(south, north);
    		put(west, east);
    		put(east, west);
    	}
    };
    
    public void calculateDirection() {
    	trim();
    	valid = true;
    	direction.setLength(0);
    	
    	// A square is a filled rectangle at least two cells on each side.
    	boolean isBlock = true;
    	for (int i = 0; i < array.size; i++) {
    		if (array.get(i) == 0)
    			isBlock = false;
    	}
    	
    	//if is one vertical line or  horizontal line
    	if (width == 1 || height == 1)
    		isBlock = false;
    	
    	if (isBlock) {
    		direction.append(square);
    	} else {
    		// Last cell with three or more filled neighbours; stays -1 when the shape has no
    		// junction.
    		int index = -1;
    		
    		for (int i = 0; i < array.size; i++) {
    			if (array.get(i) != 0) {
    				boolean hasNorth = false;
    				boolean hasSouth = false;
    				boolean hasWest = false;
    				boolean hasEast = false;
    				int directions = 0;
    				// North exists unless i is in the last row, south unless in row 0, west unless
    				// in column 0, east unless in the last column.
    				if (i < array.size - width) {
    					if (array.get(i + width) != 0) {
    						directions++;
    						hasNorth = true;
    					}
    				}
    				if (i > width - 1) {
    					if (array.get(i - width) != 0) {
    						directions++;
    						hasSouth = true;
    					}
    				}
    				if (i % width != 0) {
    					if (array.get(i - 1) != 0) {
    						directions++;
    						hasWest = true;
    					}
    				}
    				if ((i + 1) % width != 0) {
    					if (array.get(i + 1) != 0) {
    						directions++;
    						hasEast = true;
    					}
    				}
    				// Every branch is traced from the junction, so several junctions each append
    				// their branches.
    				if (directions >= 3) {
    					index = i;
    					
    					if (hasNorth)
    						addLine(index, north);
    					if (hasSouth)
    						addLine(index, south);
    					if (hasWest)
    						addLine(index, west); 
    					if (hasEast)
    						addLine(index, east);
    				} else if (directions == 1) {
    					// An end cell: cells on the side away from its only neighbour are set to 1
    					// up to the grid edge, so the line reaches the border; width 3, end at 4
    					// with neighbour west fills 5.
    					int startIndex = i;
    					
    					if (hasNorth) {
    						for (int j = startIndex - width; j >= 0; j -= width)
    							array.set(j, 1);
    					} else if (hasSouth) {
    						for (int j = startIndex + width; j < array.size; j += width)
    							array.set(j, 1);
    					} else if (hasEast) {
    						for (int j = startIndex - 1; j >= startIndex - (startIndex % width); j--)
    							array.set(j, 1);
    					} else if (hasWest) {
    						for (int j = startIndex + 1; j < startIndex - (startIndex % width) + width; j++)
    							array.set(j, 1);
    					}
    				}
    			}
    		}
    		// Without a junction the start is a filled border cell, searched along row 0, then the
    		// last column, the last row and column 0; a vertical run of three cells starts at 0
    		// and yields "n;".
    		if (index == -1) {
    			boolean found = false;
        		for (int i = 0; i < width; i++) {
        			if (array.get(i) != 0) {
        				found = true;
        				index = i;
        				break;
        			}
        		}
        		if (!found) {
        			for (int i = width - 1; i < array.size; i += width) {
            			if (array.get(i) != 0) {
            				found = true;
            				index = i;
            				break;
            			}
            		}
        		}
        		if (!found) {
        			for (int i = array.size - 1; i > array.size - width; i--) {
            			if (array.get(i) != 0) {
            				found = true;
            				index = i;
            				break;
            			}
            		}
        		}
        		if (!found) {
        			for (int i = array.size - width; i >= 0; i -= width) {
            			if (array.get(i) != 0) {
            				index = i;
            				break;
            			}
            		}
        		}
    			// Each filled neighbour of the start becomes its own line, so a start at an L's
    			// corner yields two lines.
    			if (index < array.size - width) {
    				if (array.get(index + width) != 0) {
    					addLine(index, north);
    				}
    			}
    			if (index > width - 1) {
    				if (array.get(index - width) != 0) {
    					addLine(index, south);
    				}
    			}
    			if (index % width != 0) {
    				if (array.get(index - 1) != 0) {
    					addLine(index, west); 
    				}
    			}
    			if ((index + 1) % width != 0) {
    				if (array.get(index + 1) != 0) {
    					addLine(index, east);
    				}
    			}
    		}
    	}
    }
    
    /**
     * Walks cell by cell: no onward neighbour ends the line, one in the same direction continues
     * silently, one in a new direction appends ',' and its letter, two or more mark the shape
     * invalid and return without ';'.
     */
    private void addLine(int index, String dir) {
		direction.append(dir);
		String currDir = dir;
		boolean finished = false;
		int steps = 0;
		
		while (!finished) {
			dir = null;
			int pointingDirections = 0;
			steps++;
			
			if (currDir.equals(north)) {
				index += width;
			} else if (currDir.equals(south)) {
				index -= width;
			} else if (currDir.equals(west)) {
				index--;
			} else if (currDir.equals(east)){
				index++;
			}
			// check far
			if (index < array.size - width) {
				// Excluding the direction opposite currDir skips the cell just left.
				if (array.get(index + width) != 0 && !currDir.equals(south)) {
					dir = north;
					pointingDirections++;
				}
			}
			if (index > width - 1) {
				if (array.get(index - width) != 0 && !currDir.equals(north)) {
					dir = south;
					pointingDirections++;
				}
			}
			if (index % width != 0) {
				if (array.get(index - 1) != 0 && !currDir.equals(east)) {
					dir = west;
					pointingDirections++;
				}
			}
			if ((index + 1) % width != 0) {
				if (array.get(index + 1) != 0 && !currDir.equals(west)) {
					dir = east;
					pointingDirections++;
				}
			}
			
			if (pointingDirections > 1) {
				valid = false;
				return;
			} else if (dir == null) {
				finished = true;
			//if is a different direction
			} else if (!dir.equals(currDir)){
				direction.append(comma);
				direction.append(dir);
				currDir = dir;
				// A path that keeps turning, such as a closed ring, would never finish; taking
				// more steps than the grid has cells stops it as invalid.
				if (steps > array.size) {
					valid = false;
					finished = true;
				}
			}
		}
		direction.append(separator);
    }
    
    /**
     * Removes every all-zero row and column, interior ones too, by marking their cells 3 and then
     * dropping them.
     */
    private void trim() {
    	int initWidth = width;
    	int initHeight = height;
    	
    	for (int i = initHeight - 1; i >= 0; i--) {
    		int row = 0;
    		for (int j = initWidth - 1; j >= 0; j--) {
    			// Values are summed, so negative cells or real cells holding 3 would be misread.
    			row += array.get(initWidth * i + j);
			}
			if (row == 0) {
	    		for (int j = 0; j < initWidth; j++) {
	    			array.set(initWidth * i + j, 3);
	    		}
				height--;
			}
    	}

    	for (int i = initWidth - 1;  i >= 0; i--) {
    		int column = 0;
    		for (int j = initHeight - 1; j >= 0; j--) {
    			// Cells already marked 3 by the row pass count as empty.
    			column += array.get(initWidth * j + i) == 3 ? 0 : array.get(initWidth * j + i);
			}
			if (column == 0) {
	    		for (int j = 0; j < initHeight; j++) {
	    			array.set(initWidth * j + i, 3);
	    		}
				width--;
			}
    	}

    	// Removing from the top index down keeps lower indices valid, leaving width × height cells
    	// in row order.
    	for (int i = array.size - 1; i >= 0; i--) {
    		if (array.get(i) == 3)
    			array.removeIndex(i);
    	}
    }
}
