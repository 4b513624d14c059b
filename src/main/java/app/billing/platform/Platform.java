package app.billing.platform;

/**
 * The ways a player logs in: a social or store account, a device id, or the offline demo.
 */
public enum Platform {
    DIRECT,
    DEMO,
    DEBUG,
    GPGS,
    FB,
    VK,
    HWID,
    STEAM;

    /**
     * The platform named by the code, in any case; DEBUG for an unknown code.
     */
    public static Platform fromCode(String code) {
        for (Platform p : values()) {
            if (p.name().equalsIgnoreCase(code)) {
                return p;
            }
        }
        return DEBUG;
    }
}
