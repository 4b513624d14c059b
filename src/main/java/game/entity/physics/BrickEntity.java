/*
 * Simulates one destructible prop as a dynamic Box2D body built from a PropDefinition and reports
 * its pose to an EntityState. beginContact lowers health according to the prop's destruct type and
 * whether the other body is a RoadTrack. update then ticks the countdown and destroys the body
 * once health is at or below zero, so removal waits for the next update after the fatal contact.
 */
package game.entity.physics;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.CircleShape;
import com.badlogic.gdx.physics.box2d.Contact;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.Manifold;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.physics.box2d.Shape;
import com.badlogic.gdx.physics.box2d.World;

import app.core.tween.Box2DWorldWorker;
import app.messages.Sections;
import app.track.boundary.RoadTrack;
import app.util.MiscUtils;
import app.physics.ContactListener;
import app.physics.ObjectType;
import app.physics.UserDataFactory;

public class BrickEntity implements ContactListener {
    /**
     * Counts down while running; on reaching zero or below it calls the callback and reloads the
     * full duration, so it repeats unless the callback stops it. A new timer is not running until
     * restart.
     */
    private static class CountdownTimer {

        interface Callback {

            void onExpired();

        }

        private float duration;
        private float remaining;
        private boolean running;

        private Callback callback;

        public CountdownTimer(float duration) {
            this.duration = duration;
            this.remaining = duration;
        }

        public void setCallback(Callback callback) {
            this.callback = callback;
        }

        public void setDuration(float duration) {
            this.duration = duration;
            this.remaining = duration;
        }

        public CountdownTimer restart() {
            setDuration(duration);
            this.running = true;
            return this;
        }

        public void stop() {
            this.running = false;
        }

        public void tick(float dt) {
            if (running) {
                this.remaining -= dt;
                // Overshoot is dropped: with 0.01 remaining and dt 0.016, remaining becomes
                // -0.006, the callback fires and remaining is reset to exactly the duration.
                if (remaining <= 0.0F) {
                    if (callback != null) {
                        callback.onExpired();
                    }

                    this.remaining = duration;
                }
            }
        }

    }

    /**
     * Health lost per unit of contact weight, shared by all bricks; each contact passes 1.0, so
     * one qualifying hit takes 0.1, e.g. health 0.3 falls to about 0.2.
     */
    private static float destructionRate;
    private PropDefinition params;
    private Body body;
    private long id;
    private Box2DWorldWorker container;
    private CountdownTimer destructTimer;
    private Fixture fixture;
    private float health;
    private boolean landed;
    private World world;
    private boolean destroyed;
    private CountdownTimer.Callback onCountdownEnd;

    static {
        destructionRate = 0.1f;
    }

    public BrickEntity(World world, PropDefinition definition, Box2DWorldWorker container, long id) {
        // Stops the timer on expiry, so each restart gives one countdown rather than a repeating
        // one; nothing else reacts to it here.
        this.onCountdownEnd = new CountdownTimer.Callback() {
            @Override
            public void onExpired() {
                destructTimer.stop();
            }
        };

        this.body = null;
        this.fixture = null;
        this.destroyed = false;
        this.destructTimer = new CountdownTimer(5.0f);
        this.landed = false;
        this.health = 1.0f;

        this.destructTimer.setCallback(onCountdownEnd);
        this.id = id;
        // Health starts at the definition's scale, replacing the 1.0 set above, so a higher scale
        // survives more hits.
        this.health = definition.getScale();
        this.container = container;
        this.destroyed = false;
        this.world = world;
        // params is a copy made through the message round trip, so later edits to the caller's
        // definition do not reach this brick; createBody still reads position, physics values,
        // group index and priority from the passed definition, while sizes come from params.
        this.params = definition.copy();

        createBody(definition);
    }

    /**
     * Only DESTRUCT_ON_GROUND props lose health here; solid props also get contact state -3 on
     * their fixture, and landed is set for every destruct type.
     */
    private void applyGroundDamage(float x) {
        if (params.getDestructType() == Sections.DestructType.DESTRUCT_ON_GROUND) {
            this.health -= BrickEntity.destructionRate * x;
        }

        if (params.isSolid()) {
            ((UserDataFactory.ContactData) this.fixture.getUserData()).state = -3;
        }

        this.landed = true;
    }

    /**
     * Only DESTRUCT_ALL props lose health from contacts with bodies that are not a RoadTrack;
     * NO_DESTRUCT props never lose health in either method.
     */
    private void applyAllDamage(float x) {
        if (params.getDestructType() == Sections.DestructType.DESTRUCT_ALL) {
            this.health -= BrickEntity.destructionRate * x;
        }

    }

