/*
 * Animates an integer array on a scene2d actor from the values read when the action begins to the
 * given end values.
 */
package app.tween;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.actions.TemporalAction;
import com.badlogic.gdx.utils.Pools;

public class IntArrayAction extends TemporalAction {

	private int[] startValues;
	private int[] endValues;
	private IntArrayAccessor accessor;

	public static IntArrayAction create(int[] endValues, float duration,
	                                    Interpolation interpolation) {
		// Comes from the shared pool; reset clears the accessor and both arrays so a reused
		// instance starts empty.
		IntArrayAction action = Pools.obtain(IntArrayAction.class);
		action.endValues = endValues;
		action.setDuration(duration);
		action.setInterpolation(interpolation);
		return action;
	}

	@Override
	protected void begin() {
		super.begin();
		if (accessor != null) {
			// Read once per run, so values the actor changes later do not move the start point.
			startValues = accessor.getValues();
		}
	}

	@Override
	protected void end() {
		super.end();
		if (accessor != null) {
			accessor.setValues(endValues);
		}
	}

	@Override
	public void reset() {
		super.reset();
		accessor = null;
		startValues = null;
		endValues = null;
	}

	@Override
	public void setTarget(Actor actor) {
		super.setTarget(actor);
		// A target that does not implement IntArrayAccessor leaves the accessor unset.
		if (actor instanceof IntArrayAccessor) {
			this.accessor = (IntArrayAccessor) actor;
		}
	}

	@Override
	protected void update(float percent) {
		int[] newValues = new int[startValues.length];
		for (int i = 0; i < startValues.length; i++) {
			int delta = endValues[i] - startValues[i];
			// Truncates toward zero: with start 0, end 10 and percent 0.55, delta times percent is
			// 5.5 and the value set is 5; end then sets the exact end values.
			newValues[i] = startValues[i] + (int) (delta * percent);
		}
		accessor.setValues(newValues);
	}
}
