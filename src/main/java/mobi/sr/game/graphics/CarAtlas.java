/*
 * Wraps a loaded TextureAtlas together with the per-car placement data in CarAtlasInfo. The
 * constructor sets both filters of every texture in the wrapped atlas to BuildConfig.magFilter.
 * Every overridden lookup, creation and dispose method then forwards to that wrapped atlas, so the
 * empty atlas built by super() holds nothing callers see through those methods. CarAtlasInfo is a
 * mutable holder whose vectors and arrays are created once and then changed in place, either by
 * its setters or by callers through its getters.
 */
package mobi.sr.game.graphics;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ObjectSet;

import app.BuildConfig;

/**
 * Atlas for cars
 */
public final class CarAtlas extends TextureAtlas {

    /** Data for atlas */
    public static class CarAtlasInfo {
        /** Atlas name */
        private String atlas = null;
        /** Car safety cage ID */
        private int safetyCageId = 0;
        /** Car border in world coords */
        private Array<Vector2> worldBorder = new Array<Vector2>();
        /** Car side mufflers in world coords */
        private Array<Vector2> worldSideMufflers = new Array<Vector2>();
        /** Car bash bars in world coords */
        private Array<Vector2> worldBashBars = new Array<Vector2>();
        /** Car width in world coords */
        private float worldWidth = 1.0f;
        /** Car height in world coords */
        private float worldHeight = 1.0f;
        /** Car origin in world coords */
        private Vector2 worldOrigin = new Vector2();
        /** Muffler in world coords */
        private Vector2 worldMuffler = new Vector2();
        /** Rear wheel in world coords */
        private Vector2 worldRearWheel = new Vector2();
        /** Front wheel in world coords */
        private Vector2 worldFrontWheel = new Vector2();
        /** Headlight in world coords */
        private Vector2 worldHeadlight = new Vector2();
        /** Driver position in world coords */
        private Vector2 worldDriver = new Vector2();
        /** Weight hint in world coords */
        private Vector2 worldHintWeight = new Vector2();
        /** Car power hint in world coords */
        private Vector2 worldHintHp = new Vector2();
        /** Car intercooler position in world coords */
        private Vector2 worldIntercooler = new Vector2();
        /** Car safety cage position in world coords */
        private Vector2 worldSafetyCage = new Vector2();
        /** Car spoiler position in world coords */
        private Vector2 worldSpoiler = new Vector2();
        /** Car charger position in world coords */
        private Vector2 worldCharger = new Vector2();

        /**
         * Returns the stored vector itself, so changing it changes this info. Every Vector2 getter
         * here works the same way.
         */
        public Vector2 getWorldCharger() {
            return worldCharger;
        }

        /**
         * Null until setAtlas is called.
         */
        public String getAtlas() {
            return atlas;
        }

        /**
         * 0 until setSafetyCageId is called.
         */
        public int getSafetyCageId() {
            return safetyCageId;
        }

        /**
         * Returns the live array, which starts empty and has no setter, so callers add points to
         * it directly. The border and side muffler arrays work the same way.
         */
        public Array<Vector2> getWorldBashBars() {
            return worldBashBars;
        }

        public Array<Vector2> getWorldBorder() {
            return worldBorder;
        }

        /**
         * Width and height start at 1.0 rather than 0, so an unset info still has a non-zero size.
         */
        public float getWorldWidth() {
            return worldWidth;
        }

        public float getWorldHeight() {
            return worldHeight;
        }

        public Vector2 getWorldOrigin() {
            return worldOrigin;
        }

        public Vector2 getWorldMuffler() {
            return worldMuffler;
        }

        public Vector2 getWorldRearWheel() {
            return worldRearWheel;
        }

        public Vector2 getWorldFrontWheel() {
            return worldFrontWheel;
        }

        public Vector2 getWorldHeadlight() {
            return worldHeadlight;
        }

        public Vector2 getWorldDriver() {
            return worldDriver;
        }

        public Vector2 getWorldHintWeight() {
            return worldHintWeight;
        }

        public Vector2 getWorldHintHp() {
            return worldHintHp;
        }

        public Vector2 getWorldIntercooler() {
            return worldIntercooler;
        }

        public Vector2 getWorldSafetyCage() {
            return worldSafetyCage;

        }

        public Vector2 getWorldSpoiler() {
            return worldSpoiler;
        }

        public Array<Vector2> getWorldSideMufflers() {
            return worldSideMufflers;
        }

        public void setWorldWidth(float worldWidth) {
            this.worldWidth = worldWidth;
        }

        public void setWorldHeight(float worldHeight) {
            this.worldHeight = worldHeight;
        }

        public void setAtlas(String atlas) {
            this.atlas = atlas;
        }

        public void setSafetyCageId(int safetyCageId) {
            this.safetyCageId = safetyCageId;
        }

