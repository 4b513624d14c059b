package game.racing.model.quests;

/**
 * A quest of the player. Listeners registered with the player hear when one starts and when one
 * is completed.
 */
public class Quest {

    public interface Listener {
        void onStarted(Quest quest);

        void onCompleted(Quest quest);
    }
}
