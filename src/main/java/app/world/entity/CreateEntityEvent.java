/*
 * Event carrying a newly created entity, typed at the caller's side.
 */
package app.world.entity;

public class CreateEntityEvent {
    private BaseEntity entity;

    public CreateEntityEvent(BaseEntity entity) {
        this.entity = entity;
    }

    /**
     * Unchecked cast: the caller chooses T, and a mismatch surfaces as a ClassCastException where
     * the result is assigned.
     */
    public <T extends BaseEntity> T getEntity() {
        return (T) entity;
    }

    @Override
    public String toString() {
        return "CreateEntityEvent{" +
                "entity=" + entity +
                '}';
    }
}
