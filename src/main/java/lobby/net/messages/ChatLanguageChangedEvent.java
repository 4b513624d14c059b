package lobby.net.messages;

/**
 * Carries one name string, returned exactly as passed, null included.
 */
public class ChatLanguageChangedEvent {

    private String name;

    public ChatLanguageChangedEvent(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
