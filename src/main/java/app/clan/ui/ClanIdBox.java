/*
 * Immutable holder for a single clan id, set at construction.
 */
package app.clan.ui;

public class ClanIdBox {
    private final long id;

    public ClanIdBox(long id) {
        this.id = id;
    }

    public long getId() {
        return id;
    }
}
