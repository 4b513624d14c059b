/*
 * The class produces a texture for one sticker's material by drawing the source image through two
 * off-screen shader passes and caching the result. setLayer and markDirty only set a flag. The
 * work happens lazily in getTexture, which reloads the source, resizes both passes and redraws
 * only when the flag is set or no cache exists yet. dispose releases the two passes and the source
 * handle.
 */
package app.ui.layers;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.badlogic.gdx.utils.Disposable;

import app.GameAssets;
import app.asset.AssetCache;
import app.asset.ImageRegistry;
import app.core.shader.ShaderPass;
import app.paint.scene.Sticker;

public class LayerTextureRenderer implements Disposable {
    private AssetCache assets;
    private ShaderPass inputBuffer;
    private ShaderPass effectBuffer;
    private AssetCache.AssetRef<Texture> sourceHandle;
    private Sticker layer;
    private Texture cache;
    private boolean dirty;
    /**
     * The shader is fetched from GameAssets when the instance is created and is used for the
     * second pass on every rebuild.
     */
    private ShaderProgram shader = GameAssets.getInstance().getSelectedDecalShader();

    public LayerTextureRenderer(AssetCache assets) {
        this.assets = assets;
        this.inputBuffer = new ShaderPass();
        this.effectBuffer = new ShaderPass();
    }

    /**
     * Two null references count as the same layer, and so do two different Sticker objects with
     * the same group id. In both cases setLayer keeps the cached texture.
     */
    private boolean sameLayer(Sticker left, Sticker right) {
        if (left == null && right != null) {
            return false;
        }
        if (right == null && left != null) {
            return false;
        }
        if (left == right) {
            return true;
        }
        return left.getGroupId() == right.getGroupId();
    }

    private void applyHighlight(ShaderProgram program, float p2, float p3, float p4, float p5, float p6, float p7) {
        this.shader.setUniformf("u_color", 1f, 1f, 1f);
        this.shader.setUniformi("u_highlight", 1);
    }

    /**
     * Releases the previously held source handle before requesting the new one, so only one source
     * reference is held at a time. The path is derived from the layer's material code.
     */
    private void loadSource() {
        if (this.sourceHandle != null) {
            this.sourceHandle.release();
            this.sourceHandle = null;
        }
        String path = ImageRegistry.imagePath(this.layer.getMaterial().getCode());
        this.sourceHandle = this.assets.getAsync(path, Texture.class);
    }

    public Texture getTexture() {
        if (this.layer == null) return null;
        // Returns the cached texture unchanged unless markDirty or a layer change has set the flag
        // since the last rebuild.
        if (!this.dirty && this.cache != null) return this.cache;
        this.dirty = false;
        this.loadSource();
        Texture input = this.sourceHandle.getAsset();
        float width = (float) input.getWidth();
        float height = (float) input.getHeight();
        // The buffers are square, 10% larger than the longer side of the source and never smaller
        // than 1024. A 2000 x 800 source gives 2200, while a 500 x 300 source gives 550, which is
        // raised to 1024.
        float size = Math.max(Math.max(width, height) * 1.1f, 1024f);
        this.inputBuffer.resizeBuffer(size, size);
        this.effectBuffer.resizeBuffer(size, size);
        this.effectBuffer.setShader(this.shader);
        // The first pass draws the source with no uniform setup; its output is the input of the
        // second pass, which uses the decal shader.
        Texture baked = this.inputBuffer.render(input, null);
        this.cache = this.effectBuffer.render(baked, (program, p2, p3, p4, p5, p6, p7) -> {
            this.applyHighlight(program, p2, p3, p4, p5, p6, p7);
        });
        return this.cache;
    }

    public void markDirty() {
        this.dirty = true;
    }

    /**
     * Marks the cache dirty only when the layer actually changes by sameLayer's rule, so repeated
     * calls with the same group do not force a redraw.
     */
    public void setLayer(Sticker layer) {
        if (this.sameLayer(this.layer, layer)) return;
        this.layer = layer;
        this.markDirty();
    }

    @Override
    public void dispose() {
        if (this.inputBuffer != null) {
            this.inputBuffer.dispose();
        }
        if (this.effectBuffer != null) {
            this.effectBuffer.dispose();
        }
        if (this.sourceHandle != null) {
            this.sourceHandle.release();
            this.sourceHandle = null;
        }
        this.inputBuffer = null;
        this.effectBuffer = null;
    }
}
