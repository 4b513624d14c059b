/*
 * Draws outlines of a Box2D world through a libGDX ShapeRenderer. render sets the projection,
 * takes the lock from WorldManager and calls drawWorld, which walks bodies, joints and contacts as
 * the constructor flags allow. Each body goes to drawBody, which sends every fixture to
 * drawFixture for its outline and to drawFixtureBounds for its axis-aligned box. Both fill the
 * static tmpPoints buffer before drawPolygon or drawCircle emit the lines. colorFor picks each
 * body's color from its state, and the static scratch vectors are shared by all instances.
 */
package app.settings;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.ChainShape;
import com.badlogic.gdx.physics.box2d.CircleShape;
import com.badlogic.gdx.physics.box2d.Contact;
import com.badlogic.gdx.physics.box2d.EdgeShape;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.Joint;
import com.badlogic.gdx.physics.box2d.JointDef;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.physics.box2d.Shape;
import com.badlogic.gdx.physics.box2d.Transform;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.physics.box2d.WorldManifold;
import com.badlogic.gdx.physics.box2d.joints.PulleyJoint;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Disposable;

import app.core.tween.WorldManager;

import java.util.Iterator;
import java.util.concurrent.locks.ReentrantLock;

public class PhysicsDebugDraw implements Disposable {
    /**
     * Shared by every instance and refilled by each constructor; each polygon or chain vertex
     * takes its own slot, so a drawn fixture may have at most 15000 vertices.
     */
    private static final Vector2[] tmpPoints = new Vector2[15000];
    private static final Vector2 tmpMin = new Vector2();
    private static final Vector2 tmpMax = new Vector2();

    /**
     * Reused as the output of World.getBodies and World.getJoints so a frame needs no new lists;
     * being static, all instances share them.
     */
    private static final Array<Body> tmpBodies = new Array<>();
    private static final Array<Joint> tmpJoints = new Array<>();

    /**
     * Scratch vectors for the circle center and rotation axis in drawFixture.
     */
    private static Vector2 tmpPos = new Vector2();
    private static Vector2 tmpVec = new Vector2();

    /**
     * Public and mutable, so callers can recolor; colorFor chooses among the first five by body
     * state, while the last three serve joints, bounds boxes and velocity lines.
     */
    public final Color inactiveColor = new Color(0.5f, 0.5f, 0.3f, 1);
    public final Color staticColor = new Color(0.5f, 0.9f, 0.5f, 1);
    public final Color kinematicColor = new Color(0.5f, 0.5f, 0.9f, 1);
    public final Color sleepingColor = new Color(0.6f, 0.6f, 0.6f, 1);
    public final Color awakeColor = new Color(0.9f, 0.7f, 0.7f, 1);
    public final Color jointColor = new Color(0.5f, 0.8f, 0.8f, 1);
    public final Color boundsColor = new Color(1, 0, 1, 1);
    public final Color velocityColor = new Color(1, 0, 0, 1);
    /**
     * Per-instance scratch points that drawCircle and drawPolygon use to remember the first and
     * previous vertex while emitting segments.
     */
    private final Vector2 firstPoint = new Vector2();
    private final Vector2 currentPoint = new Vector2();
    private final Vector2 lastPoint = new Vector2();
    protected ShapeRenderer renderer;
    private boolean drawShapes;
    private boolean drawJoints;
    private boolean drawBodies;
    private boolean drawInactive;
    private boolean drawVelocity;
    private boolean drawContacts;


    /**
     * Draws Box2D bodies, joints and contacts as outlines.
     *
     * @param drawBodies  draw the axis-aligned bounds of fixtures
     */
    public PhysicsDebugDraw(boolean drawShapes, boolean drawJoints, boolean drawBodies,
                           boolean drawInactive, boolean drawVelocity, boolean drawContacts
    ) {
        // Each instance owns its ShapeRenderer, which dispose releases.
        renderer = new ShapeRenderer();

        // Replaces every slot of the static buffer with a new vector, so creating another instance
        // also renews the buffer that earlier instances draw from.
        for (int i = 0; i < tmpPoints.length; i++) {
            tmpPoints[i] = new Vector2();
        }

        this.drawShapes = drawShapes;
        this.drawJoints = drawJoints;
        this.drawBodies = drawBodies;

        this.drawInactive = drawInactive;
        this.drawVelocity = drawVelocity;
        this.drawContacts = drawContacts;
    }

