/*
 * Models one piece of ground as a polygon fixture whose vertices 1 and 2 sink under a wheel.
 * beginContact and endContact track which AbstractWheel is touching. update, called with a time
 * step, first applies any pending lift, then pushes torque into that wheel and lowers the outline
 * through shiftShape. A spinning wheel lowers it in periodic steps with no overall cap, while a
 * non-spinning wheel draws down remainingBump at a rate tied to its horizontal speed.
 */
package app.track.boundary;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Polygon;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.Contact;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.PolygonShape;

import app.vehicle.wheel2.AbstractWheel;
import app.physics.UserDataFactory;

import java.lang.ref.WeakReference;

/**
 * Box2D polygon fixture on an owner body. While an AbstractWheel body touches it, the outline's upper edge
 * is lowered. Neighbours are held through weak references.
 */
public class GroundSegment
{
	/**
	 * Links set through setPrevious and setNext; being weak, they do not keep a neighbour alive.
	 */
	private WeakReference<GroundSegment>     next;
	private WeakReference<GroundSegment>     previous;
	/**
	 * Seconds accumulated while a spinning wheel stays in contact; zero means the next spinning
	 * update lowers the outline, and it wraps back to zero after 0.1 s.
	 */
	private float                    contactTime;
	/**
	 * Set by beginContact and cleared by endContact or by any shiftShape call; while it is null,
	 * update does nothing after the pending lift.
	 */
	private AbstractWheel                   contactBody;
	private float                    lastRatio;
	private Polygon                  outline = new Polygon();
	private Body                     body;
	private float                    radius;
	/**
	 * Applied at the start of the next update; only positive values take effect.
	 */
	private float                    pendingLift;
	private final float              jitteredFriction;
	private float                    width;
	private float                    h2;
	private float                    height;
	/**
	 * Depth the non-spinning branch may still lower the outline by.
	 */
	private float                    remainingBump;
	private com.badlogic.gdx.physics.box2d.Fixture fixture;

	public GroundSegment(Body owner, float theRadius, float theFriction, float[] verts)
	{
		this.body = owner;

		radius = theRadius;
		// The radius is jittered by up to ±10% and clamped to [0.05, 1], so 0.5 becomes something
		// in 0.45..0.55; update divides by it, and the 0.05 floor keeps that finite.
		radius *= MathUtils.random(-0.1F, 0.1F) + 1;
		radius = MathUtils.clamp(radius, 0.05F, 1.0F);
		jitteredFriction = MathUtils.clamp(theFriction * (1+MathUtils.random(-0.1F, 0.1F)), 0.05F, 1.0F);
		body = owner;
		outline.setVertices(verts);
		// width is half the x span from vertex 1 to vertex 2, and h2 is that half span measured
		// from vertex 1's x; vertex x values 0 and 4 give width 2 and h2 2.
		width = ((outline.getVertices()[4]-outline.getVertices()[2]))/2;
		h2 = width-outline.getVertices()[2];
		height = Math.abs(outline.getVertices()[1]-outline.getVertices()[3]);
		// Uses the unjittered radius: theRadius 0.6 with height 2 gives a total non-spinning sink
		// budget of 0.4.
		remainingBump = (1-theRadius)*0.5f*height;

		PolygonShape wheelShape = new PolygonShape();
		wheelShape.set(outline.getVertices());
		FixtureDef wheelFixtureDef = new FixtureDef();
		wheelFixtureDef.shape = wheelShape;
		wheelFixtureDef.restitution = 0.f;
		wheelFixtureDef.density = 1f;
		wheelFixtureDef.friction = theFriction;
		fixture = owner.createFixture(wheelFixtureDef);
		wheelShape.dispose();
		// The fixture's user data is built from this segment, tying Box2D contacts back to it.
		fixture.setUserData(UserDataFactory.INSTANCE.forObject(this));
	}

	// Lowers the two upper vertices of the segment outline.
	private void shiftShape(float amount, boolean resetContact)
	{
		float[] verts = outline.getVertices();

		verts[3] -= amount;
		verts[5] -= amount;
		outline.setVertices(verts);
		// The existing fixture's shape is edited in place with the new vertices instead of
		// recreating the fixture.
		PolygonShape newShape = (PolygonShape) fixture.getShape();
		newShape.set(outline.getVertices());

		// Every caller in this class passes true, so each shift drops the current wheel contact.
		if(resetContact)
		{
			contactBody = null;
		}
	}

