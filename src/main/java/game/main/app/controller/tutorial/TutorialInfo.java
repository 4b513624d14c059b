package game.main.app.controller.tutorial;

/**
 * One tutorial step: the page and screen it belongs to (x and y), the texts and the backdrop
 * sprite it shows, and how the overlay places them.
 */
public class TutorialInfo {
    /**
     * The tutorial id the player keeps once the step is dismissed (saveTutorial; the player's tutorial ids).
     */
    public int id;
    public String x;
    public String y;
    public String titleKey;
    public String bodyKey;
    public String spriteName;
    public boolean showBackdrop;
    public boolean backdropOnRight;
    public boolean messageAtTop;
    /**
     * Set on the last step: dismissing it ends the tutorial.
     */
    public boolean resetOnRefresh;
}
