package game.main.app.controller.tutorial;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Json;
import com.badlogic.gdx.utils.JsonReader;
import com.badlogic.gdx.utils.JsonValue;

import app.GameApp;
import app.asset.TextResource;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;

import net.engio.mbassy.listener.Handler;

/**
 * The tutorial's steps by hub page, read once per login from the tutorial file (an object: page
 * name, then that page's steps). A step's x is its own page id (FirstStartGarageStage starts the
 * first ride after "GoFirstRide"), its y the screen it shows on. A step counts as done once its
 * TutorialInfoEvent is posted: its id is then kept by the player and the server (saveTutorial), which
 * hands it back at login (the player's tutorial ids).
 */
public class TutorialManager {
    private static TutorialManager instance;

    private final Map<String, Array<TutorialInfo>> pages = new LinkedHashMap<>();
    private final Array<TutorialInfo> done = new Array<>();

    public static TutorialManager get() {
        if (instance == null) {
            instance = new TutorialManager();
        }
        return instance;
    }

    /**
     * Drops the instance and its bus subscription (GameApp.releaseStatics, at each login), so the
     * next player's tutorial is read anew and not the steps an earlier player dismissed.
     */
    public static void release() {
        if (instance != null) {
            GameApp.getInstance().getEventBus().unsubscribe(instance);
            instance = null;
        }
    }

    private TutorialManager() {
        TextResource text = GameApp.getInstance().getTutorialById("test_tutorial");
        if (text != null) {
            Json json = new Json();
            for (JsonValue page = new JsonReader().parse(text.getText()).child; page != null; page = page.next) {
                pages.put(page.name, json.readValue(Array.class, TutorialInfo.class, page));
            }
        }
        GameApp.getInstance().getEventBus().subscribe(this);
    }

    /**
     * x is a hub page name (DefaultOverlay) or the x of one of its steps (TutorialOverlay, for the
     * step after it). Returns the first step of that page for screen y not done yet, or null.
     */
    public TutorialInfo find(String x, String y) {
        for (Map.Entry<String, Array<TutorialInfo>> page : pages.entrySet()) {
            if (page.getKey().equals(x) || holds(page.getValue(), x)) {
                for (TutorialInfo step : page.getValue()) {
                    if (Objects.equals(step.y, y) && !done.contains(step, true)
                            && !GameApp.getInstance().getUser().isTutorialDone(step.id)) {
                        return step;
                    }
                }
            }
        }
        return null;
    }

    private static boolean holds(Array<TutorialInfo> steps, String x) {
        for (TutorialInfo step : steps) {
            if (Objects.equals(step.x, x)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Drops every step, so find returns null from now on.
     */
    public void clear() {
        pages.clear();
        done.clear();
    }

    @Handler
    public void onStepDismissed(TutorialInfoEvent event) {
        done.add(event.getInfo());
        GameApp.getInstance().getUser().markTutorialDone(event.getInfo().id);
        GameApp.getInstance().getUserSession().saveTutorial(event.getInfo().id);
    }
}
