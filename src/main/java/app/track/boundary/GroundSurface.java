/*
 * Builds a deformable stretch of track in three steps that must run in order. setGroundInfo snaps
 * the column width, attachTrack carves a pit of the configured depth into the track profile, and
 * buildSegments fills that pit with one GroundSegment per column on a single static body.
 * attachTrack needs groundInfo, and buildSegments needs the carved profile and the pit endpoints
 * that attachTrack sets. At run time, contacts whose fixture A belongs to a segment are passed to
 * that segment. A bumper hit also schedules lifts on nearby segments ahead of the car, and update
 * passes each frame's delta to every segment.
 */
package app.track.boundary;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.BodyDef.BodyType;
import com.badlogic.gdx.physics.box2d.Contact;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.Manifold;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.utils.Array;

import app.physics.ContactListener;
import app.physics.ObjectType;
import app.physics.UserDataFactory.ContactData;
import app.vehicle.wheel2.CarPhysics.BodyPart;

/**
 * A block cut into a track profile and filled with GroundSegment segments; it forwards wheel contacts and
 * lifts segments on bumper impacts.
 */
public class GroundSurface implements ContactListener {
	private Body body;
	/**
	 * Non-null once attachTrack has run; a second attach then throws.
	 */
	private ProfileSource track;
	private GroundSurfaceConfiguration groundInfo;
	private Array<GroundSegment> segments;
	private int lane;
	/**
	 * The top corners of the pit, set by buildSurface from the adjusted start x and end x;
	 * buildSegments walks the columns between them.
	 */
	private Vector2 startPoint, endPoint;
	private World world;
	
	public GroundSurface(World world) {
		startPoint = new Vector2();
		endPoint = new Vector2();
		lane = 1;
		this.world = world;
	}
	
	/**
	 * Computes the polygon centroid with the shoelace formula. Each edge from vertex i to i+1
	 * (wrapping back to 0) adds its cross product, weighted by the summed coordinates, to Cx and
	 * Cy.
	 */
	private Vector2 computeCentroid(PolygonShape shape) {
		Vector2 centroid = new Vector2(), p1 = new Vector2(), p0 = new Vector2();
		float factor = 0.0f, signedArea = 0.0f;
        float Cx = 0, Cy = 0;
        
        for (int i = 0; i < shape.getVertexCount() ; i++) {
            int j = i + 1 < shape.getVertexCount() ? i + 1 : 0;
            shape.getVertex(i, p0);
            shape.getVertex(j, p1);
            factor = p0.x * p1.y - p1.x * p0.y;
            Cx += (p0.x + p1.x) * factor;
            Cy += (p0.y + p1.y) * factor;
            signedArea += p0.x * p1.y - p1.x * p0.y;
        }
        
        // signedArea holds twice the area, so half of it times 6 gives 6A. For the unit square, Cx
        // = Cy = 3 and the doubled area is 2, so the centroid is (3/6, 3/6) = (0.5, 0.5). A
        // zero-area shape makes this divisor zero and the coordinates non-finite.
        factor = 6.0f * (0.5f * signedArea);
        centroid.set(Cx / factor, Cy / factor);
        
        return centroid;
    }
	
	/**
	 * setGroundInfo already snaps the column width, so the returned surface is ready for
	 * attachTrack.
	 */
	public static GroundSurface create(World world, GroundSurfaceConfiguration info, int lane) {
		return new GroundSurface(world).setLane(lane).setGroundInfo(info);
	}
	
	/**
	 * Moves both pit edges onto profile vertices and writes the results back into the same
	 * groundInfo object. The start becomes the vertex that findSegment picks plus 0.1, and the end
	 * becomes the vertex that findSegmentUpper picks minus 0.1. For example, if those vertices sit
	 * at x = 10 and x = 30, startX becomes 10.1 and width becomes 29.9 - 10.1 = 19.8.
	 */
	private void adjustHeights(PointList surface, GroundSurfaceConfiguration groundInfo) {
		float width = groundInfo.getWidth();
		float startX = groundInfo.getStartX();
		
		// Find the segments at both ends of the ground
		int lowerIndex = surface.findSegment(startX);
		int upperIndex = surface.findSegmentUpper(width + startX);
		
		// Compute new width of the ground
		startX = surface.getX(lowerIndex) + 0.1f;
		width = (surface.getX(upperIndex) - 0.1f) - startX;
		
		// Pass it to groundInfo
		groundInfo.setStartX(startX);
		groundInfo.setWidth(width);
	}
	
