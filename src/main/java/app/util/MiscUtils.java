/*
 * Static helpers: a polygon area check that throws on near-zero area, a byte-count formatter and a
 * null-or-empty string test.
 */
package app.util;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.PolygonShape;

public final class MiscUtils {
	public static void validateArea(PolygonShape shape) {
		//Collecting vertices of the polygon shape

		int vertices = shape.getVertexCount();
		float[] x = new float[vertices];
		float[] y = new float[vertices];
		Vector2 v = new Vector2();

		shape.getVertex(0, v);
		x[0] = v.x;
		y[0] = v.y;
		for (int i = 0; i < vertices - 1; i++) {
			shape.getVertex(i + 1, v);
			x[i + 1] = v.x;
			y[i + 1] = v.y;
		}

		//Shoelace method
		float s = 0;
		// Shoelace sum over consecutive vertex pairs, with the edge from the last vertex back to
		// the first added after the loop. Half the sum is the signed area, so its absolute value
		// is tested. For example, the square (0,0),(1,0),(1,1),(0,1) sums to 2, giving area 1.
		for (int i = 0; i < vertices - 1; i++) {
			s = s + x[i] * y[i + 1] - x[i + 1] * y[i];
		}
		s = s + x[vertices - 1] * y[0] - x[0] * y[vertices - 1];
		s *= 0.5;

		if(Math.abs(s) < 0.0001) {
			throw new RuntimeException("Small area: " + Math.abs(s));
		}
	}

	public static String formatByteCount(long bytes, boolean si) {
		int unit = si ? 1000 : 1024;
		if (bytes < unit) return bytes + " B";
		// exp is the largest power of the unit not above bytes. For example, 1500 with si gives
		// exp 1 and prefix K, so the output is 1.500 KB, with the decimal mark from the default
		// locale.
		int exp = (int) (Math.log(bytes) / Math.log(unit));
		String pre = ("KMGTPE").charAt(exp - 1) + (si ? "" : "i");
		return String.format("%.3f %sB", bytes / Math.pow(unit, exp), pre);
	}

	public static boolean isNullOrEmpty(String text) {
		return text == null || text.isEmpty();
	}
}
