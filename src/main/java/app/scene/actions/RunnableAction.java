/*
 * Calls run exactly once and reports finished on that same act call; resetState or reset arms it
 * again.
 */
package app.scene.actions;

import com.badlogic.gdx.utils.Pool;

public abstract class RunnableAction extends Action {
    private boolean ran = false;

    public boolean act (float delta) {
        Pool pool = getPool();
        setPool(null); // Ensure this action can't be returned to the pool inside the runnable.
        try {
            if (!ran) {
                ran = true;
                run();
            }
        } finally {
            setPool(pool);
        }
        // Returns true even on later calls, so a sequence moves past it at once.
        return true;
    }

    public void resetState() {
        super.resetState();

        ran = false;
    }

    public abstract void run ();

    public void reset () {
        super.reset();
        ran = false;
    }
}
