/*
 * Classifies which side the camera sees from its x/z position, or None for up/down views.
 */
package app.ui.paint.decal.panel;

import com.badlogic.gdx.math.Vector3;

import app.camera.GameCamera;

enum ViewSide {
    None,        //up/down
    Left,
    Right,
    Back,
    Front;

    static ViewSide sideOf(GameCamera gameCamera, boolean isUpDown) {
        if(isUpDown) {
            return None;
        }


        Vector3 target = gameCamera.position;
        float dx = target.x;
        float dz = target.z;
        if(dx == 0) {
            return dz < 0 ? Left : Right;
        }

        // A ratio above 0.5 means the position lies mostly along z: (2,·,1.5) gives 0.75, Right;
        // (4,·,1) gives 0.25, Front.
        float deviationZX = Math.abs(dz / dx);
        if(deviationZX > 0.5) {
            return dz < 0 ? Left : Right;
        } else {
            return dx > 0 ? Front : Back;
        }
    }
}
