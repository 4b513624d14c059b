/*
 * Base for car parts that live in the Box2D world, holding the game context, parent vehicle, event
 * bus and a flip flag fixed at construction. The ready flag is what isAttached reports, and
 * getPhysicsWorld fetches the Box2D world from the context on each call.
 */
package app.vehicle.wheel2;

import com.badlogic.gdx.physics.box2d.World;

import net.engio.mbassy.bus.MBassador;

import app.core.listeners.ListenerList;
import app.core.tween.GameObject;
import app.core.tween.WorldEvent;
import app.car.Vehicle2;

public abstract class PhysicsEntity extends ListenerList implements Part {
    private final boolean flipped;
    private GameObject context = null;
    private Vehicle2 parent = null;
    private boolean ready = false;
    private boolean active = false;
    private MBassador<WorldEvent> bus;

    public PhysicsEntity(GameObject context, Vehicle2 parent, MBassador<WorldEvent> bus) {
        // Copies the parent's flip state once, so parent must be non-null and later flips of the
        // parent are not seen.
        this(context, parent, bus, parent.isFlipped());
    }

    public void setReady(boolean ready) {
        this.ready = ready;
    }

    @Override
    public MBassador<WorldEvent> getEventBus() {
        return bus;
    }

    @Override
    public Vehicle2 getParent() {
        return parent;
    }

    @Override
    public boolean isFlipped() {
        return flipped;
    }

    @Override
    public GameObject getWorld() {
        return context;
    }

    @Override
    public boolean isAttached() {
        return ready;
    }

    public World getPhysicsWorld() {
        return context.getWorld();
    }

    public PhysicsEntity(GameObject context, Vehicle2 parent, MBassador<WorldEvent> bus, boolean flipped) {
        this.context = context;
        this.parent = parent;
        this.bus = bus;
        this.flipped = flipped;
    }


}
