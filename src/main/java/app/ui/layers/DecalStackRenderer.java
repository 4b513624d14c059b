/*
 * Renders the painted stickers for the editor as one texture, split around the selected sticker so
 * other layers can reuse their cached drawing. renderStack sorts the stickers into below, selected
 * and above lists by their order in the paint settings. Each list is drawn by its own
 * DecalLayerRenderer, and the three textures are composited in that order into one frame buffer.
 * With no selection, a fourth renderer draws every sticker at once. renderPreview separately draws
 * one sticker's layer texture at its placement; returned textures belong to the frame buffers and
 * are overwritten by later calls.
 */
package app.ui.layers;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.glutils.FrameBuffer;
import com.badlogic.gdx.utils.Array;

import app.asset.AssetCache;
import app.paint.scene.PaintSettings;
import app.paint.scene.Sticker;

public class DecalStackRenderer implements DecalRenderer {
    private boolean dirty = true;

    private SpriteBatch batch = new SpriteBatch();
    private Sprite sprite = new Sprite();

    /**
     * The selection from the last renderStack call; null means none.
     */
    private Sticker decal;
    private Array<Sticker> belowDecals = new Array<>();
    private Array<Sticker> selectedDecals = new Array<>();
    private Array<Sticker> aboveDecals = new Array<>();

    private DecalLayerRenderer baseRenderer;
    private DecalLayerRenderer belowRenderer;
    private DecalLayerRenderer selectedRenderer;
    private DecalLayerRenderer aboveRenderer;

    private LayerTextureRenderer previewRenderer;

    private FrameBuffer layersFrame;
    private FrameBuffer previewFrame;
    private Camera camera;

    public DecalStackRenderer(AssetCache assets) {
        baseRenderer = new DecalLayerRenderer(assets);
        belowRenderer = new DecalLayerRenderer(assets);
        selectedRenderer = new DecalLayerRenderer(assets);
        aboveRenderer = new DecalLayerRenderer(assets);

        layersFrame = new FrameBuffer(Pixmap.Format.RGBA8888, 2048,
                2048, false);
        previewFrame = new FrameBuffer(Pixmap.Format.RGBA8888, 2048,
                2048, false);
        float w = 512.0f;
        float h = 512.0f;
        camera = new OrthographicCamera(2 * w,2 * h);
        camera.position.set(w,h,0);
        camera.update();
        previewRenderer = new LayerTextureRenderer(assets);
    }

    /**
     * True when both are null or the same object, false when only one is null, otherwise compares
     * group ids.
     */
    private boolean isSameDecal(Sticker item1, Sticker item2) {
        if (item1 == item2) {
            //return true if references are the same or null
            return true;
        } else if (item1 == null && item2 != null) {
            return false;
        } else if (item1 != null && item2 == null) {
            return false;
        }
        return item1.getGroupId() == item2.getGroupId();
    }

    /**
     * Returns the first position whose group id matches the selected sticker, or -1 when nothing
     * is selected or it is absent. For example, ids [4, 9, 7] with a selected id of 9 give 1.
     */
    private int indexOfDecal(Array<Sticker> decals) {
        if (decal == null) {
            return -1;
        }
        for (int i = 0; i < decals.size; i++) {
            Sticker item = decals.get(i);
            if (item.getGroupId() == decal.getGroupId()) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Each layer redraws only if it is dirty, otherwise it returns its cached texture. The layers
     * are then drawn over one another, so above covers selected, which covers below.
     */
    private Texture renderLayers() {
        Texture below = belowRenderer.render(belowDecals);
        Texture selected = selectedRenderer.render(selectedDecals);
        Texture above = aboveRenderer.render(aboveDecals);

        layersFrame.begin();
        // The camera is shared with renderPreview, so it is reset to the same centre before each
        // use.
        camera.position.set(512.0f,
                512.0f, 0);
        camera.update();
        batch.setProjectionMatrix(camera.combined);
        batch.begin();

        batch.setBlendFunctionSeparate(
                GL20.GL_SRC_ALPHA,
                GL20.GL_ONE_MINUS_SRC_ALPHA,
                GL20.GL_ONE,
                GL20.GL_ONE_MINUS_SRC_ALPHA
        );
        Gdx.gl.glClearColor(1, 1, 1, 0);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT | GL20.GL_DEPTH_BUFFER_BIT);

        //Negative height flips the frame buffer textures vertically
        batch.draw(below, 0, 1024, 1024, -1024);
        batch.draw(selected, 0, 1024, 1024, -1024);
        batch.draw(above, 0, 1024, 1024, -1024);

        batch.end();
        layersFrame.end();
        Texture layers = layersFrame.getColorBufferTexture();
        layers.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);

        return layers;
    }

