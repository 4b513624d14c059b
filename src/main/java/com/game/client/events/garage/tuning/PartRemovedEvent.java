package com.game.client.events.garage.tuning;

import app.scene.menu.OptionsMenu;

/**
 * Posted when a part is taken out of a tuning slot; the key is the panel that removed it. It is an
 * OptionsMenu, whose SoundManager handler plays the part-removed sound.
 */
public class PartRemovedEvent extends OptionsMenu {

    public PartRemovedEvent(Object key, Object... extraData) {
        super(key, extraData);
    }
}
