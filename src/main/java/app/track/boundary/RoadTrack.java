/*
 * Builds the track ground from a CarSnapshot. init runs buildTrack to lay down a base curve and
 * the landmark x values, then two addObstacles passes cut potholes and bumps into a copy of it,
 * and the result becomes both profile and the static chain fixture. Each
 * GroundSurfaceConfiguration in the snapshot's parts becomes a GroundSurface, and update forwards
 * delta to each of them. When the track is flipped, the curve is mirrored and shifted so edgeX
 * lands at zero, and isAheadOf reverses every landmark comparison.
 */
package app.track.boundary;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.ChainShape;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.utils.Array;

import app.car.CarObject;
import app.noise.ProfileNoise;
import app.physics.UserDataFactory;
import app.registry.ProtoRecordIndex;
import app.replay.snapshot.CarSnapshot;
import app.replay.snapshot.ReplayCarSnapshot;
import track.surface.Surface;
import app.core.resource.ResourceHolder;
import app.util2.Logger;
import app.util2.MiscUtils;

import java.util.Iterator;

public class RoadTrack extends AbstractGround<CarSnapshot> implements TrackSurface, ProfileSource
{
	private static final String TAG = "m";

	/**
	 * Curve with obstacles, built by init and returned by getSurfacePoints; setProfile can replace
	 * it.
	 */
	private PointList profile;
	private PointList       originalProfile;
	private ResourceHolder pendingLoad;
	private Array<GroundSurface>  obstacles;
	private Body body;
	private app.kart.Surface                trackInfo;
	private float edgeX;
	private float startX;
	private float endX;
	/**
	 * Copy of the chain fixture friction, read by getSerializedState.
	 */
	private float friction;
	private float peakX;
	/**
	 * Obstacle centre points; addObstacles clears it on each call and adds one entry per obstacle
	 * it inserts.
	 */
	private PointList markers = new PointList();

	public RoadTrack(World world, CarSnapshot snapshot)
	{
		super(world, snapshot);
	}

