/*
 * Contract for a post effect: init resolves uniforms on a program, bind uploads values on each
 * use, and isEnabled gates the effect.
 */
package effect;

import com.badlogic.gdx.graphics.g3d.utils.TextureBinder;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;

public interface PostEffect {
    void init(ShaderProgram program);

    PostEffect setTextureBinder(TextureBinder textureBinder);

    void bind(ShaderProgram program);

    String getName();

    boolean isEnabled();

    void update(float delta);
}
