package com.game.client.events.garage.tuning;

import events.payload.Payload;

/**
 * Posted when a part is taken out of a tuning slot; the key is the panel that removed it.
 */
public class PartRemovedEvent extends Payload {

    public PartRemovedEvent(Object key, Object... extraData) {
        super(key, extraData);
    }
}
