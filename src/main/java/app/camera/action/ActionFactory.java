package app.camera.action;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.utils.Pools;

/**
    Utility class to create various types of camera actions.
    Saves on boilerplate code.
*/
public class ActionFactory {
    
    /**
     * The action may be a reused pooled instance whose progress was reset on free.
     * GameCamera.addAction sets its camera.
     */
    public static CameraAction createFieldOfViewAction(float fieldOfView, float duration, Interpolation interp){
        FieldOfViewAction action = Pools.obtain(FieldOfViewAction.class);
        action.setTargetFov(fieldOfView);
        action.setDuration(duration);
        action.setInterpolation(interp);

        return action;
    }
}
