package events.payload.typed;

import events.payload.Payload;
import app.shop.ShopItem;
import app.game.social.SocialConfig;

/**
 * Payload carrying both a shop item and a social config.
 */
public class DualPayload extends Payload {

    private ShopItem handle;
    private SocialConfig config;

    public DualPayload(Object value, SocialConfig config, ShopItem handle, Object... args) {
        super(value, args);
        // Config is assigned before handle; neither is checked for null.
        setConfig(config);
        setHandle(handle);
    }

    public ShopItem getHandle() {
        return handle;
    }

    public SocialConfig getConfig() {
        return config;
    }

    public void setHandle(ShopItem handle) {
        this.handle = handle;
    }

    public void setConfig(SocialConfig config) {
        this.config = config;
    }
}
