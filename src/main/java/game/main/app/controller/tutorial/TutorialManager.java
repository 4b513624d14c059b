package game.main.app.controller.tutorial;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Json;

import app.GameApp;
import app.asset.TextResource;

import java.util.Objects;

import net.engio.mbassy.listener.Handler;

/**
 * The tutorial's steps, read once from the tutorial file. A step counts as done once its
 * TutorialInfoEvent is posted; find returns the first step of a page and screen not done yet.
 */
public class TutorialManager {
    private static TutorialManager instance;

    private final Array<TutorialInfo> steps = new Array<>();
    private final Array<TutorialInfo> done = new Array<>();

    public static TutorialManager get() {
        if (instance == null) {
            instance = new TutorialManager();
        }
        return instance;
    }

    private TutorialManager() {
        TextResource text = GameApp.getInstance().getTutorialById("test_tutorial");
        if (text != null) {
            steps.addAll(new Json().fromJson(Array.class, TutorialInfo.class, text.getText()));
        }
        GameApp.getInstance().getEventBus().subscribe(this);
    }

    /**
     * Returns null when the page and screen have no step left.
     */
    public TutorialInfo find(String x, String y) {
        for (TutorialInfo step : steps) {
            if (Objects.equals(step.x, x) && Objects.equals(step.y, y) && !done.contains(step, true)) {
                return step;
            }
        }
        return null;
    }

    /**
     * Drops every step, so find returns null from now on.
     */
    public void clear() {
        steps.clear();
        done.clear();
    }

    @Handler
    public void onStepDismissed(TutorialInfoEvent event) {
        done.add(event.getInfo());
    }
}
