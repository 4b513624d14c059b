/*
 * Drawable that tiles a texture region across an area at a chosen scale, tinting the batch color
 * while it draws. Each draw fills the area with whole scaled tiles first. It then cuts partial
 * tiles for the right strip, the top strip and the top-right corner, using texture coordinates
 * trimmed to the leftover size. tint returns a copy that carries the new tint along with the same
 * scale and padding.
 */
package app.ui.picker;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;

public class ScaledTiledDrawable extends TextureRegionDrawable {
    /**
     * Multiplied into the batch color on each draw; white leaves the batch color unchanged.
     */
    private final Color tintColor = new Color(1.0F, 1.0F, 1.0F, 1.0F);
    private float scaleX = 1.0F;
    private float scaleY = 1.0F;

    public ScaledTiledDrawable(TextureRegion region) {
        super(region);
    }

    public float getScaleX() {
        return this.scaleX;
    }

    @Override
    public void draw(Batch batch, float x1, float y1, float width, float height) {
        // The batch color is saved in packed form and restored at the end, so the tint does not
        // carry into later draws.
        float color = batch.getPackedColor();
        batch.setColor(batch.getColor().mul(this.tintColor));
        TextureRegion region = this.getRegion();
        float regionWidth = (float)region.getRegionWidth() * this.scaleX;
        float regionHeight = (float)region.getRegionHeight() * this.scaleY;
        // Despite the names, fullRows counts tiles along x and fullCols counts them along y. For
        // example, a 32x32 region at scale 1 in a 100x70 area gives 3 and 2 whole tiles, with 4
        // and 6 units left over.
        int fullRows = (int)(width / regionWidth);
        int fullCols = (int)(height / regionHeight);
        float remainingWidth = width - fullRows * regionWidth;
        float remainingHeight = height - fullCols * regionHeight;
        float tileX = x1;
        float tileY = y1;

        // Whole tiles
        for(int xIndex = 0; xIndex < fullRows; ++xIndex) {
            // Each column restarts at the bottom; after the loops tileX is 96 and tileY is 64 in
            // the example.
            tileY = y1;

            for(int yIndex = 0; yIndex < fullCols; ++yIndex) {
                batch.draw(region, tileX, tileY, regionWidth, regionHeight);
                tileY += regionHeight;
            }

            tileX += regionWidth;
        }

        Texture texture = region.getTexture();
        float u = region.getU();
        float v2 = region.getV2();
        // Right edge and upper right corner
        if (remainingWidth > 0.0F) {
            // Dividing the leftover width by the scaled texture width gives the UV span, so the
            // strip shows the leftmost 4 of the 32 texels in the example.
            float u2 = u + remainingWidth / ((float)texture.getWidth() * this.scaleX);
            float v = region.getV();

            for(int yIndex = 0; yIndex < fullCols; ++yIndex) {
                batch.draw(texture, tileX, y1, remainingWidth, regionHeight, u, v2, u2, v);
                // Advancing y1 up the column leaves it at the top of the whole tiles, 64 in the
                // example, which is where the corner piece goes.
                y1 += regionHeight;
            }

            if (remainingHeight > 0.0F) {
                // The corner piece is drawn only when both leftovers are positive: 4x6 at (96, 64)
                // in the example.
                batch.draw(texture, tileX, y1, remainingWidth, remainingHeight, u, v2, u2, v2 - remainingHeight / ((float)texture.getHeight() * this.scaleY));
            }
        } else {
            // With no right strip, y1 jumps to the top of the last tile column so the top strip
            // starts there.
            y1 = tileY;
        }

        // Top edge
        if (remainingHeight > 0.0F) {
            float u2 = region.getU2();
            // The top strip uses the region's full width and only the leftover height, one piece
            // per whole column, starting from the unchanged x1.
            float v = v2 - remainingHeight / ((float)texture.getHeight() * this.scaleY);

            for(int xIndex = 0; xIndex < fullRows; ++xIndex) {
                batch.draw(texture, x1, y1, regionWidth, remainingHeight, u, v2, u2, v);
                x1 += regionWidth;
            }
        }

        batch.setPackedColor(color);
    }

    public float getScaleY() {
        return this.scaleY;
    }

    public void setScale(float x, float y) {
        this.scaleX = x;
        this.scaleY = y;
    }

    public void setScaleX(float x) {
        this.scaleX = x;
    }

    public void setScaleY(float y) {
        this.scaleY = y;
    }

    @Override
    public ScaledTiledDrawable tint(Color tint) {
        // The copy's tint is set to the given color, replacing this drawable's tint rather than
        // combining with it.
        ScaledTiledDrawable drawable = new ScaledTiledDrawable(this);
        drawable.tintColor.set(tint);
        drawable.setScale(this.scaleX, this.scaleY);
        drawable.setLeftWidth(this.getLeftWidth());
        drawable.setRightWidth(this.getRightWidth());
        drawable.setTopHeight(this.getTopHeight());
        drawable.setBottomHeight(this.getBottomHeight());
        return drawable;
    }

    public ScaledTiledDrawable(TextureRegionDrawable drawable) {
        super(drawable);
    }

    @Override
    public void draw(Batch batch, float x, float y, float originX, float originY, float width, float height, float scaleX, float scaleY, float rotation) {
        // Uses the same tiling as the five-argument draw, but the tile size comes from the scaleX
        // and scaleY arguments instead of the fields. originX, originY and rotation are not
        // applied.
        float color = batch.getPackedColor();
        batch.setColor(batch.getColor().mul(this.tintColor));
        TextureRegion region = this.getRegion();
        float regionWidth = (float)region.getRegionWidth() * scaleX;
        float regionHeight = (float)region.getRegionHeight() * scaleY;
        int fullRows = (int)(width / regionWidth);
        int fullCols = (int)(height / regionHeight);
        float remainingWidth = width - fullRows * regionWidth;
        float remainingHeight = height - fullCols * regionHeight;
        float tileX = x;
        float tileY = y;

        // Whole tiles
        for(int xIndex = 0; xIndex < fullRows; ++xIndex) {
            tileY = y;

            for(int yIndex = 0; yIndex < fullCols; ++yIndex) {
                batch.draw(region, tileX, tileY, regionWidth, regionHeight);
                tileY += regionHeight;
            }

            tileX += regionWidth;
        }

        Texture texture = region.getTexture();
        float u = region.getU();
        float v2 = region.getV2();
        // Right edge and upper right corner
        if (remainingWidth > 0.0F) {
            float u2 = u + remainingWidth / ((float)texture.getWidth() * scaleX);
            float v = region.getV();

            for(int yIndex = 0; yIndex < fullCols; ++yIndex) {
                batch.draw(texture, tileX, y, remainingWidth, regionHeight, u, v2, u2, v);
                y += regionHeight;
            }

            if (remainingHeight > 0.0F) {
                batch.draw(texture, tileX, y, remainingWidth, remainingHeight, u, v2, u2, v2 - remainingHeight / ((float)texture.getHeight() * scaleY));
            }
        } else {
            y = tileY;
        }

        // Top edge
        if (remainingHeight > 0.0F) {
            float u2 = region.getU2();
            float v = v2 - remainingHeight / ((float)texture.getHeight() * scaleY);

            for(int xIndex = 0; xIndex < fullRows; ++xIndex) {
                batch.draw(texture, x, y, regionWidth, remainingHeight, u, v2, u2, v);
                x += regionWidth;
            }
        }

        batch.setPackedColor(color);
    }
}
