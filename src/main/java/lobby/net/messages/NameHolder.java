package lobby.net.messages;

/**
 * Carries one name string, returned exactly as passed, null included.
 */
public class NameHolder {

    private String name;

    public NameHolder(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