    /**
     * When hasBody is false no body or fixture is created, both stay null and writeState falls
     * back to the definition's position; the shape is disposed either way since it is only needed
     * until createFixture.
     */
    private void createBody(PropDefinition definition) {
        Sections.ShapeType shapeType = definition.getShapeType();
        Shape shape;

        switch (shapeType) {
            case BOX:
                shape = createBoxShape();
                break;
            case CIRCLE:
                shape = createCircleShape();
                break;
            default:
                throw new IllegalStateException("Unknown primitive type!");
        }

        BodyDef bd = new BodyDef();
        bd.position.set(new Vector2(definition.getX(), definition.getY()));
        bd.type = BodyDef.BodyType.DynamicBody;

        FixtureDef fixtureDef = new FixtureDef();
        fixtureDef.shape = shape;
        fixtureDef.density = definition.getDensity();
        fixtureDef.friction = definition.getFriction();
        fixtureDef.restitution = definition.getRestitution();

        if (definition.hasBody()) {
            this.body = world.createBody(bd);
        }

        if (this.body != null) {
            this.body.setUserData(this);
            this.fixture = this.body.createFixture(fixtureDef);
            this.fixture.setUserData(UserDataFactory.ContactData.create(definition.getGroupIndex(), definition.getPriority()));
        }

        shape.dispose();
    }

    private Shape createBoxShape() {
        float width = params.getWidth();
        float height = params.getHeight();

        PolygonShape polygon = new PolygonShape();
        // setAsBox takes half-extents, so a 2 by 1 prop gives 1 by 0.5, centred on the body origin
        // with no rotation.
        polygon.setAsBox((width * 0.5f), (height * 0.5f), new Vector2(0.0F, 0.0F), 0.0F);
        MiscUtils.validateArea(polygon);

        return polygon;
    }

    private Shape createCircleShape() {
        float width = params.getWidth();
        float height = params.getHeight();

        // Radius is half the mean of width and height: width 2 and height 4 give a mean of 3 and a
        // radius of 1.5.
        float radius = (width + height) * 0.5F;
        Shape circle = new CircleShape();
        circle.setRadius((radius * 0.5F));

        return circle;
    }

    public boolean isAlive() {
        return !this.destroyed;
    }

    @Override
    public void beginContact(Contact contact, Fixture fixture) {
        if (this.destroyed) {
            return;
        }

        // The fixture passed in belongs to the other body; a RoadTrack user data counts as ground
        // contact, which also restarts the countdown.
        Body otherBody = fixture.getBody();
        Object user = otherBody.getUserData();

        if (user instanceof RoadTrack) {
            applyGroundDamage(1.0f);
            this.destructTimer.restart();
        } else {
            applyAllDamage(1.0f);
        }
    }

    public boolean isCollidable() {
        return !this.destroyed;
    }

    @Override
    public ObjectType getType() {
        return ObjectType.BRICK;
    }

    public void destroy() {
        this.destroyed = true;

        // Nulling body makes repeated destroy calls skip destroyBody.
        if (this.body != null) {
            world.destroyBody(this.body);
            this.body = null;
        }

    }

    public void writeState(EntityState entityState) {
        if (!this.destroyed) {
            if (this.body == null) {
                entityState.setX(params.getX());
                entityState.setY(params.getY());
                entityState.setAngle(0.0f);
                entityState.setActive(false);
            } else {
                entityState.setX(this.body.getPosition().x);
                entityState.setY(this.body.getPosition().y);
                // Box2D angles are radians; this converts to degrees, e.g. π/2 becomes 90.
                entityState.setAngle((float) (this.body.getAngle() * 180.0F / Math.PI));
                // Marked active once health has reached zero, before update destroys the body.
                entityState.setActive(health <= 0.0F);
            }

            entityState.setLanded(landed);
            entityState.setWidth(params.getWidth());
            entityState.setHeight(params.getHeight());
        }
    }

    public boolean isDestroyed() {
        return this.destroyed;
    }

    public void update(float dt) {
        this.destructTimer.tick(dt);

        // Health is clamped to zero and the body removed once; later updates only tick the timer
        // since destroyed is then set.
        if (health <= 0.0F && !destroyed) {
            this.health = 0.0F;
            destroy();
        }
    }

    public boolean isUpdatable() {
        return !this.destroyed;
    }


    @Override
    public void preSolve(Contact contact, Fixture fixture, Manifold manifold) {
    }

    @Override
    public void endContact(Contact contact, Fixture fixture) {
    }

}
