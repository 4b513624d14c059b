package game.main.app.controller.tutorial;

/**
 * Posted when the player dismisses a tutorial step.
 */
public class TutorialInfoEvent {
    private final TutorialInfo info;

    public TutorialInfoEvent(TutorialInfo info) {
        this.info = info;
    }

    public TutorialInfo getInfo() {
        return info;
    }
}
