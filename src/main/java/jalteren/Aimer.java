/*
 * Keeps an aiming flag, false until setAiming, and one b_2 built from 0, 0, 0.15.
 */
package jalteren;

import d3.b_2;

public class Aimer {

	private boolean aiming;
	private b_2 bounds;

	public Aimer(){
		bounds = new b_2(0, 0, 0.15f);
	}

	public b_2 getBounds(){
		return bounds;
	}

	public boolean isAiming(){
		return aiming;
	}

	public void setAiming(boolean flag){
		aiming = flag;
	}

}
