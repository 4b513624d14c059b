/*
 * Holds a ShopItem and a SocialException next to the value. Both are set in the constructor and
 * can be replaced later through the public setters.
 */
package events.payload.typed;

import events.payload.Payload;
import app.shop.ShopItem;
import social.auth.SocialException;

/**
 * Payload carrying both a shop item and a social error.
 */
public class DualPayload extends Payload {

    private ShopItem handle;
    private SocialException config;

    public DualPayload(Object value, ShopItem handle, SocialException config, Object... args) {
        super(value, args);
        // No null check is made, so either getter returns null if null was passed here.
        setConfig(config);
        setHandle(handle);
    }

    public ShopItem getHandle() {
        return handle;
    }

    public SocialException getConfig() {
        return config;
    }

    public void setHandle(ShopItem handle) {
        this.handle = handle;
    }

    public void setConfig(SocialException config) {
        this.config = config;
    }
}
