/*
 * Game base that accepts only BaseScreen screens and renders the current one with the frame time
 * capped at 0.1 seconds. After every screen switch it notifies the registered listeners. Like
 * BaseScreen, it keeps asset descriptors and CarView and Task dependencies for the AssetSource
 * getters. render is final, so subclasses change per-frame behaviour by overriding renderScreen.
 */
package app.screen;

import com.badlogic.gdx.Game;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.assets.AssetDescriptor;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.DelayedRemovalArray;

import app.assets.AssetSource;
import car.render.CarView;
import game.tasks.Task;
import app.game.core.GameUtils;

import java.util.Locale;

public abstract class ScreenGame extends Game implements AssetSource
{
    private BaseScreen                                screen;
    private final Array<CarView>                      overlays   = new Array<>();
    private final Array<Task>                         dialogs    = new Array<>();
    private float                                     maxDelta   = 0.1f;
    /**
     * DelayedRemovalArray lets a listener remove itself or another listener during notification,
     * with the removal applied at end().
     */
    private final DelayedRemovalArray<ScreenChangeListener> listeners = new DelayedRemovalArray<>(0);
    private final Array<AssetDescriptor<?>>           assets     = new Array<>();

    @Override
    public Array<CarView> getFontDeps()
    {
        return overlays;
    }

    @Override
    public boolean containsFile(String fileName)
    {
        for (AssetDescriptor ad : assets)
        {
            if (ad.fileName.equals(fileName))
            {
                return true;
            }
        }
        return false;
    }

    @Override
    public Array<Task> getOtherDeps()
    {
        return dialogs;
    }

    @Override
    public Array<AssetDescriptor<?>> getAssets()
    {
        return assets;
    }

    public void addAsset(AssetDescriptor<?> descriptor)
    {
        assets.add(descriptor);
    }

    @Override
    public void create()
    {
        // Nothing to do
    }

    public void addScreenChangeListener(ScreenChangeListener listener)
    {
        listeners.add(listener);
    }

    public void removeScreenChangeListener(ScreenChangeListener listener)
    {
        listeners.removeValue(listener, true);
    }

    protected void notifyScreenChanged(BaseScreen screen)
    {
        // begin defers removals so the loop indices stay valid; listeners added mid-loop are
        // appended and still reached in this pass, because size is read on each iteration.
        listeners.begin();

        for (int i = 0; i < listeners.size; i++)
        {
            listeners.get(i).onScreenChanged(this, screen);
        }

        listeners.end();
    }

    public void renderScreen(float delta)
    {
        if (screen != null)
        {
            // When there is no screen, nothing is rendered, not even a clear.
            screen.render(delta);
        }
    }

    public void setLanguage(String lang)
    {
        // Changes the JVM-wide default locale, then reinitialises the GameUtils formatters.
        Locale.setDefault(new Locale(lang));
        GameUtils.initFormatters();
    }

    @Override
    public final void render()
    {
        // A 0.5 s stall, for example, is passed on as 0.1 s, so one frame never advances the
        // screen by more than 0.1 s.
        renderScreen(Math.min(Gdx.graphics.getDeltaTime(), maxDelta));
    }

    @Override
    public void setScreen(Screen screen)
    {
        // null is allowed and clears the screen; any other type that is not a BaseScreen is
        // rejected before anything changes.
        if (screen != null && !(screen instanceof BaseScreen))
        {
            throw new IllegalArgumentException("screen must be a ScreenBase type");
        }

        // Game.setScreen hides the old screen and then shows and resizes the new one, all before
        // the field is updated and listeners run.
        super.setScreen(screen);

        this.screen = (BaseScreen) screen;

        // Listeners receive the new screen, or null when the screen was cleared.
        notifyScreenChanged(this.screen);
    }
}
