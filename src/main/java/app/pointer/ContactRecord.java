/*
 * Holds four Tile references; reset sets all of them to null so the record can be reused.
 */
package app.pointer;

import jalteren.Tile;

class ContactRecord
{
    public Tile fixtureA;
    public Tile fixtureB;
    
    public Tile fixtureC;
    public Tile fixtureD;
	
    public void reset()
    {
    	fixtureA = null;
    	fixtureB = null;
    	fixtureC = null;
    	fixtureD = null;
    }
}
