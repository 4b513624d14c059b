package app.camera;

/**
    Holds limits for the camera. 
    Used for orbiting math.
*/
public class CameraLimits {

    /*
        Up / Down tilt bounds checked when orbiting the camera's pitch.
    */
    public float minY = -1000000f;
    /**
     * With these defaults the pitch bounds in GameCamera.orbitPitch are never reached in practice.
     */
    public float maxY = 1000000f;

    /*
     * Orbit rotation speed.
     */
    public float rotationSpeed = 0.1f;
}