	/**
	 * Linear interpolation on the line through v1 and v2. For v1 = (0, 0), v2 = (4, 2) and x = 1
	 * it returns 0.5. Equal x values would divide by zero.
	 */
	private float interpolateY(Vector2 v1, Vector2 v2, float x) {
		float x1 = v1.x;
		float y1 = v1.y;
		float x2 = v2.x;
		float y2 = v2.y;
		
		return y1 + (y2 - y1) * (x - x1) / (x2 - x1);
	}
	
	/**
	 * Reads vertex lowerIndex + 1, so x must fall in a profile segment that has a following
	 * vertex; the arithmetic runs in double and is cast back to float.
	 */
	private float interpolateHeight(PointList surface, float x) {
		int lowerIndex = surface.findSegment(x);
		int upperIndex = lowerIndex + 1;
		
		double lowerX = surface.getX(lowerIndex);
		double upperX = surface.getX(upperIndex);
		
		double lowerY = surface.getY(lowerIndex);
		double upperY = surface.getY(upperIndex);
		
		return (float) (lowerY + (upperY - lowerY) * (x - lowerX) / (upperX - lowerX));
	}
	
	/**
	 * Returns a new PointList filled from the source profile, with a pit cut into it. It adds a
	 * vertical wall at startX and at endX and lowers every vertex between them by depth.
	 * groundInfo, startPoint and endPoint are also updated along the way.
	 */
	private PointList buildSurface(PointList surface, GroundSurfaceConfiguration groundInfo) {
		PointList newSurface = new PointList();
		newSurface.addAll(surface);
		
		// Adjust ground size if needed
		adjustHeights(surface, groundInfo);
		
		float startX = groundInfo.getStartX();
		// Heights are read before any insert, so both come from the uncarved profile.
		float startY = interpolateHeight(newSurface, startX);
		float endX = groundInfo.getStartX() + groundInfo.getWidth();
		float endY = interpolateHeight(newSurface, endX);
		
		startPoint.set(startX, startY);
		endPoint.set(endX, endY);
		
		// Both indices are taken before inserting, so the offsets below must allow for the two
		// vertices that the start wall adds.
		int lowerIndex = newSurface.findSegment(startX);
		int upperIndex = newSurface.findSegment(endX);
		
		// Create first vertical surface at startX
		int index = (lowerIndex + 1) * 2;
		// The profile is stored as flat x, y pairs, and each value is inserted at the same offset,
		// so the four end up in reverse order. The result is (startX, startY) followed by (startX,
		// startY - depth), a wall going down, placed before original vertex lowerIndex + 1.
		newSurface.insert(index, startY - groundInfo.getDepth());
		newSurface.insert(index, startX);
		newSurface.insert(index, startY);
		newSurface.insert(index, startX);
		
		// Create second vertical surface at endX
		index = (upperIndex + 3) * 2;
		// Original vertex upperIndex + 1 has shifted to upperIndex + 3 because of the start wall.
		// Inserting before it gives (endX, endY - depth) and then (endX, endY), a wall going back
		// up.
		newSurface.insert(index, endY);
		newSurface.insert(index, endX);
		newSurface.insert(index, endY - groundInfo.getDepth());
		newSurface.insert(index, endX);
		
		// Check if we have points to adjust - if 1 or more
		if(lowerIndex < upperIndex) {
			
			// Lower the points between the two inserted vertical surfaces by the depth
			for(lowerIndex += 3, upperIndex += 2; lowerIndex <= upperIndex; lowerIndex++) {
				// Original vertices lowerIndex + 1 through upperIndex lie between the walls and
				// have shifted up by two, so the loop covers lowerIndex + 3 through upperIndex +
				// 2. Offset index * 2 + 1 is each vertex's y. With lowerIndex = 2 and upperIndex =
				// 4, vertices 5 and 6 are lowered.
				int currentIndex = lowerIndex * 2 + 1;
				float adjustedY = newSurface.get(currentIndex);
				newSurface.set(currentIndex, adjustedY - groundInfo.getDepth());
			}
		}
		
		return newSurface;
	}

	/**
	 * Replaces the source's profile with the carved copy. groundInfo must already be set, because
	 * buildSurface reads it.
	 */
	public GroundSurface attachTrack(ProfileSource surface) {
		if(track != null) {
			throw new IllegalStateException("Can't add it to the track, remove it first");
		}
		
		this.track = surface;
		this.track.setProfile(buildSurface(surface.getProfile(), groundInfo));
		
		return this;
	}
	
