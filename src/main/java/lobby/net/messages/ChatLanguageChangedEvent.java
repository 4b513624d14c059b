/*
 * Wraps one language string set at construction and returns it as given.
 */
package lobby.net.messages;

public class ChatLanguageChangedEvent {

    private String language;

    public ChatLanguageChangedEvent(String language) {
        this.language = language;
    }

    public String getLanguage() {
        return language;
    }
}