	/**
	 * If the record is not flipped, the profile comes from noise driven by snapshot values.
	 * Otherwise, the markers and profile come from the record's trail, and its surfaces are
	 * appended to dna.getParts(). isTrackFlipped is a separate check that comes from getTrack().
	 */
	private void buildTrack(CarSnapshot dna)
	{
		ProfileNoise profNoise = new ProfileNoise();
		profNoise.setSeed(0);
		float heightScale = dna.getMass();
		profNoise.setAmplitude(heightScale);
		float complexity = dna.getBrakeForce();
		profNoise.setOctaves(complexity);
		float frenzy = dna.getMaxSpeed();
		profNoise.setLacunarity(frenzy);
		float repetition = dna.getGear();
		profNoise.setPersistence(repetition);
		float density = dna.getFriction();
		float length = dna.getLength();
		float heightRise = dna.getHeight();
		// For a generated track the respawn point getStartX() − 8.7 is therefore x 0.
		this.startX = 8.7f;
		peakX = 9;
		// edgeX is where the generated profile returns to y 0, and endX adds heightRise of flat
		// ground after it.
		edgeX = startX+length;
		endX = edgeX+heightRise;
		ReplayCarSnapshot record = ProtoRecordIndex.findRecord(dna.getCarId());
		Logger.trace(TAG, "buildTrack: id = " + dna.getCarId());

		if(!record.isFlipped())
		{
			// Capacity estimate in points; startX 8.7, length 100 and density 0.5 give 218 + 22 +
			// 32 = 272.
			int renderSegments = MathUtils.ceil((startX+length)/density)+22+((int)startX)*4;
			PointList list = new PointList(renderSegments);
			setCurve(list);
			// A wall at x −2 from y 8 down to 0, then flat ground to just past peakX.
			super.getSurfacePoints().add(-2, 8);
			super.getSurfacePoints().add(-2, 0);

			super.getSurfacePoints().add(peakX+0.1f, 0);
			// v is the smallest multiple of density that is at least 30, e.g. 30.1 for density
			// 0.7; noise starts v after startX, reached by one straight segment from peakX + 0.1.
			float v = density*(MathUtils.ceil(30/density));
			float flatStart = startX+v;

			for(float x = flatStart; x<=startX+length-v; x += density)
			{
				super.getSurfacePoints().add(x, (float)profNoise.sample(x, 0, 0));
			}
			float flatEnd = startX+length-v+density;

			// Fade the noise out towards the end of the generated part
			for(float x = flatEnd; x<(startX+length); x += density)
			{
				float height = (float)profNoise.sample(x, 0, 0);
				// ramp rises from 0 at startX + length − v toward 1 at startX + length, scaling
				// the sample down linearly; halfway it halves it.
				float ramp = (x-startX-length+v)/v;
				height = height*(1-ramp);
				super.getSurfacePoints().add(x, height);
			}
			// Back to y 0 at edgeX, flat to endX and 10 beyond, then a wall up to y 8.
			super.getSurfacePoints().add(startX+length, 0);
			super.getSurfacePoints().add(startX+length+heightRise, 0);
			super.getSurfacePoints().add(startX+length+heightRise+10, 0);
			super.getSurfacePoints().add(startX+length+heightRise+10, 8);
		}
		else
		{
			startX = record.getTrail().getStartX();
			peakX = record.getTrail().getPeakX();
			edgeX = record.getTrail().getEdgeX();
			endX = record.getTrail().getEndX();
			setCurve(record.getTrail().toVertices());
			for(Surface surface : record.getTrail().getSurfaces())
			{
				GroundSurfaceConfiguration g = new GroundSurfaceConfiguration()
						.setStartX(surface.getStartX())
						.setColumn(surface.getColumnWidth())
						.setDepth(surface.getDepth())
						.setFriction(surface.getFriction())
						.setHardness(surface.getHardness())
						.setWidth(surface.getWidth());

				dna.getParts().add(g);
			}
		}

		if(isTrackFlipped())
		{
			// yMin and yMax hold the smallest and largest x of the curve, and height is their
			// span.
			float yMin = super.getSurfacePoints().getX(0);
			float yMax = super.getSurfacePoints().getX(0);
			for(int pointIndex = 0; pointIndex<super.getSurfacePoints().pointCount(); ++pointIndex)
			{
				float x = super.getSurfacePoints().getX(pointIndex);
				if(x>yMax)
				{
					yMax = x;
				}
				if(x<yMin)
				{
					yMin = x;
				}
			}

			float height = yMax-yMin;
			startX = MiscUtils.shiftValue(yMin, yMax, startX);
			peakX = MiscUtils.shiftValue(yMin, yMax, peakX);
			edgeX = MiscUtils.shiftValue(yMin, yMax, edgeX);
			endX = MiscUtils.shiftValue(yMin, yMax, endX);

			// Mirror the curve horizontally
			for(int pointIndex = 0; pointIndex<=((super.getSurfacePoints().pointCount()-1)/2); ++pointIndex)
			{
				float origX = super.getSurfacePoints().getX(pointIndex);
				float origY = super.getSurfacePoints().getY(pointIndex);
				int mirrorIndex = (super.getSurfacePoints().pointCount()-pointIndex-1);
				float mirrorX = super.getSurfacePoints().getX(mirrorIndex);
				float mirrorY = super.getSurfacePoints().getY(mirrorIndex);
				// Point i and point n−1−i swap places with x reflected to yMin + yMax − x −
				// heightRise, so x stays ascending; yMin −2, yMax 120 and heightRise 5 turn x 0
				// into 113.
				super.getSurfacePoints().setX(pointIndex, height-(mirrorX-yMin)+yMin-heightRise);
				super.getSurfacePoints().setY(pointIndex, mirrorY);
				super.getSurfacePoints().setX(mirrorIndex, height-(origX-yMin)+yMin-heightRise);
				super.getSurfacePoints().setY(mirrorIndex, origY);
			}
			// Shifting the landmarks and every point by the mirrored edgeX puts the edge at x 0.
			float currentEdgeX = edgeX;
			startX -= currentEdgeX;
			peakX -= currentEdgeX;
			edgeX -= currentEdgeX;
			endX -= currentEdgeX;

			for(int pointIndex = 0; pointIndex<super.getSurfacePoints().pointCount(); ++pointIndex)
			{
				float origX = super.getSurfacePoints().getX(pointIndex);
				float origY = super.getSurfacePoints().getY(pointIndex);
				int mirrorIndex = (super.getSurfacePoints().pointCount()-pointIndex-1);
				super.getSurfacePoints().setX(pointIndex, super.getSurfacePoints().getX(pointIndex)-currentEdgeX);
			}
		}
	}

	enum ObstacleType
	{
		POTHOLES, BUMPS, MIXED
	}

