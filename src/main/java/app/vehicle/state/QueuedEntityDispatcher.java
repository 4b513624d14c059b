/*
 * Buffers entities handed to accept in a concurrent queue and forwards them to the handler on the
 * game context's copied object body. It does so only when flush runs while the context is
 * finished.
 */
package app.vehicle.state;

import app.core.tween.WorldObject;

import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

public abstract class QueuedEntityDispatcher<T extends SyncEntity> implements EntityHandler<T> {
    private Queue<T> queue = new ConcurrentLinkedQueue<T>();

    private WorldObject gameContext;

    public QueuedEntityDispatcher(WorldObject gameContext) {
        this.gameContext = gameContext;
    }

    @Override
    public void accept(T entity) {
        queue.add(entity);
    }

    @Override
    public void handle(T entity) {
        // Without a copied object the entity is dropped, not requeued.
        if(gameContext.copyObject() != null) {
            ((EntityHandler) gameContext.copyObject().getBody()).handle(entity);
        }
    }

    // Queued entities are only dispatched once the context reports it is finished.
    public void flush() {
        if(gameContext.isFinished()) {
            while(queue.peek() != null) {
                handle(queue.poll());
            }
        }
    }
}