	/**
	 * Creates one static body and a GroundSegment per column from startPoint.x up to endPoint.x,
	 * linking each segment to the previous one. It requires setGroundInfo and attachTrack to have
	 * run first.
	 */
	public GroundSurface buildSegments() {
		BodyDef def = new BodyDef();
		def.type = BodyType.StaticBody;
		body = world.createBody(def);
		body.setUserData(this);
		
		PolygonShape shape = new PolygonShape();
		
		float depth = groundInfo.getDepth();
		float column = groundInfo.getColumn();
		
		GroundSegment segment;
		PointList profile = track.getProfile();
		
		Vector2 a = new Vector2(), b = new Vector2();
		int startIndex, endIndex;
		
		// For each X step find Y values between current y and next and create segment
		for(float startX = startPoint.x; startX < endPoint.x; startX += column) {
			
			// Each column takes its slope from the carved profile segment under its left edge, so
			// a column that crosses a profile vertex still uses that left segment's line.
			startIndex = profile.findSegment(startX);
			endIndex = startIndex + 1;
			
			a.set(profile.getX(startIndex), profile.getY(startIndex));
			b.set(profile.getX(endIndex), profile.getY(endIndex));
			
			// Skips zero-width profile segments, such as the vertical pit walls, where
			// interpolateY would divide by zero.
			if(a.x != b.x) {
				// Corner points of the segment, each segment gets its own array
				float[] points = new float[8];
				// Corners run bottom-left, top-left, top-right, bottom-right. The profile here is
				// the pit floor, so adding depth reaches the uncarved surface and subtracting 0.1
				// dips just below the floor. For example, a floor at -2 with depth 2 spans -2.1 to
				// 0.
				points[0] = startX;
				points[1] = interpolateY(a, b, startX) - 0.1f;
				points[2] = startX;
				points[3] = interpolateY(a, b, startX) + depth;
				points[4] = startX + column;
				points[5] = interpolateY(a, b, startX + column) + depth;
				points[6] = startX + column;
				points[7] = interpolateY(a, b, startX + column) - 0.1f;

				
				segment = new GroundSegment(body, groundInfo.getHardness(), groundInfo.getFriction(), points);
				
				segments.add(segment);
				
				// Links the new segment to the one built just before it; the first segment gets no
				// previous.
				if(segments.size > 1) {
					segment.setPrevious(segments.get(segments.size - 2));
				}
			}
		}
		shape.dispose();
		
		return this;
	}
	
	public GroundSurface setGroundInfo(GroundSurfaceConfiguration groundInfo) {
		this.groundInfo = groundInfo;
		
		// Snaps the column so the width splits into whole columns, changing the configuration in
		// place. Width 10 with column 3 gives round(3.33) = 3 columns of 3.333. A width under half
		// a column rounds to 0, which makes the new column width infinite.
		int total = Math.round(groundInfo.getWidth() / groundInfo.getColumn());
		groundInfo.setColumn(groundInfo.getWidth() / total);
		
		segments = new Array<GroundSegment>(total);
		
		return this;
	}
	