	/**
	 * Also sets segment's next link, so a single call links both directions.
	 */
	public GroundSegment setPrevious(GroundSegment segment)
	{
		// segment must be non-null; the reverse link is written by calling its setNext.
		previous = new WeakReference<GroundSegment>(segment);
		segment.setNext(this);
		return this;
	}

	public GroundSegment setNext(GroundSegment segment)
	{
		next = new WeakReference<GroundSegment>(segment);
		return this;
	}

	public void endContact(Contact contact, com.badlogic.gdx.physics.box2d.Fixture fixture)
	{
		// Only wheel bodies count, and only the wheel stored in contactBody clears it; another
		// wheel leaving keeps the contact.
		if(fixture.getBody().getUserData() instanceof AbstractWheel)
		{
			AbstractWheel wheelBody = (AbstractWheel)fixture.getBody().getUserData();

			if(contactBody!=null)
			{
				if(contactBody.equals(wheelBody))
				{
					contactBody = null;
					contactTime = 0;
				}
			}
		}
	}

	public float getRadius()
	{
		return radius;
	}

	public float getHeight()
	{
		return height;
	}

	public PolygonShape getShape()
	{
		return (PolygonShape)fixture.getShape();
	}

	public GroundSegment setPendingLift(float pendingLift)
	{
		this.pendingLift = pendingLift;
		return this;
	}

	public void beginContact(Contact contact, com.badlogic.gdx.physics.box2d.Fixture fixture)
	{
		if(fixture.getBody().getUserData() instanceof AbstractWheel)
		{
			// A later wheel overwrites an earlier one; non-wheel bodies are ignored.
			contactBody = (AbstractWheel)fixture.getBody().getUserData();
		}
	}

	public void update(float delta)
	{
		// Applying the pending lift also drops the contact, so this update returns at the next
		// check.
		if(pendingLift>0)
		{
			shiftShape(pendingLift, true);
			pendingLift = 0;
		}

		if(contactBody==null)
		{
			return;
		}

		// nz is 1 at radius 0.5, 0 at radius 1 and 0.1 at radius 0.05; exp5 maps it to a torque
		// between 0 and 10, added on every update while the contact lasts.
		float nz = Math.abs(0.5f-radius)*2;
		nz = 1-nz;
		float instantTorque = 1f*Interpolation.exp5.apply(0, 10, nz);
		contactBody.addTorque(instantTorque);

		if(contactBody.isSpinning())
		{
			// Lowers only while contactTime is zero; endContact and the 0.1 s wrap below reset it.
			if(contactTime==0)
			{
				// ratio is 1.1 when the wheel x equals width and falls to 0.1 once |width − x|
				// reaches h2; h2 1, |width − x| 0.5 and radius 0.5 give ratio 0.6 and a shift of
				// 0.6·2·0.1 = 0.12.
				float f = h2-Math.min(h2, Math.abs(width-contactBody.getPosition().x));
				float ratio = f/h2+0.1f;
				lastRatio = ratio;
				float liftAmount = ratio*(1f/radius)*0.1f;

				shiftShape(liftAmount, true);
			}

			contactTime += delta;

			if(contactTime>0.1)
			{
				contactTime = 0;
			}
		}
		else
		{
			if(remainingBump>0)
			{
				// Slower contact sinks the segment faster.
				float absolutelinspeed = MathUtils.clamp(Math.abs(contactBody.getLinearVelocity().x), 0, 80);
				// bumpMultiplier runs from 9 at |vx| 0 down to 1 at |vx| 80 or more; at |vx| 40 it
				// is 5, so the same ratio gives a fifth of the spinning-branch shift.
				float bumpSpeed2 = absolutelinspeed/80.f;
				bumpSpeed2 = 1-bumpSpeed2;
				float bumpMultiplier = 1f+bumpSpeed2*8;
				float f = h2-Math.min(h2, Math.abs(width-contactBody.getPosition().x));
				float ratio = f/h2+0.1f;
				lastRatio = ratio;
				float liftAmount = ratio*(1f/radius)*0.1f;
				liftAmount = liftAmount/bumpMultiplier;

				// Sinking stops once the budget is no longer positive; the final step can take it
				// below zero.
				remainingBump -= liftAmount;
				shiftShape(liftAmount, true);
			}
		}
	}
}
