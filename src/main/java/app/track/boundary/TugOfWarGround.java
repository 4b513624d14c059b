/*
 * Builds a fixed, flat, static arena for tug-of-war. init makes a Box2D chain from x -50 to 50 at
 * height 0, with walls rising to 3 at both ends, and fills a flat height profile from -100 to 100.
 * The position tests mirror on the car's flipped flag: a flipped car is checked against a positive
 * x threshold, an unflipped one against the negated threshold.
 */
package app.track.boundary;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.ChainShape;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.World;

import app.car.CarObject;
import app.physics.UserDataFactory;
import app.replay.snapshot.CarSnapshot;

public class TugOfWarGround extends AbstractGround<CarSnapshot> implements TrackSurface, ProfileSource {
	private Body body;

	public TugOfWarGround(World world, CarSnapshot track) {
		super(world, track);
	}
	
	@Override
	public byte[] getSerializedState() {
		return "".getBytes();
	}
	
	@Override
	public boolean isPastEnd(CarObject car) {
		// Example with end x 40: a flipped car at x=41 is past the end, while an unflipped car has
		// to reach x <= -40.
		return car.getDefinition().isFlipped() 
				? car.getDefinition().getPosition().x >= getEndX()
				: car.getDefinition().getPosition().x <= -getEndX(); 
	}

	@Override
	public PointList getProfile() {
		return getSurfacePoints();
	}

	@Override
	public ProfileSource setProfile(PointList points) {
		// setCurve returns this object, so the cast to ProfileSource holds for this class.
		return (ProfileSource) setCurve(points);
	}

	@Override
	protected void init(CarSnapshot track) {
		ChainShape shape = new ChainShape();
		// The four vertices form an open chain: a floor at height 0 with vertical walls up to 3 at
		// x = -50 and x = 50.
		shape.createChain(new Vector2[] { 
				new Vector2(-50, 3),
				new Vector2(-50, 0),
				new Vector2(50, 0),
				new Vector2(50, 3) 
		});
		
		FixtureDef fdef0 = new FixtureDef();
		fdef0.shape = shape;
		fdef0.density = 0;
		fdef0.friction = 1;
		fdef0.restitution = 0;
		
		BodyDef bdef = new BodyDef();
		bdef.type = BodyDef.BodyType.StaticBody;
		
		// The body's user data is this ground, and its single fixture carries a contact data
		// object, so contact handling can get back to both.
		body = getWorld().createBody(bdef);
		body.setUserData(this);
		body.createFixture(fdef0).setUserData(UserDataFactory.ContactData.create());
		// The shape can be freed here because createFixture has already copied it into the
		// fixture.
		shape.dispose();
		
		// Every point lies at height 0 and the points reach past the chain to ±100, so getHeightAt
		// gives 0 anywhere in that span.
		getSurfacePoints().add(-100, 0);
		getSurfacePoints().add(-50, 0);
		getSurfacePoints().add(-20, 0);
		getSurfacePoints().add(-10, 0);
		getSurfacePoints().add(0, 0);
		getSurfacePoints().add(10, 0);
		getSurfacePoints().add(20, 0);
		getSurfacePoints().add(50, 0);
		getSurfacePoints().add(100, 0);
	}

	@Override
	public boolean isOnSurface(CarObject car) {
		return false;
	}

	@Override
	public float getStartX() {
		return 10;
	}

	@Override
	public boolean isPastStart(CarObject car) {
		return true;
	}

	@Override
	public float getEdgeX() {
		return 0;
	}

	@Override
	public boolean isPastEdge(CarObject car) {
		// Tests against getStartX, not getEdgeX: a flipped car passes the edge at x >= 10, an
		// unflipped one at x <= -10.
		return car.getDefinition().isFlipped() 
				? car.getDefinition().getPosition().x >= getStartX()
				: car.getDefinition().getPosition().x <= -getStartX(); 
	}

	@Override
	public float getEndX() {
		return 40;
	}

	@Override
	public PointList getMarkers() {
		return null;
	}

	@Override
	public float getRespawnX() {
		return -10;
	}

	@Override
	public float getPeakX() {
		return 10;
	}

	@Override
	public boolean isPastPeak(CarObject car) {
		return true;
	}
}
