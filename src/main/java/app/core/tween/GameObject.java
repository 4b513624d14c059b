/*
 * Declares the contract for a runnable world object. It exposes a physics World, a scene value,
 * components, an event bus, a lock and a set of Updatable callbacks. It also carries lifecycle
 * controls (start, stop, pause, play, reset) and timing controls (time scale, speed, deadline,
 * timestamp). Updatables are added and removed through addUpdatable and removeUpdatable, and
 * advance takes a time delta. Because it extends Runnable, implementations also supply run(). The
 * nested Pair is a plain holder of two values.
 */
package app.core.tween;

import com.badlogic.gdx.physics.box2d.World;

import app.game.core.CheckedInt;
import app.messages.CarProto;
import app.track.boundary.Ground;

import java.util.List;
import java.util.concurrent.locks.ReentrantLock;

import mobi.sr.lobby.Endpoint;

import net.engio.mbassy.bus.MBassador;

public interface GameObject extends Runnable
{
    float getDuration();

    WorldObject newComponent(WorldMessageCodec codec);

    void addComponent(WorldObject component);

    void setScene(CheckedInt scene);

    int slotOf(WorldListener listener);

    void setTimeScale(float timeScale);

    float getTimeScale();

    Endpoint getEndpoint();

    MBassador<WorldEvent> getEventBus();

    ReentrantLock getLock();

    void flush();

    CheckedInt getScene();

    World getWorld();

    void addUpdatable(Updatable tween);

    boolean isActive();

    void reset();

    boolean hasLayer(int layer);

    void removeUpdatable(Updatable tween);

    int getId();

    Ground getLoader();

    void setTimestamp(long timestamp);

    WorldObject findComponent(long id);

    void advance(float delta);

    void setActive(boolean active);
    GameObject withContext(EndpointConfig context);
    void setDeadline(long deadline);

    boolean isRunning();

    void start();

    void stop();

    void sendMessage(int type, Object data);

    void setMuted(boolean mute);

    List<WorldObject> findAll(CarProto.Filter2 worldObjectFilter2);

    /**
     * Callback registered through addUpdatable and unregistered through removeUpdatable; update
     * receives a float time delta.
     */
    interface Updatable
    {
        void update(float delta);
    }

    /**
     * Pair of two values of types T and U.
     */
    class Pair<T, U>
    {
        /**
         * First member of Pair.
         */
        T first;

        /**
         * Second member of Pair.
         */
        U second;

        /**
         * Main Pair constructor.
         * @param first first
         * @param second second
         */
        Pair(T first, U second)
        {
            // Both references are stored exactly as given, and nulls are accepted.
            this.first = first;
            this.second = second;
        }

        @Override
        public String toString()
        {
            // Null members print as the text null through string concatenation, for example
            // Pair{first=1, second=null}.
            return "Pair{" +
                    "first=" + first +
                    ", second=" + second +
                    '}';
        }
    }

    void setSpeed(float speed);

    void pause();

    void play();
}
