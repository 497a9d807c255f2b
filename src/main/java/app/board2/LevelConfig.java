package app.board2;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.utils.IntArray;

/**
 * Mutable holder. Options and accentColor stay null until set, and each getter returns the live
 * object, not a copy.
 */
public class LevelConfig {

	private boolean enabled;
	
	private int columns;
	private int rows;
	private int difficulty;
	
	private IntArray options;
	private IntArray history;
	
	private Color accentColor;
	
	public LevelConfig() {
		history = new IntArray();
		history.clear();
	}
	
	public IntArray getHistory() {
		return history;
	}	
	
	public Color getAccentColor() {
		return accentColor;
	}
	
	public IntArray getOptions() {
		return options;
	}
	
	public int getColumns() {
		return columns;
	}

	public int getRows() {
		return rows;
	}
	
	public void setAccentColor(Color accentColor) {
		this.accentColor = accentColor;
	}
	
	public void setOptions(IntArray options) {
		this.options = options;
	}
	
	public void setDifficulty(int difficulty) {
		this.difficulty = difficulty;
	}

	public void setColumns(int columns) {
		this.columns = columns;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	public void setRows(int rows) {
		this.rows = rows;
	}
}
