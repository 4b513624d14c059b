package app.camera.action;

import com.badlogic.gdx.utils.Pool;

import app.camera.GameCamera;

/**
    Interface for camera actions.
    Used to handle changing camera behaviors, on an offset of a camera's state.

    ex: fov action.
*/
public interface CameraAction extends Pool.Poolable{

    /**
     * Returns the action to its pool. ActionManager calls it only after dropping the action from
     * its list.
     */
    public void free();

    /**
        Updates the camera behavior with some delta value.
        Returns true once the action is finished.
    */
    public boolean act(float delta);

    /*
        Called during initialization.
    */
    public void begin();

    /*
        Sets the camera for the camera behavior.
    */
    public void setCamera(GameCamera camera);

    /*
        Called when the action finishes or is cleared.
    */
    public void end();

    /**
        Updates the camera with some progess value.
    */
    public void update(float progress);
}