    /**
     * Only circle and polygon fixtures get a box; edge and chain fixtures draw nothing here.
     * Example: a circle of radius 0.5 whose center lands at world (2, 3) yields the box from (1.5,
     * 2.5) to (2.5, 3.5).
     */
    private void drawFixtureBounds(Fixture fixture, Transform transform) {
        if (fixture.getType() == Shape.Type.Circle) {
            CircleShape circle = (CircleShape) fixture.getShape();
            float radius = circle.getRadius();
            tmpPoints[0].set(circle.getPosition());
            transform.mul(tmpPoints[0]);

            tmpMin.set(tmpPoints[0].x - radius, tmpPoints[0].y - radius);
            tmpMax.set(tmpPoints[0].x + radius, tmpPoints[0].y + radius);

            tmpPoints[0].set(tmpMin.x, tmpMin.y);
            tmpPoints[1].set(tmpMax.x, tmpMin.y);
            tmpPoints[2].set(tmpMax.x, tmpMax.y);
            tmpPoints[3].set(tmpMin.x, tmpMax.y);

            drawPolygon(tmpPoints, 4, boundsColor, true);
        } else if (fixture.getType() == Shape.Type.Polygon) {
            PolygonShape chain = (PolygonShape) fixture.getShape();
            int vertexCount = chain.getVertexCount();
            chain.getVertex(0, tmpPoints[0]);

            // Transform.mul moves the point in place and returns it, so the first world-space
            // vertex seeds both min and max.
            tmpMin.set(transform.mul(tmpPoints[0]));
            tmpMax.set(tmpMin);

            for (int i = 1; i < vertexCount; i++) {
                chain.getVertex(i, tmpPoints[i]);

                transform.mul(tmpPoints[i]);

                tmpMin.x = Math.min(tmpMin.x, tmpPoints[i].x);
                tmpMin.y = Math.min(tmpMin.y, tmpPoints[i].y);

                tmpMax.x = Math.max(tmpMax.x, tmpPoints[i].x);
                tmpMax.y = Math.max(tmpMax.y, tmpPoints[i].y);
            }

            // Overwriting slots 0 to 3 is fine because every vertex has already been folded into
            // tmpMin and tmpMax.
            tmpPoints[0].set(tmpMin.x, tmpMin.y);
            tmpPoints[1].set(tmpMax.x, tmpMin.y);
            tmpPoints[2].set(tmpMax.x, tmpMax.y);
            tmpPoints[3].set(tmpMin.x, tmpMax.y);

            drawPolygon(tmpPoints, 4, boundsColor, true);
        }
    }

    /**
     * Needs the Point batch that drawWorld opens; draws at most one point per contact, colored by
     * the state of fixture A's body.
     */
    private void drawContact( Contact contact ) {
        WorldManifold worldManifold = contact.getWorldManifold();

        if (worldManifold.getNumberOfContactPoints() == 0) return;

        Vector2 point = worldManifold.getPoints()[0];

        // draw the first contact point
        renderer.setColor(colorFor(contact.getFixtureA().getBody()));

        renderer.point(point.x, point.y, 0);
    }

    /**
     * Distance and mouse joints get one anchor-to-anchor line, pulleys get both ropes plus the
     * line between ground anchors, and every other type links body A's origin to anchor A, anchor
     * A to anchor B, and anchor B to body B's origin.
     */
    private void drawJoint( Joint joint ) {
        Body bodyA = joint.getBodyA();
        Body bodyB = joint.getBodyB();
        Transform xf1 = bodyA.getTransform();
        Transform xf2 = bodyB.getTransform();
        Vector2 x1 = xf1.getPosition();
        Vector2 x2 = xf2.getPosition();
        Vector2 p1 = joint.getAnchorA();
        Vector2 p2 = joint.getAnchorB();

        if (joint.getType() == JointDef.JointType.DistanceJoint) {
            drawLine(p1, p2, jointColor);
        } else if (joint.getType() == JointDef.JointType.PulleyJoint) {
            PulleyJoint pulley = (PulleyJoint) joint;
            Vector2 s1 = pulley.getGroundAnchorA();
            Vector2 s2 = pulley.getGroundAnchorB();

            drawLine(s1, p1, jointColor);
            drawLine(s2, p2, jointColor);
            drawLine(s1, s2, jointColor);
        } else if (joint.getType() == JointDef.JointType.MouseJoint) {
            drawLine(joint.getAnchorA(), joint.getAnchorB(), jointColor);
        } else {
            drawLine(x1, p1, jointColor);
            drawLine(p1, p2, jointColor);
            drawLine(x2, p2, jointColor);
        }
    }

