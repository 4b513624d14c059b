/*
 * Screen base that wraps a GameStage supplied by the subclass. Each render acts the stage, clears
 * the frame and draws it, and resize, show and hide are forwarded to the stage, which becomes the
 * input processor on show. The screen also collects asset descriptors, CarView and Task
 * dependencies for the AssetSource getters, plus a CheckedInt state that lasts as long as the
 * screen.
 */
package app.screen;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.assets.AssetDescriptor;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.utils.Array;

import app.assets.AssetSource;
import car.render.CarView;
import game.tasks.Task;
import app.ui.widgets2.drawable.ShaderDrawable;
import app.game.core.CheckedInt;

import mobi.sr.lobby.OnlineConfig;

public abstract class BaseScreen implements Screen, AssetSource
{
    /**
     * Built once from OnlineConfig.DEFAULT_LIMIT's value, and getState returns this same instance.
     */
    private final CheckedInt            state     = new CheckedInt(OnlineConfig.DEFAULT_LIMIT.getValue());
    private       ScreenGame            game;
    private       Color                 clearColor;
    private       Array<AssetDescriptor<?>> assets;
    private       Array<CarView>              overlays;
    private       Array<Task>               dialogs;
    private       boolean               disposed;

    public BaseScreen(ScreenGame game)
    {
        this.game = game;
        clearColor = new Color(0, 0, 0f, 1);
        assets = new Array<>();
        overlays = new Array<>();
        dialogs = new Array<>();
        disposed = false;

        // This runs inside the base constructor, so a subclass's own field initializers and
        // constructor body have not yet run when initialize executes.
        initialize();
    }

    public abstract GameStage getStage();

    public abstract void initialize();

    @Override
    public Array<CarView> getFontDeps()
    {
        return overlays;
    }

    public void addAsset(AssetDescriptor<?> descriptor)
    {
        assets.add(descriptor);
    }

    @Override
    public boolean containsFile(String fileName)
    {
        // Linear scan by exact file name: with descriptors for a.png and b.atlas,
        // containsFile("b.atlas") matches on the second entry.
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
    public void dispose()
    {
        // Only the stage is disposed here; the collected assets, overlays and dialogs are not
        // released by this method.
        getStage().dispose();

        disposed = true;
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

    public void addOverlay(CarView overlay)
    {
        overlays.add(overlay);
    }

    @Override
    public void hide()
    {
        getStage().onHide();
    }

    public void addDialog(Task dialog)
    {
        dialogs.add(dialog);
    }

    @Override
    public void pause()
    {
        // Nothing to do
    }

    @Override
    public void resume()
    {
        // Nothing to do
    }

    public InputProcessor getInputProcessor()
    {
        // Stage implements InputProcessor, so the stage itself receives input.
        return getStage();
    }

    public ScreenGame getGame()
    {
        return game;
    }

    public CheckedInt getState()
    {
        return state;
    }

    public void reset()
    {
        ShaderDrawable.initPixmap();
    }

    public boolean isDisposed()
    {
        return disposed;
    }

    @Override
    public void render(float delta)
    {
        // Actors update before the clear and draw, so the frame shows this tick's state.
        getStage().act(delta);

        Gdx.gl.glClearColor(clearColor.r, clearColor.g, clearColor.b, clearColor.a);
        // Both colour and depth are cleared every frame, to the opaque black set in the
        // constructor.
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT | GL20.GL_DEPTH_BUFFER_BIT);

        getStage().draw();
    }

    @Override
    public void resize(int width, int height)
    {
        // Passing true recentres the camera after FixedViewport recomputes the world size.
        getStage().getViewport().update(width, height, true);
        getStage().onResize();
    }

    /**
     * The display turned without a size change, e.g. landscape to reverse landscape: the stage is
     * laid out again for the current window.
     */
    public void onRotationChanged()
    {
        resize(Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
    }

    @Override
    public void show()
    {
        // Input is routed to the stage first, then the viewport is fitted to the current window
        // before onShow runs.
        Gdx.input.setInputProcessor(getInputProcessor());
        getStage().updateViewport();
        getStage().onShow();
        // The fade image is set to 0.7 alpha at once, then faded to 0 over 0.3 s, so each show
        // starts dimmed and then reveals the screen.
        getStage().dimBlackness();
        getStage().hideBlackness();
    }
}