	private float interpolateY(PointList points, float x)
	{
		// x must lie between the first and last x so index and index + 1 both exist; points (2, 1)
		// and (4, 3) give y 2 at x 3.
		int splitPointIndex = points.findSegment(x);
		double prevX = points.getX(splitPointIndex), nextX = points.getX(splitPointIndex+1);
		double prevY = points.getY(splitPointIndex), nextY = points.getY(splitPointIndex+1);
		float y = (float)(prevY+(nextY-prevY)*(x-prevX)/(nextX-prevX));

		return y;
	}

	private PointList addObstacles(PointList origCurve, ObstacleType type, float bumpProb,
								   float holeProb, float holeMinSize, float holeMaxSize,
								   float holeMinHeight, float holeMaxHeight,
								   float bumpSegmentWidth, boolean sizeMatchesScreen)
	{
		markers.clear();
		// holeCount is bumpSegmentWidth/100 times a value drawn uniformly between bumpProb and
		// holeProb, rounded; bumpProb 2, holeProb 4 and width 100 give 2 to 4 obstacles.
		double displacement = Math.random()*(holeProb-bumpProb);
		float bumpChance = bumpSegmentWidth/100F;
		int holeCount = (int)Math.round((displacement*bumpChance)+(bumpChance*bumpProb));

		// Works on a copy, leaving origCurve unchanged.
		PointList curve = new PointList();
		curve.addAll(origCurve);
		float direction = 1;

		// On a flipped track obstacles are placed to the left of startX.
		if(isTrackFlipped())
		{
			direction = -1;
		}

		for(int holeIndex = 0; holeIndex<holeCount; ++holeIndex)
		{
			float size = (float)(Math.random()*(holeMaxSize-holeMinSize)+holeMinSize);
			float centerX, centerY;
			int splitPointIndex, nextSplitPointIndex, prevSplitPointIndex;

			// retry until the obstacle fits inside a single segment of the curve
			do
			{
				// The fit test also needs a margin of size + 0.2 on both sides of the centre.
				centerX = startX+(float)(Math.random()*bumpSegmentWidth)*direction;
				centerY = interpolateY(curve, centerX);
				splitPointIndex = curve.findSegment(centerX);
				nextSplitPointIndex = curve.findSegment(centerX+size+0.2f);
				prevSplitPointIndex = curve.findSegment(centerX-size-0.2f);
			}
			while((splitPointIndex!=nextSplitPointIndex)||(splitPointIndex!=prevSplitPointIndex));

			float x = curve.getX(splitPointIndex);
			float y = curve.getY(splitPointIndex);
			float x2 = curve.getX(splitPointIndex+1);
			float y2 = curve.getY(splitPointIndex+1);
			// These coefficients give the line through both segment ends, so the anchors are the
			// two points at distance size along the segment from the centre.
			float yDiff = (y-y2);
			float xDiff = (x2-x);
			Array<Vector2> bumpAnchorPoints = intersectCircleLine(new Vector2(centerX, centerY), size,
																  yDiff, xDiff,
																  x*y2-x2*y);
			bumpAnchorPoints.sort((vector2, t1) -> Float.compare(vector2.x, t1.x));
			float heightChance = (float)(Math.random()*(holeMaxHeight-holeMinHeight)+holeMinHeight);
			float actualHeight = size*heightChance;
			// This line is the perpendicular through the centre, so the cliff points lie on either
			// side of the segment at distance actualHeight = size × heightChance; sorting by y
			// puts the lower one first.
			Array<Vector2> bumpCliffPoints =
					intersectCircleLine(new Vector2(centerX, centerY), actualHeight,
										-xDiff, yDiff, xDiff*centerX-yDiff*centerY);
			bumpCliffPoints.sort((vector2, t1) -> Float.compare(vector2.y, t1.y));

			// An obstacle whose intersections do not both give two points is skipped without a
			// marker.
			if((bumpAnchorPoints.size==2)&&(bumpCliffPoints.size==2))
			{
				int newPointIndex = (splitPointIndex+1)*2;
				// Potholes use the lower cliff point, other types the upper one.
				boolean hasSeparateCliffs = !type.equals(ObstacleType.POTHOLES);
				int apexIndex;

				if(sizeMatchesScreen)
				{
					apexIndex = 2;
				}
				else
				{
					// Math.round(random·2) gives 0 a quarter of the time, 1 half the time and 2 a
					// quarter.
					apexIndex = (int)Math.round(Math.random()*2);
				}

				// Inserting y then x at one index, in reverse, leaves anchor 0, cliff, anchor 1
				// after the segment's start point. apexIndex 0 keeps anchor 0, 1 keeps anchor 1
				// and 2 keeps only the cliff, but a holeCount of exactly 2 keeps both anchors.
				if((holeCount==2)||(apexIndex==1))
				{
					curve.insert(newPointIndex, bumpAnchorPoints.get(1).y);
					curve.insert(newPointIndex, bumpAnchorPoints.get(1).x);
				}

				curve.insert(newPointIndex, bumpCliffPoints.get(hasSeparateCliffs ? 1 : 0).y);
				curve.insert(newPointIndex, bumpCliffPoints.get(hasSeparateCliffs ? 1 : 0).x);

				if((holeCount==2)||(apexIndex==0))
				{
					curve.insert(newPointIndex, bumpAnchorPoints.get(0).y);
					curve.insert(newPointIndex, bumpAnchorPoints.get(0).x);
				}

				markers.add(centerX, centerY);
			}
		}

		return curve;
	}

