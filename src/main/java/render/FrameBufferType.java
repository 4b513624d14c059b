package render;

/**
 * Keys for the GameRenderContext frame buffer map. A key with no registered buffer yields null.
 */
public enum FrameBufferType {
	FBO_ODD,
	FBO_EVEN,
	FBO_DEPTH,
	FBO_BRIGHT_OBJECTS,
	FBO_DISTANCE,
	FBO_POST_EFFECTS,
	FBO_SSAO,
	FBO_NORMALS,
	FBO_SIMPLE,
	FBO_FLOOR_REFLECTIONS,
	FBO_VELOCITY_MAP,

}
