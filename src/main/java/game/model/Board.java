/*
 * Groups a pool object, several public int lists, a boolean list and row and column counts that
 * other code reads and writes directly; the constructor only allocates empty containers, leaving
 * rows and cols at zero until set.
 */
package game.model;

import com.badlogic.gdx.utils.BooleanArray;
import com.badlogic.gdx.utils.IntArray;
import com.badlogic.gdx.utils.f_2;

public class Board {
    public f_2 pool;

    public IntArray openIds;
    public IntArray closedIds;
    public IntArray stack;
    public IntArray queue;
    public IntArray removed;
    public BooleanArray visited;
    public IntArray marked;

    public int rows, cols;

    public Board() {
        pool = new f_2();

        openIds = new IntArray();
        closedIds = new IntArray();
        stack = new IntArray();
        queue = new IntArray();
        removed = new IntArray();
        visited = new BooleanArray();
        marked = new IntArray();
    }
}
