/*
 * Holds a one-way boolean that starts false and stays true once markSet runs.
 */
package lobby.net.messages;

public class Flag {

    private boolean set = false;

    public boolean isSet() {
        return set;
    }

    public void markSet() {
        set = true;
    }

}
