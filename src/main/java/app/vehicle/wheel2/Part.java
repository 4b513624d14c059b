/*
 * Base contract of every vehicle part: its event bus, owning Vehicle2, world and position,
 * attachment state, and listener registration inherited from ListenerRegistry.
 */
package app.vehicle.wheel2;

import com.badlogic.gdx.math.Vector2;

import app.car.Vehicle2;
import app.core.listeners.ListenerRegistry;
import app.core.tween.GameObject;
import app.core.tween.WorldEvent;

import net.engio.mbassy.bus.MBassador;

public interface Part
	extends ListenerRegistry {

	public MBassador<WorldEvent> getEventBus();

	public Vehicle2 getParent();

	public Vector2 getPosition();

	@Deprecated
	public boolean isFlipped();

	public GameObject getWorld();

	public boolean isAttached();

}
