/*
 * Renders a texture through a shader into an offscreen RGBA framebuffer and returns that buffer's
 * color texture. The constructor allocates a 1024x1024 buffer, a sprite batch and an orthographic
 * camera; setShader chooses the program render uses, and resizeBuffer may change the target size
 * between renders. render centres the input texture, lets an optional UniformSetter fill the
 * shader's uniforms, and then restores the batch's previous shader. The returned texture is owned
 * by the framebuffer and stays valid only until the buffer is resized or disposed.
 */
package app.core.shader;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.glutils.FrameBuffer;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.badlogic.gdx.utils.Disposable;

import app.ui.widgets2.UniformSetter;

public class ShaderPass implements Disposable {

    private FrameBuffer frameBuffer;
    private final int bufferSize = 1024;
    private ShaderProgram shader;
    private Batch batch;
    private Camera camera;

    public ShaderPass() {
        resizeBuffer(bufferSize, bufferSize);
        batch = new SpriteBatch();
        camera = new OrthographicCamera(bufferSize, bufferSize);
    }

    public ShaderPass setShader(ShaderProgram shader) {
        this.shader = shader;
        return this;
    }

    @Override
    public void dispose() {
        if(frameBuffer != null) frameBuffer.dispose();
        if(batch != null) batch.dispose();
        frameBuffer = null;
        batch = null;
    }

    /**
     * Fractional sizes are truncated, and the buffer is rebuilt only when the truncated size
     * differs, e.g. 800.7 by 600 becomes 800x600.
     */
    public void resizeBuffer(float w, float h) {
        int width = (int) w;
        int height = (int) h;
        if (frameBuffer == null) {
            frameBuffer = new FrameBuffer(Pixmap.Format.RGBA8888, width, height, false);
        } else {
            if (frameBuffer.getWidth() != width || frameBuffer.getHeight() != height) {
                frameBuffer.dispose();
                frameBuffer = new FrameBuffer(Pixmap.Format.RGBA8888, width, height, false);
            }
        }
    }

    public Texture render(Texture t, UniformSetter uniformSetter) {
        camera.viewportWidth = frameBuffer.getWidth();
        camera.viewportHeight = frameBuffer.getHeight();
        // Centring the camera on the buffer maps world coordinates 0..width and 0..height onto the
        // whole target.
        camera.position.set(frameBuffer.getWidth() * 0.5f, frameBuffer.getHeight() * 0.5f, 1f);
        camera.update();

        batch.setProjectionMatrix(camera.combined);

        ShaderProgram prevShader = batch.getShader();
        if (prevShader != shader) batch.setShader(shader);

        frameBuffer.begin();
        batch.begin();
        Gdx.gl.glClearColor(0f, 0f, 0f, 0f);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT | GL20.GL_DEPTH_BUFFER_BIT);

        if (uniformSetter != null) {
            uniformSetter.setUniforms(shader, 0f, 0f, 1f, 1f, frameBuffer.getWidth(), frameBuffer.getHeight());
        }

        // Draws at native size, centred: a 256-wide texture in a 1024-wide buffer starts at x 384.
        batch.draw(t, (camera.viewportWidth - t.getWidth()) * 0.5f, (camera.viewportHeight - t.getHeight()) * 0.5f);

        batch.end();
        frameBuffer.end();

        // Putting the prior shader back keeps later users of this batch unaffected.
        batch.setShader(prevShader);

        Texture texture = frameBuffer.getColorBufferTexture();

        texture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);

        return texture;
    }
}
