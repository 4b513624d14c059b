/*
 * One-shot scene2d action that runs a Callback the first time it acts and then reports itself
 * finished.
 */
package app.core.game.screen;

import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.utils.Pool;

import app.ui.widgets2.Callback;

public class CallbackAction extends Action
{
    private Callback callback;
    private boolean ran;
    
    public void setCallback(Callback callback)
    {
        this.callback = callback;
    }
    
    @Override
    public boolean act(float delta)
    {
        // The ran flag limits the callback to one call until restart clears it.
        if (!ran)
        {
            ran = true;
            run();
        }
        // Returning true ends the action right after its first act.
        return true;
    }
    
    @Override
    public void reset()
    {
        // Action.reset also calls restart, so ran is cleared as well as the callback.
        super.reset();
        callback = null;
    }
    
    @Override
    public void restart()
    {
        ran = false;
    }
    
    public void run()
    {
        Pool pool = getPool();
        setPool(null); // Ensure this action can't be returned to the pool while executing.
        try
        {
            if (callback != null)
            {
                callback.execute();
            }
        }
        finally
        {
            setPool(pool);
        }
    }
}
