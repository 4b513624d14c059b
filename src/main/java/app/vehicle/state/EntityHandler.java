package app.vehicle.state;

/**
 * Consumer for state entities
 */
public interface EntityHandler<T extends SyncEntity> {
    /**
     * In QueuedEntityDispatcher, accept only queues and handle forwards at once.
     */
    void accept(T entity);
    void handle(T entity);
}
