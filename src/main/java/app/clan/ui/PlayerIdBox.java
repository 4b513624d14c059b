/*
 * Immutable holder for a single player id, set at construction.
 */
package app.clan.ui;

public class PlayerIdBox {
    private final long id;

    public PlayerIdBox(long id) {
        this.id = id;
    }

    public long getId() {
        return id;
    }
}
