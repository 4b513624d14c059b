package app.ui.chart2;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Pools;

/**
 * Holds pooled Vector2 points plus optional per-axis bounds that replace the computed min or max.
 * Once set, an override is never cleared, not even by clear().
 */
public class ChartData {
	private Array<Vector2> points;
	private float overrideMinX, overrideMaxX, overrideMinY, overrideMaxY;
	private boolean hasOverrideMinX, hasOverrideMinY, hasOverrideMaxX, hasOverrideMaxY;

	// Reused output array for the scaled points
	private Array<Vector2> scaledPoints = new Array<>();

	public ChartData() {
		// Registers the shared Vector2 pool with room for 1000 free objects, so obtain and free
		// below reuse vectors.
		Pools.get(Vector2.class, 1000);
		points = new Array<>();
	}

	private Vector2 obtainPoint(float x, float y) {
		Vector2 v = Pools.obtain(Vector2.class);
		v.x = x;
		v.y = y;
		return v;
	}

	/**
	 * Adds a point to the dataset.
	 *
	 * @param x x-coordinate
	 * @param y y-coordinate
	 */
	public void addPoint(float x, float y) {
		points.add(obtainPoint(x, y));
	}

	/**
	 * Clears all points from the dataset.
	 */
	public void clear() {
		// Points go back to the pool, so any vector a caller still holds may be reused.
		for (Vector2 point : points) {
			Pools.free(point);
		}
		points.clear();
	}

	/**
	 * Returns the x-coordinate of the specified index.
	 *
	 * @param index point index
	 * @return x value
	 */
	public float getX(int index) {
		// An out-of-range index returns 0 instead of throwing.
		return (index < 0 || index >= points.size) ? 0 : points.get(index).x;
	}

	/**
	 * Returns the y-coordinate of the specified index.
	 *
	 * @param index point index
	 * @return y value
	 */
	public float getY(int index) {
		return (index < 0 || index >= points.size) ? 0 : points.get(index).y;
	}

	/**
	 * Returns max X value or override if set.
	 */
	public float getMaxX() {
		if (hasOverrideMaxX) return overrideMaxX;
		// An empty set gives 0 for every bound that has no override.
		if (points.size <= 0) return 0;
		float max = points.get(0).x;
		for (int i = 0; i < points.size; i++) {
			if (points.get(i).x > max) max = points.get(i).x;
		}
		return max;
	}

	/**
	 * Returns max Y value or override if set.
	 */
	public float getMaxY() {
		if (hasOverrideMaxY) return overrideMaxY;
		if (points.size <= 0) return 0;
		float max = points.get(0).y;
		for (int i = 0; i < points.size; i++) {
			if (points.get(i).y > max) max = points.get(i).y;
		}
		return max;
	}

	/**
	 * Returns min X value or override if set.
	 */
	public float getMinX() {
		if (hasOverrideMinX) return overrideMinX;
		if (points.size <= 0) return 0;
		float min = points.get(0).x;
		for (int i = 0; i < points.size; i++) {
			if (points.get(i).x < min) min = points.get(i).x;
		}
		return min;
	}

	/**
	 * Returns min Y value or override if set.
	 */
	public float getMinY() {
		if (hasOverrideMinY) return overrideMinY;
		if (points.size <= 0) return 0;
		float min = points.get(0).y;
		for (int i = 0; i < points.size; i++) {
			if (points.get(i).y < min) min = points.get(i).y;
		}
		return min;
	}

	/**
	 * Returns points normalized relative to the min and max values.
	 */
	public Array<Vector2> getScaledPoints() {
		final float minX = getMinX();
		final float maxX = getMaxX();
		final float minY = getMinY();
		final float maxY = getMaxY();

		// The previous result is freed and refilled here, so callers must not keep an earlier
		// returned array or its vectors.
		for (Vector2 p : scaledPoints) {
			Pools.free(p);
		}
		scaledPoints.clear();

		for (int i = 0; i < points.size; i++) {
			float x = points.get(i).x;
			float y = points.get(i).y;

			float scaledX = normalize(x, minX, maxX);
			float scaledY = normalize(y, minY, maxY);

			Vector2 sp = Pools.obtain(Vector2.class);
			sp.x = scaledX;
			sp.y = scaledY;
			scaledPoints.add(sp);
		}
		return scaledPoints;
	}

	/**
	 * Overrides the maximum X value used for scaling.
	 */
	public ChartData setOverrideMaxX(float maxX) {
		overrideMaxX = maxX;
		hasOverrideMaxX = true;
		return this;
	}

	/**
	 * Overrides the maximum Y value used for scaling.
	 */
	public ChartData setOverrideMaxY(float maxY) {
		overrideMaxY = maxY;
		hasOverrideMaxY = true;
		return this;
	}

	/**
	 * Overrides the minimum X value.
	 */
	public ChartData setOverrideMinX(float minX) {
		overrideMinX = minX;
		hasOverrideMinX = true;
		return this;
	}

	/**
	 * Overrides the minimum Y value.
	 */
	public ChartData setOverrideMinY(float minY) {
		overrideMinY = minY;
		hasOverrideMinY = true;
		return this;
	}

	/**
	 * Returns total number of points.
	 */
	public int getCount() {
		return points.size;
	}

	private float normalize(float val, float min, float max) {
		// Example: normalize(15, 10, 30) gives 0.25. Equal bounds give 0.5. Values outside an
		// override range fall below 0 or above 1.
		if (min == max) return 0.5f;
		return (val - min) / (max - min);
	}
}
