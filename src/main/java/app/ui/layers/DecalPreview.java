/*
 * Shows a clickable square preview of a UV decal texture over a tiled grid and a nine-patch frame,
 * switching between a small and a large frame on each click. The decal texture loads
 * asynchronously in the constructor. act polls it until ready, then layers it over a replaceable
 * base drawable that setPreviewTexture fills. layout sizes the widget for the current mode and
 * places it at a fixed x and a fixed gap below its parent's top.
 */
package app.ui.layers;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Disposable;

import app.AppContext;
import app.GameApp;
import app.GameAssets;
import app.asset.AssetCache;
import app.asset.ImageRegistry;
import app.registry.SortedEntryIndex;
import app.ui.drawable.MultiDrawable;
import app.ui.loot.VisibleClickListener;
import app.ui.menu.BackgroundFrame;
import app.ui.picker.ScaledTiledDrawable;
import app.ui.widgets2.SafeImage;
import game.registry.ObjectRegistry;

public class DecalPreview extends Table implements Disposable {
    private ImageRegistry owner;
    private Texture blankTexture;
    private TextureRegionDrawable blankDrawable;
    private NinePatchDrawable smallBackground;
    private NinePatchDrawable bigBackground;
    private BackgroundFrame frame;
    private BackgroundFrame grid;
    private AssetCache.AssetRef<Texture> assetRef;
    private ObjectRegistry registry = new ObjectRegistry();
    private SafeImage decalActor;

    /**
     * Stays true until act sees the async decal loaded, so the composite drawable is built only
     * once.
     */
    private boolean awaitingTexture = true;
    /**
     * Starts true to match frame's initial smallBackground; toggleFrame flips it and layout reads
     * it.
     */
    private boolean smallMode = true;

    public DecalPreview(ImageRegistry owner) {
        this.owner = owner;

        // A 1x1 fully transparent texture serves as the base layer until setPreviewTexture swaps
        // its region.
        Pixmap pixmap = new Pixmap(1, 1, Pixmap.Format.RGBA8888);
        pixmap.drawPixel(0, 0, Color.valueOf("00000000").toIntBits());

        blankTexture = new Texture(pixmap);
        pixmap.dispose();
        blankDrawable = new TextureRegionDrawable(blankTexture);

        TextureAtlas textureAtlas = GameAssets.getInstance().loadAtlas("atlas/Paint.pack");
        smallBackground = new NinePatchDrawable(textureAtlas.createPatch("scan_small_bg"));
        bigBackground = new NinePatchDrawable(textureAtlas.createPatch("scan_big_bg"));
        frame = new BackgroundFrame(smallBackground, 1.0f, 1.0f, 1.0f, 2.0f);
        grid = new BackgroundFrame(new ScaledTiledDrawable(textureAtlas.findRegion("scan_grid_tile")), -3.0f);

        // The decal texture comes from the active car's model folder (CarView loads its models from there). It is loaded asynchronously
        // and added to registry so dispose() releases it.
        String assetPath = SortedEntryIndex.findEntry(GameApp.getInstance().getUser().getGarage().getActiveCar().getLevel()).getLabel();
        assetRef = AppContext.getInstance().getConfig().getAsync(assetPath + "uv_decals.png", Texture.class);
        registry.add(assetRef);

        decalActor = new SafeImage();

        // Added in this order, so the decal draws over the grid, which draws over the frame.
        addActor(frame);
        addActor(grid);
        addActor(decalActor);

        // Each click flips the frame size and calls layout at once, so the new size and position
        // apply on that click.
        addListener(new VisibleClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                DecalPreview.this.toggleFrame();
                DecalPreview.this.layout();
            }
        });
    }

    @Override
    public void act(float delta) {
        super.act(delta);

        if (awaitingTexture) {
            if (assetRef.isLoaded()) {
                awaitingTexture = false;

                Texture decalTexture = assetRef.getAsset();
                TextureRegionDrawable wrappedDecal = new TextureRegionDrawable(new TextureRegion(decalTexture));
                // blankDrawable is passed by reference, so later setPreviewTexture calls change
                // this composite's base layer without rebuilding it.
                MultiDrawable drawable = new MultiDrawable(blankDrawable, wrappedDecal);

                decalActor.setDrawable(drawable);
            }
        }
    }

    @Override
    public void dispose() {
        // Releases the async decal texture held in registry; blankTexture is disposed separately
        // because it was created here and never registered.
        registry.disposeAll();
        blankTexture.dispose();
    }

    public void toggleFrame() {
        smallMode = !smallMode;
        frame.setDrawable(smallMode ? smallBackground : bigBackground);
    }

    public boolean isSmallMode() {
        return smallMode;
    }

    public void setPreviewTexture(Texture texture) {
        if (texture == null) {
            return;
        }

        // Flips the region vertically: v goes from 1 to 0, the reverse of a default full-texture
        // TextureRegion, whose v runs from 0 to 1.
        TextureRegion proxy = new TextureRegion(texture);
        proxy.setU(0.0f);
        proxy.setV(1.0f);
        proxy.setU2(1.0f);
        proxy.setV2(0.0f);

        // Mutates the shared blankDrawable, so the change shows in decalActor once the decal
        // composite exists; before that decalActor has no drawable.
        blankDrawable.setRegion(proxy);
    }

    @Override
    public void layout() {
        super.layout();

        Actor parent = getParent();
        if(parent == null) {
            return;
        }

        float width = getWidth();
        float height = getHeight();
        float parentWidth = parent.getWidth();
        float parentHeight = parent.getHeight();

        // The square side comes from the size this table had before the setSize below; e.g. large
        // mode at 1026x800 gives side 800, placed at x=(1026-800)/2=113, y=0.
        float innerSide = Math.min(width, height);
        decalActor.setSize(innerSide, innerSide);
        decalActor.setPosition((width - innerSide) / 2.0f, (height - innerSide) / 2.0f);

        // Small mode is a fixed 206x206; large mode fills the parent minus 894 horizontally and
        // 280 vertically, e.g. a 1920x1080 parent gives 1026x800.
        if(isSmallMode()) {
            setSize(206.0f, 206.0f);
        } else {
            setSize(parentWidth - 894.0f, parentHeight - 280.0f);
        }

        // Pins the top edge 140 units below the parent's top: with a 1080-high parent the small
        // frame sits at y=1080-140-206=734.
        setPosition(372.0f, parentHeight - 140.0f - getHeight());
    }
}
