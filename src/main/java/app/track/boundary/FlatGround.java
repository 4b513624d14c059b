/*
 * Static Box2D ground with a fixed shape. init builds a four-vertex chain that drops from (-15, 3)
 * to (-15, 0), runs across to (15, 0) and rises to (15, 3), giving a flat floor with a short wall
 * at each end. It also records a two-point surface profile at height zero from x = -64 to 64. That
 * profile is wider than the physical chain.
 */
package app.track.boundary;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.BodyDef.BodyType;
import com.badlogic.gdx.physics.box2d.ChainShape;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.World;

import app.physics.UserDataFactory.ContactData;

public class FlatGround extends AbstractGround<Void> {
	/**
	 * Assigned in init, so getBody returns null until init has run.
	 */
	private Body body;
	
	public FlatGround(World world, Void data) {
		super(world, data);
	}

	@Override
	public Body getBody() {
		return body;
	}

	@Override
	protected void init(Void data) {
		Vector2[] vertices = {
			new Vector2(-15.0f, 3.0f),
			new Vector2(-15.0f, 0.0f),
			new Vector2(15.0f, 0.0f),
			new Vector2(15.0f, 3.0f)
		};
		
		FixtureDef fixtureDef;
		BodyDef bodyDef;
		
		ChainShape shape = new ChainShape();
		shape.createChain(vertices);
		
		fixtureDef = new FixtureDef();
		fixtureDef.shape = shape;
		// Zero density suits a static body; friction 1 with restitution 0 gives full grip and no
		// bounce.
		fixtureDef.density = 0.0f;
		fixtureDef.friction = 1.0f;
		fixtureDef.restitution = 0.0f;
		
		bodyDef = new BodyDef();
		bodyDef.type = BodyType.StaticBody;
		
		body = getWorld().createBody(bodyDef);
		// The body carries this ground as its user data, while the fixture carries a fresh
		// ContactData, so contact code can reach either one.
		body.setUserData(this);
		body.createFixture(fixtureDef).setUserData(ContactData.create());
		
		// Box2D copies the shape into the fixture, so the chain can be disposed once createFixture
		// has returned.
		shape.dispose();
		
		getSurfacePoints().add(-64.0f, 0.0f);
		getSurfacePoints().add(64.0f, 0.0f);
	}

	@Override
	public byte[] getSerializedState() {
		// There is no state to serialize, so this returns null; callers must handle null.
		return null;
	}

	@Override
	public PointList getMarkers() {
		return null;
	}

}
