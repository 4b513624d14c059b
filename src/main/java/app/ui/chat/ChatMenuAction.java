package app.ui.chat;

/**
 * Actions offered in the chat popups; each names the locale key of its button label.
 */
public enum ChatMenuAction {
    CHANNEL_RENAME("L_CHAT_MENU_CHANNEL_RENAME"),
    CHANNEL_REMOVE("L_CHAT_MENU_CHANNEL_REMOVE"),
    CHAT_ANSWER("L_CHAT_MENU_ANSWER"),
    CHAT_PRIVATE("L_CHAT_MENU_PRIVATE"),
    CHAT_RACE("L_CHAT_MENU_RACE"),
    CHAT_INVITE("L_CHAT_MENU_INVITE_TO_CLAN"),
    CHAT_ONLINE("L_CHAT_MENU_ONLINE"),
    CHAT_TUG_OF_WAR("L_CHAT_MENU_TUG_OF_WAR"),
    CHAT_REPORT("L_CHAT_MENU_REPORT"),
    CHAT_BAN("L_CHAT_MENU_BAN");

    private final String localeKey;

    ChatMenuAction(String localeKey) {
        this.localeKey = localeKey;
    }

    public String getLocaleKey() {
        return localeKey;
    }
}
