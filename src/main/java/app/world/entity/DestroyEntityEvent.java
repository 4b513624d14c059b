/*
 * Event naming, by id only, an entity to be destroyed.
 */
package app.world.entity;

public class DestroyEntityEvent {
    private long id;

    /**
     * Carries only the id, so receivers must look the entity up themselves.
     */
    public DestroyEntityEvent(long id) {
        this.id = id;
    }

    public long getId() {
        return id;
    }

    @Override
    public String toString() {
        return "DestroyEntityEvent{" +
                "id=" + id +
                '}';
    }
}