        /**
         * Writes into the existing vector instead of replacing it, so a vector fetched earlier
         * from getWorldOrigin sees the new values. Every two-float setter does the same, and
         * positions never set stay at (0, 0).
         */
        public void setWorldOrigin(float x, float y) {
            this.worldOrigin.x = x;
            this.worldOrigin.y = y;
        }

        public void setWorldMuffler(float x, float y) {
            this.worldMuffler.x = x;
            this.worldMuffler.y = y;
        }

        public void setWorldRearWheel(float x, float y) {
            this.worldRearWheel.x = x;
            this.worldRearWheel.y = y;
        }

        public void setWorldFrontWheel(float x, float y) {
            this.worldFrontWheel.x = x;
            this.worldFrontWheel.y = y;
        }

        public void setWorldHeadlight(float x, float y) {
            this.worldHeadlight.x = x;
            this.worldHeadlight.y = y;
        }

        public void setWorldDriver(float x, float y) {
            this.worldDriver.x = x;
            this.worldDriver.y = y;
        }

        public void setWorldHintWeight(float x, float y) {
            this.worldHintWeight.x = x;
            this.worldHintWeight.y = y;
        }

        public void setWorldHintHp(float x, float y) {
            this.worldHintHp.x = x;
            this.worldHintHp.y = y;
        }

        public void setWorldIntercooler(float x, float y) {
            this.worldIntercooler.x = x;
            this.worldIntercooler.y = y;
        }

        public void setWorldSafetyCage(float x, float y) {
            this.worldSafetyCage.x = x;
            this.worldSafetyCage.y = y;
        }

        public void setWorldSpoiler(float x, float y) {
            this.worldSpoiler.x = x;
            this.worldSpoiler.y = y;
        }

        public void setWorldCharger(float x, float y) {
            this.worldCharger.x = x;
            this.worldCharger.y = y;
        }
    }

    /**
     * Holds the regions and textures that all overrides forward to; dispose releases it, so
     * disposing this wrapper disposes the atlas passed in.
     */
    private final TextureAtlas atlas;
    private final CarAtlasInfo info;

    public CarAtlas(TextureAtlas atlas, CarAtlasInfo info) {
        // Builds an empty base atlas; none of the overridden methods reads its regions or
        // textures.
        super();

        // Null arguments fail here, before any texture filter is changed.
        if (atlas == null) {
            throw new IllegalArgumentException("atlas cannot be null");
        }

        if (info == null) {
            throw new IllegalArgumentException("info cannot be null");
        }

        this.atlas = atlas;

        // Sets both minification and magnification to the same BuildConfig value on each texture.
        // These textures belong to the wrapped atlas, so anyone else using that atlas sees the
        // change too.
        for (Texture t : this.atlas.getTextures()) {
            t.setFilter(BuildConfig.magFilter, BuildConfig.magFilter);
        }

        this.info = info;
    }

    @Override
    public AtlasRegion addRegion(String name, Texture texture, 
            int x, int y, int width, int height) {
        // Adds to the wrapped atlas, so the new region is then found by findRegion and listed by
        // getRegions here.
        return atlas.addRegion(name, texture, x, y, width, height);
    }

    @Override
    public AtlasRegion addRegion(String name, TextureRegion textureRegion) {
        return atlas.addRegion(name, textureRegion);
    }

    @Override
    public NinePatch createPatch(String name) {
        return atlas.createPatch(name);
    }

    @Override
    public Sprite createSprite(String name) {
        // As in the wrapped atlas, a name with no region gives null rather than an exception.
        return atlas.createSprite(name);
    }

    @Override
    public Sprite createSprite(String name, int index) {
        return atlas.createSprite(name, index);
    }

    @Override
    public Array<Sprite> createSprites(String name) {
        return atlas.createSprites(name);
    }

    @Override
    public Array<Sprite> createSprites() {
        return atlas.createSprites();
    }

    @Override
    public void dispose() {
        // Disposes the wrapped atlas and its textures; the CarAtlasInfo is left untouched and
        // still usable.
        atlas.dispose();
    }

    @Override
    public AtlasRegion findRegion(String name) {
        // Returns null when no region has that name, as the wrapped atlas does.
        return atlas.findRegion(name);
    }

    @Override
    public AtlasRegion findRegion(String name, int index) {
        return atlas.findRegion(name, index);
    }

    @Override
    public Array<AtlasRegion> findRegions(String name) {
        return atlas.findRegions(name);
    }

    /**
     * Returns the wrapped atlas itself; because every override only forwards, calling it directly
     * gives the same results.
     */
    public TextureAtlas getAtlas() {
        return atlas;
    }

    /**
     * Returns the same info instance given to the constructor, so changes made through its setters
     * show to every holder of this atlas.
     */
    public CarAtlasInfo getInfo() {
        return info;
    }

    @Override
    public Array<AtlasRegion> getRegions() {
        // The wrapped atlas's live region list, including any region added through addRegion on
        // this wrapper.
        return atlas.getRegions();
    }

    @Override
    public ObjectSet<Texture> getTextures() {
        return atlas.getTextures();
    }
}
