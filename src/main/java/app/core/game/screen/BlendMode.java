/*
 * Blend modes an image can be drawn with; NONE keeps the batch's current blending.
 */
package app.core.game.screen;

public enum BlendMode
{
	NONE,
	SCREEN,
	LINEAR_DODGE,
}
