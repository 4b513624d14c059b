/*
 * Identifies the rendering stage that a pass reports through getPassType.
 */
package app.render.effects;

public enum RenderStage
{
	MAIN,
	SHADOW,
    DEPTH,
	SIMPLE,
	REFLECTIONS,
	BRIGHT_OBJECTS,
	DISTANCE,
	POST_EFFECTS,
	SSAO,
	FLOOR_REFLECTIONS,
	VELOCITY;
}
