package app.ui.loading;

import com.badlogic.gdx.scenes.scene2d.ui.WidgetGroup;

import app.GameAssets;

/**
 * A WidgetGroup that acts and calls {@link #onTimeUpdate(float)} only while it has actions
 * attached or alwaysAct is set.
 */
public abstract class TimedWidget extends WidgetGroup {

    protected float           elapsed   = 0f;
    protected boolean         alwaysAct = false;
    protected final GameAssets settings;

    public TimedWidget() {
        settings = GameAssets.getInstance();
    }

    @Override
    public void act(float delta) {
        // Skipping super.act also stops children from acting, so child animations advance only
        // while this group has actions or alwaysAct is set.
        if (alwaysAct || hasActions()) {
            super.act(delta);
            onTimeUpdate(settings.getElapsedTime());
        }
    }

    /**
     * Called from act() with the time reported by GameAssets.
     *
     * @param elapsed time reported by GameAssets
     */
    protected abstract void onTimeUpdate(float elapsed);

}
