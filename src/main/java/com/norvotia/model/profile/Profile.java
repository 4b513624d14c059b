package com.norvotia.model.profile;

import com.badlogic.gdx.Preferences;

/**
 * The signed-in user's own display choices, kept in that user's preferences ("SRGame_" plus the
 * user id).
 */
public class Profile {

    private final Preferences preferences;

    public Profile(Preferences preferences) {
        this.preferences = preferences;
    }

    /**
     * Whether car stats without a set bonus are drawn in the highlight colour. Off unless stored.
     */
    public boolean isStatsHighlighted() {
        return preferences.getBoolean("statsHighlighted", false);
    }
}
