package render;

/**
 * Lets an object get and replace the RenderContext2 it renders with.
 */
public interface RenderContextHolder {
	void setContext(RenderContext2 ctx2);
	RenderContext2 getContext();
}