    private void drawLine( Vector2 start, Vector2 end, Color color ) {
        renderer.setColor(color);
        renderer.line(start.x, start.y, end.x, end.y);
    }

    /**
     * Shape types other than circle, edge, polygon and chain draw nothing. Points come from the
     * shape in body space and are moved to world space by the body transform before drawing.
     */
    private void drawFixture( Fixture fixture, Transform transform, Color color ) {
        if (fixture.getType() == Shape.Type.Circle) {
            CircleShape circle = (CircleShape) fixture.getShape();

            tmpPos.set(circle.getPosition());
            transform.mul(tmpPos);

            // The transform's cosine and sine form the unit vector of the body's rotation, which
            // drawCircle uses for its orientation line.
            drawCircle(tmpPos, circle.getRadius(), tmpVec.set(transform.vals[Transform.COS], transform.vals[Transform.SIN]), color);

            return;
        }

        if (fixture.getType() == Shape.Type.Edge) {
            EdgeShape edge = (EdgeShape) fixture.getShape();
            edge.getVertex1(tmpPoints[0]);
            edge.getVertex2(tmpPoints[1]);

            transform.mul(tmpPoints[0]);
            transform.mul(tmpPoints[1]);

            // Closing a two-point outline draws the same segment a second time.
            drawPolygon(tmpPoints, 2, color, true);

            return;
        }

        if (fixture.getType() == Shape.Type.Polygon) {
            PolygonShape chain = (PolygonShape) fixture.getShape();
            int vertexCount = chain.getVertexCount();

            for (int i = 0; i < vertexCount; i++) {
                chain.getVertex(i, tmpPoints[i]);
                transform.mul(tmpPoints[i]);
            }

            drawPolygon(tmpPoints, vertexCount, color, true);

            return;
        }

        if (fixture.getType() == Shape.Type.Chain) {
            ChainShape chain = (ChainShape) fixture.getShape();
            int vertexCount = chain.getVertexCount();

            for (int i = 0; i < vertexCount; i++) {
                chain.getVertex(i, tmpPoints[i]);
                transform.mul(tmpPoints[i]);
            }

            // Chains are drawn open, so no segment joins the last vertex back to the first.
            drawPolygon(tmpPoints, vertexCount, color, false);

            return;
        }
    }


    /**
     * Approximates the circle with 20 segments of pi/10 each: the loop emits 19, from angle 0 to
     * 19pi/10, and the closing line adds the last. The ring always starts at angle 0 whatever the
     * rotation; only the axis line shows orientation. Example: radius 1 at the origin starts at
     * (1, 0), and an unrotated body's orientation line also ends at (1, 0).
     */
    private void drawCircle( Vector2 center, float radius, Vector2 axis, Color color ) {
        renderer.setColor(color.r, color.g, color.b, color.a);

        float angle = 0;
        float angleStep = (float) Math.PI / 10f;

        for (int i = 0; i < 20; i++, angle += angleStep) {
            currentPoint.set((float) Math.cos(angle) * radius + center.x, (float) Math.sin(angle) * radius + center.y);

            if (i == 0) {
                lastPoint.set(currentPoint);
                firstPoint.set(currentPoint);

                continue;
            }

            renderer.line(lastPoint.x, lastPoint.y, currentPoint.x, currentPoint.y);
            lastPoint.set(currentPoint);
        }

        renderer.line(firstPoint.x, firstPoint.y, lastPoint.x, lastPoint.y);

        // draw the orientation line from the center
        renderer.line(center.x, center.y, 0, center.x + axis.x * radius, center.y + axis.y * radius, 0);
    }

