/*
 * Contract for tasks registered on a world worker: attach to and detach from a worker, update with
 * a time delta, and receive events.
 */
package app.core.tween;

public interface WorldListener {

    void attachWorker(GameObject gameObject);

    void detachWorker();

    boolean update(float delta);

    void handle(Object event);
}
