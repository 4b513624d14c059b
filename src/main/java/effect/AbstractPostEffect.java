/*
 * Base for post effects: holds the render context, an on/off flag and a texture binder. It reports
 * an effect as enabled only when the flag is set and the subclass's isAvailable check passes.
 * Subclasses resolve uniform locations in init and upload values in bind. They use bindTexture to
 * route textures through the shared binder and put the returned unit into a sampler uniform.
 */
package effect;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g3d.utils.TextureBinder;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;

import render.GameRenderContext;

public abstract class AbstractPostEffect implements PostEffect {

    protected TextureBinder textureBinder;

    protected boolean enabled = true;

    protected GameRenderContext context;

    public AbstractPostEffect(GameRenderContext context) {
        this.context = context;
    }

    @Override
    public PostEffect setTextureBinder(TextureBinder textureBinder) {
        this.textureBinder = textureBinder;
        return this;
    }

    protected void bindTexture(ShaderProgram program, int location, Texture texture) {

        TextureBinder target = this.getTextureBinder();
        // Without a binder set, the texture is skipped and the uniform keeps whatever value it
        // held before.
        if (target == null) {
            return;
        }

        program.setUniformi(location, target.bind(texture));
    }

    @Override
    public boolean isEnabled() {
        return this.enabled && isAvailable();
    }

    protected int getUniformLocation(ShaderProgram program, String uniformName) {
        return program.getUniformLocation(uniformName);

    }

    public TextureBinder getTextureBinder() {
        return textureBinder;
    }

    public void setEnabled(boolean enabled) {
        this.enabled =  enabled;
    }

    public boolean isAvailable() {
        return true;
    }

    @Override
    public void update(float delta) {

    }
}