	/**
	 * fixture is the fixture whose user data is matched against BodyPart, and its body supplies
	 * the mass, velocity and shape used for the impact.
	 */
	@Override
	public void beginContact(Contact contact, Fixture fixture) {
		// Only fixture A's ContactData is checked for a GroundSegment.
		Fixture entranceFixture = contact.getFixtureA();
		Object entranceData = null;
		
		if(entranceFixture.getUserData() instanceof ContactData) {
			entranceData = ((ContactData) entranceFixture.getUserData()).contactObject;
		}
		
		// The segment may sit on fixture A either wrapped in ContactData or stored directly as
		// user data.
		if(entranceData instanceof GroundSegment || entranceFixture.getUserData() instanceof GroundSegment) {
			GroundSegment segment = entranceData instanceof GroundSegment ? (GroundSegment) entranceData : (GroundSegment) entranceFixture.getUserData();
			segment.beginContact(contact, fixture);
			
			Object data = fixture.getUserData();
			
			// The other fixture's user data is unwrapped the same way, so a BodyPart is found
			// whether it is wrapped or bare.
			if(data instanceof ContactData) {
				data = ((ContactData) data).contactObject;
			}
			
			if(data instanceof BodyPart) {
				BodyPart part = (BodyPart) data;
				
				switch(part) {
					case FRONT_BUMPER:
					case REAR_BUMPER:
						
						// See if there is anything that should be deformed
						float mass = fixture.getBody().getMass();
						PolygonShape shape = (PolygonShape) fixture.getShape();
						Vector2 linearVelocity = fixture.getBody().getLinearVelocity();
						Vector2 contactPoint = contact.getWorldManifold().getPoints()[0];
						// computeCentroid works in the fixture's local frame; getWorldVector
						// rotates the result and adding the body position moves it into world
						// space.
						Vector2 centroid = fixture.getBody().getWorldVector(computeCentroid(shape));
						
						centroid.add(fixture.getBody().getPosition());
						
						// Calculate impact force
						float speed = linearVelocity.len();
						float cap = 10000.0f;
						// Momentum, speed times mass, is clamped to 0..10000, scaled to 0..1 and
						// halved, so impactSpeed lies in 0..0.5. For example, mass 1000 at speed 5
						// gives 5000 / 10000 * 0.5 = 0.25, a squared reach of 0.0625.
						float impactSpeed = MathUtils.clamp(speed * mass, 0.0f, cap);
						impactSpeed /= cap;
						impactSpeed *= 0.5f;
						float maxDistanceSqr = (float) Math.pow(impactSpeed, 2.0f);
						
						// Walk the segments from the touched one onward while they are within reach
						for(int i = segments.indexOf(segment, true); i < segments.size; i++) {
							// The walk only moves toward higher indices from the touched segment.
							// It stops at the first segment whose corners are both out of reach,
							// while a segment outside the angle is skipped and the walk continues.
							GroundSegment nextSegment = segments.get(i);
							Vector2 nextSegmentLeft = new Vector2();
							Vector2 nextSegmentRight = new Vector2();
							// In the point order that buildSegments passes in, vertices 1 and 2
							// are the raised top corners.
							nextSegment.getShape().getVertex(1, nextSegmentLeft);
							nextSegment.getShape().getVertex(2, nextSegmentRight);
							
							float leftDistance = nextSegmentLeft.dst2(centroid);
							float rightDistance = nextSegmentRight.dst2(centroid);
							
							// If both left and right nodes are further than allowed; stop
							if(leftDistance > maxDistanceSqr && rightDistance > maxDistanceSqr) {
								break;
							}
							
							Vector2 closest = leftDistance < rightDistance ? nextSegmentLeft : nextSegmentRight;
							
							// Only segments lying within 45 degrees of the direction of travel are lifted
							closest.sub(centroid);
							
							// Vector2.angle returns a signed angle in degrees, so this keeps
							// corners whose direction from the centroid is within 45 degrees of
							// the velocity.
							float direction = Math.abs(closest.angle(linearVelocity));
							if(!(direction < 45.0f)) {
								continue;
							}
							
							// The lift grows with impact and segment height and shrinks with the
							// segment's radius value. With radius 0.2, impact 0.25 and height 2 it
							// is 0.8 * 0.25 * 2 = 0.4.
							float magnitude = (1.0f - nextSegment.getRadius()) * impactSpeed * nextSegment.getHeight();
							// Trigger lifting
							nextSegment.setPendingLift(magnitude);
						}
						
						break;
					default:break;
				
				}
			}
		}
	}

	@Override
	public void endContact(Contact contact, Fixture fixture) {
		Fixture entranceFixture = contact.getFixtureA();
		Object entranceData = null;
		
		if(entranceFixture.getUserData() instanceof ContactData) {
			entranceData = ((ContactData) entranceFixture.getUserData()).contactObject;
		}
		
		// Unlike beginContact, this forwards only a segment wrapped in ContactData on fixture A.
		if(entranceData instanceof GroundSegment) {
			GroundSegment segment = (GroundSegment) entranceData;
			segment.endContact(contact, fixture);
		}
	}

	@Override
	public void preSolve(Contact contact, Fixture fixture, Manifold manifold) {
		
	}

	@Override
	public ObjectType getType() {
		return ObjectType.GROUND_SURFACE;
	}

	public boolean isContactable() {
		return true;
	}

	public boolean isGroundSurface() {
		return true;
	}

	public GroundSurface setLane(int lane) {
		this.lane = lane;
		return this;
	}

	public void update(float delta) {
		// segments stays null until setGroundInfo runs, so update is harmless before setup.
		if(segments != null) {
			GroundSegment segment;
			Object[] items = segments.items;
			
			// Reads the backing items array directly, bounded by size, because items can be longer
			// than the number of stored segments.
			for(int i = 0; i < segments.size; i++) {
				segment = (GroundSegment) items[i];
				segment.update(delta);
			}
		}
	}

	public boolean isSensor() {
		return false;
	}
}
