package app.camera.action;

import java.util.ArrayList;
import java.util.List;

import app.camera.GameCamera;

/*
    Manages camera actions.
    When a camera action needs to be done, it will be added to this class.
    An action is removed if its finished.
*/

public class ActionManager {
    /**
     * finished buffers completed actions, so actions is not modified while advance iterates it.
     */
    private List<CameraAction> actions, finished;
    private GameCamera camera;

    public ActionManager(GameCamera camera) {
        actions = new ArrayList<>();
        finished = new ArrayList<>();
        this.camera = camera;
    }

    /*
        Removes finished camera actions from the manager, and frees them for the pool.
    */
    private void removeFinished() {
        CameraAction action;

        // remove and free from one loop to another.
        for(int i=0; i< finished.size(); i++) {
            action = finished.get(i);
            actions.remove(action);
            // Removes each buffered action first, so a freed action is never acted on again.
            action.free(); // note: you should never call free unless you remove
        }

        finished.clear();
    }

    /*
        Advances the action state of each camera action in the list.

    */
    public void advance(float delta) {
        CameraAction action = null;
        for(int i = 0; i < actions.size(); i++) {
            // An action that finishes is acted on once more only if it is still listed, which
            // removeFinished prevents.
            action = actions.get(i);

            if(action.act(delta)) {
                finished.add(action);
            }
        }

        removeFinished(); // cleanup, and free actions from the pool
    }

    /*
        Adds an action to the manager, and start processing it.
    */
    public void add(CameraAction action) {
        // Allows one action per class. Because of isAssignableFrom, an existing subclass instance
        // also blocks the add.
        CameraAction current = findAction(action.getClass()); // only add action if one isnt already set.
        if(current == null) {
            this.actions.add(action);
        }
    }

    /*
        Clears all camera actions on the manager.
    */
    public void clear() {
        CameraAction action = null;

        for(int i= 0; i < actions.size(); i++) {
            action = actions.get(i);
            // end and free run on every action, whether finished or not, before the list is
            // emptied.
            action.end(); // stop and free.
            action.free();
        }

        actions.clear();
    }

    /*
        Attemps to find an action in the current list of camera actions.
    */
    public CameraAction findAction(Class<? extends CameraAction> actionToFind) {
        CameraAction action  = null;
        for(int i=0; i< actions.size(); i++) {
            action = actions.get(i);

            // Matches the requested class and any subclass of it.
            if(actionToFind.isAssignableFrom(action.getClass())) {
                return action;
            }
        }

        return null;
    }
}