	// Intersection points of a circle with the line a*x + b*y + c = 0 (relative to the circle center)
	private Array<Vector2> intersectCircleLine(Vector2 circleCenter, float radius, float a, float b,
											   float c)
	{
		Array<Vector2> result = new Array<Vector2>();
		Vector2 nearestPoint = new Vector2();
		// dist is a·cx + b·cy + c and the true distance is dist/√d, so the tests below compare
		// dist² with r²·d within 0.001, giving no point, one tangent point or two points.
		float dist = (a*circleCenter.x)+(b*circleCenter.y)+c;
		float d = a*a+b*b;
		nearestPoint.x = -a*dist/d;
		nearestPoint.y = -b*dist/d;
		float distSquared = dist*dist;
		float radiusSquared = radius*radius;
		double limit = radiusSquared*d;

		if(distSquared>limit+0.001)
		{
			return result;
		}
		else if(Math.abs(distSquared-limit)<0.001)
		{
			result.add(nearestPoint.cpy().add(circleCenter));
		}
		else
		{
			// Offsets along the line direction (b, −a) by √(r² − dist²/d); centre (0, 0), radius 1
			// and line y = 0 give (1, 0) and (−1, 0).
			float curDist = radiusSquared-distSquared/d;
			double mult = Math.sqrt((double)curDist/d);
			double dx = b*mult, dy = a*mult;
			result.add(new Vector2((float)(nearestPoint.x+dx), (float)(nearestPoint.y-dy))
							   .add(circleCenter));
			result.add(new Vector2((float)(nearestPoint.x-dx), (float)(nearestPoint.y+dy))
							   .add(circleCenter));
		}

		return result;
	}

	/**
	 * Flipped tracks run toward smaller x, so ahead means at or below targetX.
	 */
	private boolean isAheadOf(float x, float targetX)
	{
		if(isTrackFlipped())
		{
			return x<=targetX;
		}

		return x>=targetX;
	}

	@Override public RoadTrack setProfile(PointList profile)
	{
		this.profile = profile;
		return this;
	}

	@Override public boolean isPastStart(CarObject o)
	{
		// Each isPast test compares the value from o.getDefinition().getFriction() with a landmark
		// through isAheadOf.
		return isAheadOf(o.getDefinition().getFriction(), getStartX());
	}

	@Override public float getTopHeight()
	{
		// The unflipped value equals the x of the generated closing wall.
		return isTrackFlipped() ? getRespawnX() : getEndX()+10;
	}

	@Override public float getStartX()
	{
		return startX;
	}

	@Override public float getEndX()
	{
		return endX;
	}

	@Override public byte[] getSerializedState()
	{
		// Cents-rounded startX, edgeX and friction are concatenated with no separator and encoded
		// in the platform default charset.
		return (MiscUtils.roundToCents(startX)+""+MiscUtils.roundToCents(edgeX)+""+
				MiscUtils.roundToCents(friction)).getBytes();
	}

	@Override public float getPeakX()
	{
		return peakX;
	}

	@Override public boolean isPastPeak(CarObject o)
	{
		return isAheadOf(o.getDefinition().getFriction(), getPeakX());
	}

	@Override public boolean isPastEnd(CarObject o)
	{
		return isAheadOf(o.getDefinition().getFriction(), getEndX());
	}

	@Override public PointList getProfile()
	{
		return profile;
	}

	@Override public float getRespawnX()
	{
		if(isTrackFlipped())
		{
			// The respawn point sits 8.7 behind startX in the driving direction.
			return getStartX()+8.7f;
		}

		return getStartX()-8.7f;
	}

