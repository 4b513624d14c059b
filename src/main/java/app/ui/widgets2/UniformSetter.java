package app.ui.widgets2;

import com.badlogic.gdx.graphics.glutils.ShaderProgram;

/**
 * An interface for creating custom uniforms
 */
public interface UniformSetter {
	/**
	 * This receives the drawn position, origin and size, and sets shader uniforms from them.
	 */
	void setUniforms(ShaderProgram program, float x, float y, float originX, float originY, float width, float height);
}
