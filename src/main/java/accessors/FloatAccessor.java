/*
 * Copies a FloatProperty's value to and from slot 0 of a float array, only for type 0; a returns
 * how many values it wrote (1), and any other type writes nothing and returns 0.
 */
package accessors;

import model.FloatProperty;

import s1.e_2;

public class FloatAccessor implements e_2<FloatProperty> {

	@Override
	public int a(FloatProperty target, int tweenType, float[] returnValues) {
		int returnVal = 0;
		switch(tweenType){
		case 0:
			returnValues[0] = target.getValue();
			returnVal = 1;
			break;
		}
		return returnVal;
	}

	@Override
	public void b(FloatProperty target, int tweenType, float[] newValues) {
		switch(tweenType){
		case 0:
			target.setValue(newValues[0]);
			break;
		}
	}

}
