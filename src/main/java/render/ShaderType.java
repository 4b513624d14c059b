package render;

/**
 * Keys for GameRenderContext shader providers. An unregistered key yields a null provider.
 */
public enum ShaderType {

	SIMPLE,
	UBER,
	SSAO,
	DISTANCE,
	DEPTH,
	GLOW,
	NORMAL,
	VELOCITY,

}
