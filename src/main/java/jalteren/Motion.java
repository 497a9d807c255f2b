package jalteren;

import com.badlogic.gdx.math.Vector2;

public class Motion {

	private float speed;
	private Vector2 velocity;

	/**
	 * getVelocity returns this live vector, so caller changes alter the motion.
	 */
	public Motion(){
		velocity = new Vector2();
	}

	public float getSpeed(){
		return speed;
	}

	public Vector2 getVelocity(){
		return velocity;
	}

	public void setSpeed(float value){
		speed = value;
	}

}