	@Override public boolean isOnSurface(CarObject o)
	{
		float friction = o.getDefinition().getFriction();
		// Both tests must pass, so the value must be at least 0.03 past peakX in the driving
		// direction: with peakX 9 unflipped, 9.05 qualifies and 9.01 does not.
		return isAheadOf(friction-0.03f, getPeakX())&&isAheadOf(friction+0.03f, getPeakX());
	}

	@Override protected void init(CarSnapshot dna)
	{
		markers = new PointList();
		obstacles = new Array<>();
		trackInfo = dna.getSurface();
		// buildTrack must run first: it sets the landmarks read by addObstacles and
		// createObstacle, and for recorded tracks it appends the record's surfaces to
		// dna.getParts() before the loop below.
		buildTrack(dna);
		// Potholes go in first, then bumps on the already holed curve, with the same height range
		// but separate probabilities and sizes.
		PointList obstacled = addObstacles(
				super.getSurfacePoints(), ObstacleType.POTHOLES, dna.getPower(), dna.getSideForce(),
				dna.getBrakeBias(), dna.getRearGrip(), dna.getFrontGrip(), dna.getSpeedLimit(),
				dna.getLength(), false
		);
		obstacled = addObstacles(
				obstacled, ObstacleType.BUMPS, dna.getGrip(), dna.getAccel(), dna.getHandling(),
				dna.getDrag(), dna.getFrontGrip(), dna.getSpeedLimit(), dna.getLength(), false);
		profile = obstacled;
		originalProfile = new PointList();
		// Taken after obstacles are added; later setProfile calls leave it intact.
		originalProfile.addAll(profile);
		Iterator<GroundSurfaceConfiguration> it = dna.getParts().iterator();

		while(it.hasNext())
		{
			GroundSurfaceConfiguration cfg = it.next();
			GroundSurface obstacle = createObstacle(cfg);
			obstacles.add(obstacle);
		}
		ChainShape shape = new ChainShape();
		FixtureDef fixtureDef = new FixtureDef();
		fixtureDef.density = 1.f;
		fixtureDef.friction = dna.getWheelbase();
		fixtureDef.restitution = 0.f;
		fixtureDef.shape = shape;
		shape.createChain(profile.toArray());
		BodyDef def = new BodyDef();
		def.type = BodyDef.BodyType.StaticBody;
		body = getWorld().createBody(def);
		com.badlogic.gdx.physics.box2d.Fixture fix = body.createFixture(fixtureDef);
		fix.setUserData(UserDataFactory.INSTANCE.forGround());
		shape.dispose();
		body.setUserData(this);
		friction = dna.getWheelbase();
	}

	@Override public float getStartY()
	{
		if(isTrackFlipped())
		{
			return getEndX()-10;
		}

		return -2;
	}

	protected GroundSurface createObstacle(GroundSurfaceConfiguration g)
	{
		// −1 spans startX to edgeX and −2 gives width edgeX from x 0; startX 8.7 and edgeX 108.7
		// give width 100 at 8.7, or width 108.7 at 0. The passed configuration is changed in
		// place.
		if(-1==g.getWidth())
		{
			g.setWidth(Math.abs(edgeX-startX)).setStartX(startX);
		}
		else if(-2==g.getWidth())
		{
			g.setWidth(edgeX).setStartX(0);
		}

		return GroundSurface.create(getWorld(), g, 1).attachTrack(this).buildSegments();
	}

	@Override public PointList getMarkers()
	{
		return markers;
	}

	@Override public PointList getSurfacePoints()
	{
		return profile;
	}

	public PointList getOriginalProfile()
	{
		return originalProfile;
	}

	public app.kart.Surface getTrackInfo()
	{
		return trackInfo;
	}

	@Override public void update(float delta)
	{
		if(null != pendingLoad)
		{
			throw new NullPointerException();
		}

		// obstacles is null until init runs; a failing obstacle has its stack trace printed and
		// the rest still update.
		if(null != obstacles)
		{
			for(GroundSurface ground : obstacles)
			{
				try
				{
					ground.update(delta);
				}
				catch(Exception e)
				{
					e.printStackTrace();
				}
			}
		}
	}

	@Override public float getEdgeX()
	{
		return edgeX;
	}

	@Override public boolean isPastEdge(CarObject o)
	{
		return isAheadOf(o.getDefinition().getFriction(), getEdgeX());
	}

	@Override public float getSlipFactor()
	{
		return 7;
	}

	@Override public float getOffsetX()
	{
		return 0;
	}

	public boolean isTrackFlipped()
	{
		return getTrack().isFlipped();
	}

	@Override public float getOffsetY()
	{
		return 0;
	}
}
