package app.scene.actions;

import com.badlogic.gdx.utils.Pool;

public class SequenceAction extends ParallelAction {
    private int index = 0;

    /**
     * Advances one child per call. The index moves on only when the current child reports done.
     */
    public boolean act (float delta) {
        // An empty or exhausted sequence reports done at once.
        if (index >= actions.size)
            return true;

        Pool pool = getPool();
        setPool(null); // Ensure this action can't be returned to the pool while executing.
        try {
            if (actions.get(index).act(delta)) {
                if (getActor() == null)
                    return true; // This action was removed.
                if (++index >= actions.size)
                    return true;
            }
            return false;
        } finally {
            setPool(pool);
        }
    }

    public void resetState() {
        super.resetState();
        index = 0;
    }
}
