/*
 * A notice published on the global bus when activation or destroyWorld changes a worker's world.
 * It carries the worker ID and whether the world was created or destroyed.
 */
package app.core.tween;

public class WorldManagerEvent {

    public enum Type {
        WORLD_CREATED,
        WORLD_DESTROYED
    }

    private int workerId;
    private Type type;

    public WorldManagerEvent(int workerId, Type type) {
        this.workerId = workerId;
        this.type = type;
    }

    @Override
    public String toString() {
        return "WorldManagerEvent{" +
                "workerId=" + workerId +
                ", type=" + type +
                '}';
    }
}
