/*
 * Base table for screens driven by a presenter. When the table is put on a stage, setStage hands
 * it to the presenter through attach, and the presenter then calls back through the Listener
 * methods. onOpen shows the stage's overlay, onClose hides it, and onError routes exceptions to
 * the stage. The stage is cast to HubScreen, so these tables only work on a HubScreen.
 */
package app.ui.screen;

import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Table;

import app.error.GameException;
import app.game.core.GuardedTask;
import app.stage.HubScreen;
import app.util.Task;
import net.ixvevel.Packet;

public abstract class BaseScreen<T extends Presenter> extends Table
        implements Presenter.Listener
{
    protected final T presenter;

    public BaseScreen(T presenter)
    {
        this.presenter = presenter;
    }

    @Override
    public void onOpen()
    {
        HubScreen stage = gameStage();
        if (stage != null)
        {
            stage.showOverlay(null);
        }
    }

    @Override
    public void onError(Exception e)
    {
        Stage stage = this.getStage();
        if (stage != null)
        {
            // A GameException goes to showError with false as its second argument; any other
            // exception goes to reportError. Nothing is reported while the table is off stage.
            if (e instanceof GameException)
            {
                gameStage().showError((GameException) e, false);
            }
            else
            {
                gameStage().reportError(e);
            }
        }
    }

    protected GuardedTask wrapRequest(Task.ValueCallback<Packet> executor)
    {
        // Only onSuccess is overridden, so the packet reaches the executor and all other outcomes
        // keep GuardedTask's own handling for the stage captured now.
        return new GuardedTask(gameStage())
        {
            @Override
            public void onSuccess(Packet packet)
            {
                executor.accept(packet);
            }
        };
    }

    @Override
    public void onClose()
    {
        HubScreen stage = gameStage();
        if (stage != null)
        {
            stage.hideOverlay();
        }
    }


    protected HubScreen gameStage()
    {
        return (HubScreen) getStage();
    }

    @Override
    protected void setStage(Stage stage)
    {
        // The superclass call comes first so gameStage() already returns the new stage if the
        // presenter calls back during attach. Attach runs on every non-null stage, so re-adding
        // the table attaches again, and removal does not detach.
        super.setStage(stage);
        if (stage != null)
        {
            T presenter1 = this.presenter;
            if (presenter1 != null)
            {
                presenter1.attach(this);
            }
        }
    }

}
