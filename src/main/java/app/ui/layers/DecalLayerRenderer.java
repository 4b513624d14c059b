/*
 * Rasterizes a list of stickers into one offscreen texture. render copies the list and calls
 * rebuild, which clears a 2048x2048 frame buffer and draws each sticker through drawDecal and
 * drawSprite. It draws under an orthographic camera that covers 0 to 1024 on both axes. A dirty
 * flag caches the result, so a redraw happens only after invalidate or before the first texture
 * exists. Texture references used while drawing are gathered in an object registry and released at
 * the start of the next rebuild or on dispose.
 */
package app.ui.layers;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.glutils.FrameBuffer;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Disposable;

import app.asset.AssetCache;
import app.asset.ImageRegistry;
import app.paint.scene.Sticker;
import game.registry.ObjectRegistry;

public class DecalLayerRenderer implements Disposable {
    /**
     * Starts true so the first rebuild draws; rebuild clears it and only invalidate sets it again.
     */
    private boolean dirty = true;

    private SpriteBatch batch = new SpriteBatch();
    private Array<Sticker> decals = new Array<>();
    private AssetCache loader;
    private ObjectRegistry cache;
    private FrameBuffer frameBuffer;
    private Texture texture;
    private Camera camera;
    private Color tint = new Color();

    private Sprite sprite = new Sprite();

    public DecalLayerRenderer(AssetCache loader) {
        this.loader = loader;
        this.cache = new ObjectRegistry();
        // The frame buffer has twice the resolution of the 1024x1024 camera view
        frameBuffer = new FrameBuffer(Pixmap.Format.RGBA8888, 2048,
                2048, false);
        float w = 512.0f;
        float h = 512.0f;
        // The view is 1024 units on each side, centred at (512, 512), so world coordinates run
        // from 0 to 1024 and sticker positions map straight onto it.
        camera = new OrthographicCamera(2 * w, 2 * h);
        camera.position.set(w, h, 0);
        camera.update();
    }

    /**
     * Draws one texture centred on (x, y): the corner is shifted by half the size and the origin
     * is set to the centre, so scale and rotation pivot there. For example, width 200 at x 300
     * puts the left edge at 200. Flipping swaps the U coordinates rather than negating the scale,
     * and the one sprite and tint object are reused for every call.
     */
    private void drawSprite(Batch batch, Texture texture, float x, float y, float width, float height,
                            float scaleX, float scaleY, float rotation, boolean flipX,
                            int color) {
        sprite.setTexture(texture);
        if (flipX) {
            sprite.setU(1);
            sprite.setU2(0);
        } else {
            sprite.setU(0);
            sprite.setU2(1);
        }
        sprite.setV(0);
        sprite.setV2(1);
        // The packed int is read by Color.set as RGBA8888.
        tint.set(color);
        sprite.setColor(tint);
        sprite.setX(x - width * 0.5f);
        sprite.setY(y - height * 0.5f);
        sprite.setSize(width, height);
        sprite.setScale(scaleX, scaleY);
        sprite.setOrigin(width * 0.5f, height * 0.5f);
        sprite.setRotation(rotation);
        sprite.draw(batch);
    }

    /**
     * Loads the sticker's texture synchronously through the path built from its material code and
     * records the reference so the next rebuild can release it. It then draws the texture at its
     * own pixel size times the sticker's scale.
     */
    private void drawDecal(Batch batch, Sticker decal) {
        String path = ImageRegistry.imagePath(decal.getMaterial().getCode());
        AssetCache.AssetRef ref = loader.getSync(path, Texture.class);
        cache.add(ref);
        Texture tx = (Texture) ref.getAsset();
        float width = tx.getWidth();
        float height = tx.getHeight();
        float scaleX = decal.getScaleX();
        float scaleY = decal.getScaleY();
        float rotation = decal.getRotation();
        float x = decal.getX();
        float y = decal.getY();
        boolean flipX = decal.isFlipped();

        //Draw decal
        drawSprite(batch, tx, x, y, width, height, scaleX, scaleY, rotation, flipX, decal.getVisibleAlpha());
        // A locked sticker is drawn twice; the copy's x is reflected around 512, so x 300 becomes
        // 724, and its rotation and flip are inverted so it mirrors the original.
        if (decal.isLocked()) {
            //Draw horizontally mirrored copy
            drawSprite(batch, tx, 1024.0f - x, y, width, height, scaleX, scaleY, -rotation, !flipX, decal.getVisibleAlpha());
        }
    }

    /**
     * Disposes the resources associated with this decal layer renderer.
     */
    @Override
    public void dispose() {
        // The null checks let dispose run more than once; each field is nulled after release, so
        // render and rebuild must not be called afterwards.
        if (cache != null) {
            cache.disposeAll();
        }
        cache = null;
        if (batch != null) {
            batch.dispose();
        }
        batch = null;
        if (frameBuffer != null) {
            frameBuffer.dispose();
        }
        frameBuffer = null;
    }

    public Texture render(Array<Sticker> decals) {
        this.decals.clear();
        this.decals.addAll(decals);
        rebuild();
        return texture;
    }

    public void invalidate() {
        dirty = true;
    }

    /**
     * Returns early when not dirty and a texture already exists, so stickers copied in by render
     * are drawn only if invalidate was called since the last rebuild.
     */
    public void rebuild() {
        if (!dirty) {
            if (texture != null) {
                return;
            }
        }
        dirty = false;

        // Releases the references gathered by the previous rebuild before drawDecal adds the ones
        // still in use.
        cache.disposeAll();
        frameBuffer.begin();
        batch.setProjectionMatrix(camera.combined);
        batch.begin();

        // Colour channels blend by source alpha while the alpha channel takes the source alpha at
        // full weight, so overlapping stickers accumulate coverage in the stored alpha instead of
        // multiplying it by itself.
        batch.setBlendFunctionSeparate(
                GL20.GL_SRC_ALPHA,
                GL20.GL_ONE_MINUS_SRC_ALPHA,
                GL20.GL_ONE,
                GL20.GL_ONE_MINUS_SRC_ALPHA
        );
        // Clearing to white with zero alpha leaves empty areas transparent, and linear filtering
        // at sticker edges mixes toward white rather than black.
        Gdx.gl.glClearColor(1, 1, 1, 0);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT | GL20.GL_DEPTH_BUFFER_BIT);

        for (Sticker decal : decals) {
            drawDecal(batch, decal);
        }

        batch.end();
        frameBuffer.end();

        // This is the frame buffer's own colour texture, the same object on every rebuild; storing
        // it also satisfies the early-return check.
        texture = frameBuffer.getColorBufferTexture();
        texture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
    }
}
