/*
 * Holds four vehicle parts and, on each update, sorts a copy of them by squared distance from a
 * camera and trims it to the three nearest. The comparator reads each part's getPosition and
 * shares the outer scratch vector, so sorting must run on one thread.
 */
package car.render;

import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.utils.Array;

import java.util.Comparator;

/**
 * Class managing a list of wheels. Sorts the wheels by distance to the camera and keeps
 * the three nearest ones for rendering.
 */
public class WheelRenderList {
    /**
     * Its transform is inverted into inverseCar on each update.
     */
    private CarView carView;
    private CameraDistanceComparator distanceComparator;
    private Array<VehiclePart> parts = new Array<>();
    private ViewportState viewport;
    private Array<VehiclePart> visibleParts = new Array<>();
    private Matrix4 inverseCar = new Matrix4();
    private Vector3 tmpVector = new Vector3();

    /**
     * The parts are stored in the order given; Array.sort is stable, so parts at equal distances
     * keep this order.
     */
    public WheelRenderList(CarView carView, VehiclePart fl, VehiclePart fr, VehiclePart rl, VehiclePart rr) {
        this.carView = carView;
        parts.clear();

        parts.add(fl);
        parts.add(fr);
        parts.add(rl);
        parts.add(rr);

        distanceComparator = new CameraDistanceComparator();
        viewport = new ViewportState();
    }

    /**
     * Returns the live array, whose contents are replaced on each update.
     */
    public Array<VehiclePart> getVisibleParts() {
        return visibleParts;
    }

    /**
     * @param camera camera the parts are sorted by
     */
    public void update(Camera camera) {
        // The camera must be set before sorting, because the comparator reads it.
        distanceComparator.setCamera(camera);

        visibleParts.clear();
        visibleParts.addAll(parts);
        visibleParts.sort(distanceComparator);

        inverseCar.set(carView.getTransform()).inv();

        // With four parts exactly the farthest one is dropped, leaving the three nearest in
        // ascending distance.
        while (visibleParts.size > 3)
            visibleParts.removeIndex(visibleParts.size - 1);
    }

    private class ViewportState {
        private float x;
        private float y;
        private float width;
        private float height;
        private float cameraX;
        private float cameraY;

        private Vector3 vector1;
        private Vector3 vector2;
        private Vector3 vector3;
        private Vector3 vector4;
        private Vector3 vector5;
        private Vector3 vector6;

        public ViewportState() {
            vector1 = new Vector3();
            vector2 = new Vector3();
            vector3 = new Vector3();
            vector4 = new Vector3();
            vector5 = new Vector3();
            vector6 = new Vector3();
        }

        @Override
        public String toString() {
            return "x=" + x +
                    ", y=" + y +
                    ", width=" + width +
                    ", height=" + height +
                    ", cameraX=" + cameraX +
                    ", cameraY=" + cameraY;
        }
    }

    private class CameraDistanceComparator implements Comparator<VehiclePart> {
        private Camera camera;

        /**
         * Squared length avoids a square root and keeps the same order; with no camera every part
         * scores 0, so the stable sort leaves the order unchanged.
         */
        private float distanceSq(VehiclePart e) {
            if (camera == null) return 0;
            tmpVector.set(e.getPosition());
            tmpVector.sub(camera.position);
            return tmpVector.len2();
        }

        @Override
        public int compare(VehiclePart o1, VehiclePart o2) {
            float d1 = distanceSq(o1);
            float d2 = distanceSq(o2);
            // If a distance is NaN, neither test holds and the parts compare as equal.
            if (d1 < d2) return -1;
            if (d1 > d2) return 1;
            return 0;
        }

        /**
         * Returns itself so a call can be chained.
         */
        public CameraDistanceComparator setCamera(Camera camera) {
            this.camera = camera;
            return this;
        }
    }
}