    /**
     * A count of n gives n - 1 segments, plus one when closed. vertices[0] is read even for a
     * count of 0 or 1, and then only a zero-length closing line is drawn, if closed is true.
     */
    private void drawPolygon( Vector2[] vertices, int vertexCount, Color color, boolean closed ) {
        renderer.setColor(color.r, color.g, color.b, color.a);

        lastPoint.set(vertices[0]);
        firstPoint.set(vertices[0]);

        for (int i = 1; i < vertexCount; i++) {
            Vector2 vertex = vertices[i];

            renderer.line(lastPoint.x, lastPoint.y, vertex.x, vertex.y);
            lastPoint.set(vertex);
        }

        if (closed) {
            renderer.line(firstPoint.x, firstPoint.y, lastPoint.x, lastPoint.y);
        }
    }

    /**
     * Checks run in this order: inactive wins over type, static and kinematic bodies keep their
     * type color whether or not they sleep, and only the remaining bodies are split into sleeping
     * and awake.
     */
    private Color colorFor( Body body ) {
        if (!body.isActive()) {
            return inactiveColor;
        } else if (body.getType() == BodyDef.BodyType.StaticBody) {
            return staticColor;
        } else if (body.getType() == BodyDef.BodyType.KinematicBody) {
            return kinematicColor;
        } else if (!body.isAwake()) {
            return sleepingColor;
        } else {
            return awakeColor;
        }
    }

    /**
     * Bodies and joints share one Line batch, which must end before the contact Point batch
     * begins, since a ShapeRenderer batch holds one shape type per begin and end pair.
     */
    private void drawWorld( World world ) {
        renderer.begin(ShapeRenderer.ShapeType.Line);

        // Bodies are walked when either outlines or bounds are wanted; drawBody then decides which
        // of the two to draw for each fixture.
        if (drawShapes || drawBodies) {
            Array<Body> bodies = tmpBodies;
            world.getBodies(bodies);

            Iterator<Body> iterator = bodies.iterator();
            while (iterator.hasNext()) {
                Body body = iterator.next();
                // Inactive bodies are skipped unless drawInactive is set; when shown they get
                // inactiveColor.
                if (!body.isActive() && !drawInactive) continue;

                drawBody(body);
            }
        }

        if (drawJoints) {
            Array<Joint> joints = tmpJoints;
            world.getJoints(joints);

            Iterator<Joint> iterator = joints.iterator();
            while (iterator.hasNext()) {
                drawJoint(iterator.next());
            }
        }

        renderer.end();

        if (drawContacts) {
            renderer.begin(ShapeRenderer.ShapeType.Point);

            Array<Contact> colliders = world.getContactList();

            for (Contact contact : colliders) {
                drawContact(contact);
            }

            renderer.end();
        }
    }

    /**
     * Protected so subclasses can change per-body drawing. The velocity line sits inside the
     * fixture loop, so it is drawn once per fixture, and a body without fixtures draws nothing.
     */
    protected void drawBody( Body body ) {
        Transform transform = body.getTransform();

        for (Fixture fixture : body.getFixtureList()) {
            if (drawShapes) {
                drawFixture(fixture, transform, colorFor(body));

                if (drawVelocity) {
                    Vector2 position = body.getPosition();
                    Vector2 velocity = body.getLinearVelocity();

                    // Adding to a copy leaves the vector from getLinearVelocity unchanged; the
                    // line ends where the body would be after one second at this velocity.
                    // Example: position (1, 1) and velocity (2, 0) give a line to (3, 1).
                    drawLine(position, velocity.cpy().add(position), velocityColor);
                }
            }

            if (drawBodies) {
                drawFixtureBounds(fixture, transform);
            }
        }
    }

    @Override
    public void dispose() {
        // Frees only this instance's renderer; the static buffers remain for other instances.
        this.renderer.dispose();
    }

    public void render(World currentWorld, Matrix4 matrix) {
        // The projection must be set before drawWorld begins its batches; it maps world
        // coordinates such as body positions onto the screen.
        renderer.setProjectionMatrix(matrix);

        // Holds the lock from WorldManager.current() across the whole walk of bodies, joints and
        // contacts, and the finally releases it even if drawing throws.
        ReentrantLock lk = WorldManager.current().getCurrentLock();
        lk.lock();

        try {
            drawWorld(currentWorld);
        } finally {
            lk.unlock();
        }
    }
}
