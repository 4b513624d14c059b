/*
 * Payload that carries either a ShopCatalog or a SocialException next to its value. Each
 * constructor sets only one of them, so the other getter returns null until its setter is called.
 */
package events.payload.typed;

import events.payload.Payload;
import app.shop.ShopCatalog;
import social.auth.SocialException;

public class EffectPayload extends Payload {

    private ShopCatalog handle;
    private SocialException config;

    /**
     * The static type of the second argument decides which constructor applies.
     */
    public EffectPayload(Object value, ShopCatalog handle, Object... args) {
        super(value, args);
        setHandle(handle);
    }

    public EffectPayload(Object value, SocialException config, Object... args) {
        super(value, args);
        setConfig(config);
    }

    public ShopCatalog getHandle() {
        return handle;
    }

    public SocialException getConfig() {
        return config;
    }

    public void setHandle(ShopCatalog handle) {
        this.handle = handle;
    }

    public void setConfig(SocialException config) {
        this.config = config;
    }
}
