/*
 * Runs a list of child actions side by side on one actor and finishes when all of them have
 * finished. The actor is passed down to each child, and reset empties the list.
 */
package app.scene.actions;

import app.sound.music.VolumeMusic;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Pool;

public class ParallelAction extends Action {
    Array<Action> actions = new Array(4);

    private boolean complete = false;

    /**
     * Runs every child each call and reports done once all of them are.
     */
    public boolean act (float delta) {
        if (complete)
            return true;
        // Assumed done until a child reports it is still running; once it is true, later calls
        // return at once until resetState.
        complete = true;
        Pool pool = getPool();
        setPool(null); // Ensure this action can't be returned to the pool while executing.
        try {
            Array<Action> actions = this.actions;
            for (int i = 0, n = actions.size; i < n && getActor() != null; i++) {
                Action currentAction = actions.get(i);
                // Children whose actor was cleared are skipped and count as finished.
                if (currentAction.getActor() != null && !currentAction.act(delta))
                    complete = false;
                if (getActor() == null)
                    return true; // This action was removed.
            }
            return complete;
        } finally {
            setPool(pool);
        }
    }

    public void resetState() {
        complete = false;
        Array<Action> actions = this.actions;
        for (int i = 0, n = actions.size; i < n; i++)
            actions.get(i).resetState();
    }

    public void setActor (VolumeMusic newActor) {
        Array<Action> actions = this.actions;
        for (int i = 0, n = actions.size; i < n; i++)
            actions.get(i).setActor(newActor);
        // Children are updated first because super.setActor(null) may free this action to its
        // pool, and the pool's reset clears the list.
        super.setActor(newActor);
    }

    public void addActions (Action... newActions) {
        actions.addAll(newActions);
        VolumeMusic actor = getActor();
        if (actor != null) {
            // Only done when an actor is already set; otherwise setActor hands it over later.
            for (Action action : newActions)
                action.setActor(actor);
        }
    }

    public void reset () {
        super.reset();
        actions.clear();
    }
}
