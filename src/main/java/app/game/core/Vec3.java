package app.game.core;

/**
 * Mutable double vector whose operations change this instance and return it for chaining.
 */
public class Vec3 {
	public double x;
	public double y;
	public double z;

	public double length() {
		return Math.sqrt(lengthSquared());
	}

	public double lengthSquared() {
		return x * x + y * y + z * z;
	}

	/**
	 * A zero-length vector divides 0 by 0, so every component becomes NaN.
	 */
	public Vec3 normalize() {
		double len = length();
		x /= len;
		y /= len;
		z /= len;
		return this;
	}

	public Vec3 scale(double v) {
		x *= v;
		y *= v;
		z *= v;
		return this;
	}

	public Vec3 set(double x, double y, double z) {
		this.x = x;
		this.y = y;
		this.z = z;
		return this;
	}

	/**
	 * Changes this vector in place; o stays as it was.
	 */
	public Vec3 subtract(Vec3 o) {
		x -= o.x;
		y -= o.y;
		z -= o.z;
		return this;
	}

	@Override
	public String toString() {
		return "x = " + x + " y = " + y + " z = " + z;
	}

}
