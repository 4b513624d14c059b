package mobi.sr.game.graphics;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

/**
 * Обёртка текстуры
 */
public class GameTexture {

    /** Текстура */
    private Texture texture;

    /** Регион текстуры*/
    private TextureRegion textureRegion;

    /** ширина в игровых координатах */
    private float worldWidth;

    /** высота в игровых координатах */
    private float worldHeight;

    /** true if ajpg */
    private boolean isAjpg;
    
    /**
     * Конструктор
     *
     * @param texture текстура
     * @param worldWidth ширина в игровых координатах
     * @param worldHeight высота в игровых координатах
     */
    public GameTexture(Texture texture, float worldWidth, float worldHeight) {    
        // Only one of texture and textureRegion is set by a constructor. Repeat wrap lets
        // coordinates outside 0..1 tile. It is set on the Texture object itself, so it applies
        // wherever that texture is shared.
        this.texture = texture;

        if (texture != null) {
            texture.setWrap(Texture.TextureWrap.Repeat, Texture.TextureWrap.Repeat);
        }

        this.worldWidth = worldWidth;
        this.worldHeight = worldHeight;
    }

    public GameTexture(TextureRegion textureRegion, float worldWidth, float worldHeight) {
        this.textureRegion = textureRegion;

        if (textureRegion != null) {
            textureRegion.getTexture().setWrap(Texture.TextureWrap.Repeat, Texture.TextureWrap.Repeat);
        }

        this.worldWidth = worldWidth;
        this.worldHeight = worldHeight;
    }

    public GameTexture() {
        // The cast picks the Texture constructor, since a bare null would match both overloads.
        // The result has no image and a 1 by 1 world size.
        this((Texture)null, 1, 1);
    }

    /**
     * Получение масштабированной текстуры
     *
     * @param factorX масштаб по ширине
     * @param factorY масштаб по высоте
     * @return новая масштабированная текстура
     */
    public GameTexture getScaled(float factorX, float factorY) {
        // Only the world size changes, for example 2 by 3 with factors 0.5 and 2 gives 1 by 6. The
        // copy shares the same texture or region, and isAjpg falls back to false. A set texture
        // wins over a region.
        if(texture == null) {
            return new GameTexture(textureRegion, worldWidth * factorX, worldHeight * factorY);
        } else {
            return new GameTexture(texture, worldWidth * factorX, worldHeight * factorY);

        }
    }

    public GameTexture getScaled(float factor) {
        return getScaled(factor, factor);
    }

    /**
     * @return the texture
     */
    public Texture getTexture() {
        Texture texture = this.texture;

        // Falls back to the region's texture; null when neither is set.
        if(texture == null && textureRegion != null) {
            texture = textureRegion.getTexture();
        }

        return texture;
    }

    /**
     * @return the worldWidth
     */
    public float getWorldWidth() {
        return worldWidth;
    }

    /**
     * @return the worldHeight
     */
    public float getWorldHeight() {
        return worldHeight;
    }

    /**
     * @return the textureRegion
     */
    public TextureRegion getTextureRegion() {
        return textureRegion;
    }

    /**
     * @return the isAjpg
     */
    public boolean isAjpg() {
        return isAjpg;
    }

    /**
     * @param isAjpg the isAjpg to set
     */
    public void setAjpg(boolean isAjpg) {
        this.isAjpg = isAjpg;
    }

    /**
     * @param texture the texture to set
     */
    public void setTexture(Texture texture) {
        this.texture = texture;

        if (texture != null) {
            texture.setWrap(Texture.TextureWrap.Repeat, Texture.TextureWrap.Repeat);
        }
    }

    /**
     * @param textureRegion the textureRegion to set
     */
    public GameTexture setTextureRegion(TextureRegion textureRegion) {
        // Returns this for chaining. Setting a region does not clear an existing texture, and
        // getScaled and getTexture prefer the texture.
        this.textureRegion = textureRegion;

        if (textureRegion != null) {
            textureRegion.getTexture().setWrap(Texture.TextureWrap.Repeat, Texture.TextureWrap.Repeat);
        }

        return this;
    }

    /**
     * @param worldHeight the worldHeight to set
     */
    public void setWorldHeight(float worldHeight) {
        this.worldHeight = worldHeight;
    }

    /**
     * @param worldWidth the worldWidth to set
     */
    public void setWorldWidth(float worldWidth) {
        this.worldWidth = worldWidth;
    }    
}
