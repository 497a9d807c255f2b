/*
 * Lays out a trail of grid-snapped dots from start toward target. Callers move start and target in
 * place through their getters, then call update with the grid offset. update always refreshes
 * length and angle, but re-lays the dots only while the trail is not active, paused or finished.
 * points, rotations and visible are parallel arrays of 20 slots made in the constructor, and
 * visible marks which slots the last layout filled.
 */
package jalteren;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Array;
import d3.g_2;

public class DotTrail {

	/**
	 * Diagonal of a half-unit square, about 0.707; dots are spaced this far apart along the line.
	 */
	private static final float STEP_LENGTH = (float) Math.sqrt(Math.pow(0.5, 2) + Math.pow(0.5, 2));
	private static final float[] HORIZONTAL_ANGLES = new float[]{0, 180};
	private static final float[] REVERSE_HORIZONTAL_ANGLES = new float[]{180, 0};
	private static final float[] VERTICAL_ANGLES = new float[]{90, 270};
	private static final float[] REVERSE_VERTICAL_ANGLES = new float[]{270, 90};
	private int gridWidth, gridHeight;
	private boolean locked, active, paused, finished;
	private float length, angle;
	private Vector2 start = new Vector2(), target = new Vector2();
	private Array<Vector2> points = new Array<Vector2>();
	private Array<Float> rotations = new Array<Float>();
	private Array<Boolean> visible = new Array<Boolean>();

	public DotTrail(){
		for (int i = 0; i < 20; i++){
			points.add(new Vector2());
			rotations.add(0f);
			visible.add(false);
		} 
	}

	public void update(float ox, float oy){
		length = (float) Math.sqrt(Math.pow(target.y - start.y, 2) + Math.pow(target.x - start.x, 2));
		angle = (float) Math.round(g_2.a(target.y - start.y, target.x - start.x) * 57.295776f);
		// The empty branch leaves points, rotations and visible untouched, so a paused or running
		// trail keeps its last layout.
		if (active || paused || finished){

		}else{

			// setup

			for (int i = 0; i < visible.size; i++) visible.set(i, false);
			// The first dot sits half a step, about 0.354, from start; e.g. length 2 gives dots at
			// 0.354, 1.061 and 1.768.
			float step = STEP_LENGTH * 0.5f;

			// get angle offset if start point
			// lies on a cell edge

			int indexOfPoint = 0;
			float[] angles = null;
			float xRemainder = start.x - ox;
			float yRemainder = start.y - oy;
			// An axis counts as aligned when the offset from ox or oy is within 0.01 of a whole
			// number, e.g. 3.005 but not 3.02.
			boolean startXIsCenterX = Math.abs(xRemainder - Math.round(xRemainder)) <= 0.01f;
			boolean startYIsCenterY = Math.abs(yRemainder - Math.round(yRemainder)) <= 0.01f;
			// The rotation pair is picked from target's quadrant around start, with x alignment
			// tested first; if target shares start's row or column, angles stays null.
			if (target.x > start.x && target.y > start.y){
				if (startXIsCenterX) angles = VERTICAL_ANGLES;
				else if (startYIsCenterY) angles = REVERSE_VERTICAL_ANGLES;
			}else if (target.x < start.x && target.y > start.y){
				if (startXIsCenterX) angles = HORIZONTAL_ANGLES;
				else if (startYIsCenterY) angles = REVERSE_HORIZONTAL_ANGLES;
			}else if (target.x > start.x && target.y < start.y){
				if (startXIsCenterX) angles = REVERSE_HORIZONTAL_ANGLES;
				else if (startYIsCenterY) angles = HORIZONTAL_ANGLES;
			}else if (target.x < start.x && target.y < start.y){
				if (startXIsCenterX) angles = REVERSE_VERTICAL_ANGLES;
				else if (startYIsCenterY) angles = VERTICAL_ANGLES;
			}


			// place the dots

			while (step < length){
				visible.set(indexOfPoint, true);
				// (int) truncates toward zero, so negative offsets get one subtracted; offset 1.7
				// snaps to ox + 1 and offset -0.3 to ox - 1.
				float x = (g_2.e(angle) * step) + start.x - ox >= 0 
				? ((int)((g_2.e(angle) * step) + start.x - ox)) + ox
				: ((int)((g_2.e(angle) * step) + start.x - ox)) + ox - 1;
				float y = (g_2.s(angle) * step) + start.y - oy >= 0
				? ((int)((g_2.s(angle) * step) + start.y - oy)) + oy
				: ((int)((g_2.s(angle) * step) + start.y - oy)) + oy - 1;
				points.get(indexOfPoint).set(x, y);
				// Rotations alternate per dot, angles[0] in even slots and angles[1] in odd ones;
				// with no pair chosen, slots keep earlier values.
				if (angles != null){
					if (indexOfPoint % 2 == 0) rotations.set(indexOfPoint, angles[0]);
					else rotations.set(indexOfPoint, angles[1]);
				}
				indexOfPoint++;
				step += STEP_LENGTH;
			}

		}

	}

	public float getAngle(){
		return angle;
	}

	public int getGridWidth(){
		return gridWidth;
	}

	public int getGridHeight(){
		return gridHeight;
	}

	public float getLength(){
		return length;
	}

	public Array<Float> getRotations(){
		return rotations;
	}

	public Array<Vector2> getPoints(){
		return points;
	}

	public Array<Boolean> getVisible(){
		return visible;
	}

	/**
	 * Returns the live vector, so setting it moves the start used by the next update.
	 */
	public Vector2 getStart(){
		return start;
	}

	public Vector2 getTarget(){
		return target;
	}

	public boolean isPaused(){
		return paused;
	}

	public boolean isLocked(){
		return locked;
	}

	public boolean isActive(){
		return active;
	}

	public boolean isFinished(){
		return finished;
	}

	public void setPaused(boolean paused){
		this.paused = paused;
	}

	public void setLocked(boolean locked){
		this.locked = locked;
	}

	public void setGridWidth(int gridWidth){
		this.gridWidth = gridWidth;
	}

	public void setGridHeight(int gridHeight){
		this.gridHeight = gridHeight;
	}

	public void setActive(boolean active){
		this.active = active;
	}

	public void setFinished(boolean finished){
		this.finished = finished;
	}

}
