/*
 * Keeps a ground's height profile as a PointList and answers height queries by linear
 * interpolation between neighbouring points. The constructor stores the world and track data, then
 * calls the subclass's init hook, where subclasses build their physics body and fill the profile.
 * Most interface methods return fixed defaults, and the contact and update callbacks do nothing.
 */
package app.track.boundary;

import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.Contact;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.Manifold;
import com.badlogic.gdx.physics.box2d.World;

import app.physics.ObjectType;

public abstract class AbstractGround<T> implements Ground {
	private World world;
	private PointList curve = new PointList();
	private PointList extraCurve = new PointList();

	private T track;
	
	public AbstractGround(World world, T track) {
		this.world = world;
		this.track = track;
		// The fields curve and extraCurve already exist here because their initializers run before
		// this body. Subclass field initializers run only after this call returns, so an
		// initializer would overwrite what init assigned to that field.
		init(track);
	}

	@Override
	public Body getBody() {
		// Asking for a body throws unless a subclass overrides this method.
		throw new IllegalStateException("Not implemented!");
	}
	
	@Override
	public float getHeightAt(float x) {
		// A missing segment (-1) or a last point with no successor gives -1 instead of
		// extrapolating. Example: points (0,0) and (10,5) with x=4 give 0 + 5*4/10 = 2.
		int index = curve.findSegment(x);
		if (index != -1 && index + 1 < curve.items.length) {
			final float x0 = curve.getX(index);
			final float x1 = curve.getX(index + 1);
			return lerp(x, x0, curve.getY(index), x1, curve.getY(index + 1));
		}

		return -1;
	}
	
	@Override
	public float getTopHeight() {
		return 0;
	}
	
	@Override
	public ObjectType getType() {
		return ObjectType.GROUND;
	}

	public T getTrack() {
		return track;
	}

	public boolean isActive() {
		return false;
	}

	public boolean isSensor() {
		return false;
	}
	
	@Override
	public float getSlipFactor() {
		return 0;
	}
	
	@Override
	public float getOffsetX() {
		return 0;
	}

	@Override
	public float getOffsetY() {
		return 0;
	}

	public boolean isVisible() {
		return false;
	}

	@Override
	public float getStartY() {
		return 0;
	}
	
	public World getWorld() {
		return world;
	}

	protected abstract void init(T track);

	/**
	 * Replaces the profile list instead of copying points into it, and returns this so a subclass
	 * can cast and chain the result.
	 */
	public AbstractGround setCurve(PointList curve) {
		this.curve = curve;
		return this;
	}

	@Override
	public PointList getSurfacePoints() {
		return curve;
	}

	/**
	 * Two points with the same x make the divisor zero, which in float arithmetic gives infinity
	 * or NaN.
	 */
	private float lerp(float x, float x0, float y0, float x1, float y1) {
		return y0 + (y1 - y0) * (x - x0) / (x1 - x0);
	}

	@Override
	public void preSolve(Contact contact, Fixture fixture, Manifold manifold) {

	}

	@Override
	public void beginContact(Contact contact, Fixture fixture) {

	}

	@Override
	public void endContact(Contact contact, Fixture fixture) {

	}

	@Override
	public void update(float dt) {

	}

}
