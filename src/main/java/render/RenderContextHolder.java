package render;

/**
 * Lets an object get and replace the GameRenderContext it renders with.
 */
public interface RenderContextHolder {
	void setContext(GameRenderContext context);
	GameRenderContext getContext();
}