    @Override
    public Texture renderStack(PaintSettings settings, Sticker decal) {
        // A different selection invalidates every layer because the split points move; the same
        // selection keeps the below and above textures cached.
        if (!isSameDecal(this.decal, decal)) {
            invalidate();
        }
        this.decal = decal;

        Array<Sticker> decals = settings.getStickers().getAll();
        if (this.decal == null) {
            //All decals into base
            return baseRenderer.render(decals);
        }

        // The selected layer is redrawn on every call, so changes to that sticker appear while the
        // other layers reuse their textures.
        selectedRenderer.invalidate();
        //Find index of selected decal
        int index = indexOfDecal(decals);
        // A selected sticker that is not in the list falls back to drawing everything through the
        // base renderer.
        if (index < 0 || index > settings.getStickers().getAll().size) {
            //All decals into base
            return baseRenderer.render(settings.getStickers().getAll());
        }

        //Pick decals to below bucket
        belowDecals.clear();
        // With the selection at index 1 of four stickers, below gets [0], selected gets [1] and
        // above gets [2, 3].
        for (int i = 0; i < index; i++) {
            belowDecals.add(decals.get(i));
        }

        //Add selected to middle bucket
        selectedDecals.clear();
        selectedDecals.add(decals.get(index));

        //Pick decals to above bucket
        aboveDecals.clear();
        for (int i = index + 1; i < decals.size; i++) {
            aboveDecals.add(decals.get(i));
        }

        //Render
        return renderLayers();
    }

    @Override
    public void dispose() {
        // Disposing a frame buffer also frees its colour texture, so textures returned earlier
        // must not be used afterwards; the null checks let dispose run twice.
        if (layersFrame != null) {
            layersFrame.dispose();
        }
        layersFrame = null;
        if (previewFrame != null) {
            previewFrame.dispose();
        }
        previewFrame = null;
        if (batch != null) {
            batch.dispose();
        }
        batch = null;

        if (baseRenderer != null) {
            baseRenderer.dispose();
        }
        baseRenderer = null;
        if (belowRenderer != null) {
            belowRenderer.dispose();
        }
        belowRenderer = null;
        if (selectedRenderer != null) {
            selectedRenderer.dispose();
        }
        selectedRenderer = null;
        if (aboveRenderer != null) {
            aboveRenderer.dispose();
        }
        aboveRenderer = null;

        if (previewRenderer != null) {
            previewRenderer.dispose();
        }
        previewRenderer = null;
    }

    /**
     * Marks all four layer renderers dirty, so each redraws from the list it is given on its next
     * render.
     */
    @Override
    public void invalidate() {
        baseRenderer.invalidate();
        belowRenderer.invalidate();
        selectedRenderer.invalidate();
        aboveRenderer.invalidate();
    }

    /**
     * Draws only the given sticker's layer texture from LayerTextureRenderer onto a transparent
     * frame, centred on the sticker's position with its scale, rotation and flip and no tint. A
     * null sticker or layer texture yields an empty frame, and the result uses nearest filtering.
     */
    @Override
    public Texture renderPreview(PaintSettings settings, Sticker decal) {
        camera.position.set(512.0f,
                512.0f, 0);
        camera.update();

        previewRenderer.setLayer(decal);
        Texture layer = previewRenderer.getTexture();

        previewFrame.begin();
        batch.setProjectionMatrix(camera.combined);
        batch.begin();
        Gdx.gl.glClearColor(0, 0, 0, 0);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT | GL20.GL_DEPTH_BUFFER_BIT);

        if (layer != null && decal != null) {
            float w = layer.getWidth();
            float h = layer.getHeight();
            float x = decal.getX() - w * 0.5f;
            float y = decal.getY() - h * 0.5f;

            sprite.setTexture(layer);
            if (decal.isFlipped()) {
                sprite.setU(1);
                sprite.setU2(0);
            } else {
                sprite.setU(0);
                sprite.setU2(1);
            }
            sprite.setV(0);
            sprite.setV2(1);
            sprite.setSize(w,h);
            sprite.setScale(decal.getScaleX(), decal.getScaleY());
            sprite.setRotation(decal.getRotation());
            sprite.setPosition(x,y);
            // The origin is set after the size so scale and rotation pivot around the sticker's
            // centre.
            sprite.setOriginCenter();
            sprite.setColor(Color.WHITE);
            sprite.draw(batch);
        }

        batch.end();
        previewFrame.end();
        Texture preview = previewFrame.getColorBufferTexture();
        preview.setFilter(Texture.TextureFilter.Nearest, Texture.TextureFilter.Nearest);

        return preview;
    }
}
