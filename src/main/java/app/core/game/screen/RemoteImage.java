/*
 * A widget shows an image fetched from a URL, cropped to fill its bounds. setUrl first tries the
 * app's texture cache, and on a miss sends an HTTP GET. ResponseListener and DecodeTask then write
 * url and imageData directly through package-private access. When a mask image is set, the loaded
 * texture is drawn through the mask shader with the app's multi-texture batch. unload and dispose
 * cancel any request and release the cache entry.
 */
package app.core.game.screen;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Net;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.ui.Widget;
import com.badlogic.gdx.utils.Disposable;
import com.badlogic.gdx.utils.Scaling;

import java.util.Objects;

import app.BuildConfig;
import app.GameApp;
import app.GameAssets;
import app.asset.TextureCache;
import app.player.UserInfo;
import app.stage.BaseStage;

import mobi.sr.game.graphics.MultiTextureBatch;

public class RemoteImage extends Widget implements Disposable {
    String url;
    /**
     * Mask image: drawn plainly while nothing has loaded, and used as the shader mask once a
     * texture is ready.
     */
    private TextureRegion image = null;
    private float prefWidth = 0f;
    private float prefHeight = 0f;
    /**
     * Reused region whose texture and UV bounds are reset on each draw.
     */
    private TextureRegion region = new TextureRegion();

    TextureCache.CacheEntry imageData = null;
    private Net.HttpRequest request = null;

    private void cancelRequest() {
        if (this.request != null) {
            Gdx.net.cancelHttpRequest(this.request);
            this.request = null;
        }
    }

    /**
     * Clears url too, so setting the same URL again triggers a new load.
     */
    private void clearImage() {
        this.url = null;
        if (this.imageData != null) {
            this.imageData.release();
            this.imageData = null;
            this.region.setTexture(null);
        }
    }

    @Override
    public void dispose() {
        this.unload();
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        super.draw(batch, parentAlpha);

        Color currentColor = this.getColor();
        batch.setColor(currentColor.r, currentColor.g, currentColor.b, currentColor.a * parentAlpha);

        float x = this.getX();
        float y = this.getY();
        float imgWidth = this.getWidth();
        float imgHeight = this.getHeight();

        // Crop the loaded texture so that it fills the widget's bounds
        boolean imageReady = this.imageData != null && !this.imageData.isDisposed() && this.imageData.getTexture() != null;
        if (imageReady) {
            Texture texture = this.imageData.getTexture();
            // Fill scaling gives a size that covers the widget, so at most one axis overflows. For
            // example, a 200×100 texture in a 100×100 widget scales to 200×100. Then v = 0.5 and u
            // runs from 0.25 to 0.75, so only the centre half is drawn.
            Vector2 size = Scaling.fill.apply(texture.getWidth(), texture.getHeight(), imgWidth, imgHeight);
            this.region.setTexture(texture);

            if (size.x > imgWidth) {
                float v = imgWidth / size.x;
                this.region.setU((1f - v) * 0.5f);
                this.region.setU2((1f + v) * 0.5f);
            } else {
                this.region.setRegionX(0);
                this.region.setRegionWidth(texture.getWidth());
            }

            if (size.y > imgHeight) {
                float v = imgHeight / size.y;
                this.region.setV((1f - v) * 0.5f);
                this.region.setV2((1f + v) * 0.5f);
            } else {
                this.region.setRegionY(0);
                this.region.setRegionHeight(texture.getHeight());
            }
        }

        // With a mask image, the loaded texture is drawn through the mask shader
        if (this.image != null) {
            if (!imageReady) {
                batch.draw(this.image, x, y, imgWidth, imgHeight);
            } else {
                // The regular batch must end before the multi-texture batch begins. The copied
                // matrices and colour make the masked draw land in the same place with the same
                // tint, and the batch is restarted for the actors drawn after this one.
                batch.end();
                MultiTextureBatch multiBatch = GameApp.getInstance().getMultiBatch();
                multiBatch.setProjectionMatrix(batch.getProjectionMatrix());
                multiBatch.setTransformMatrix(batch.getTransformMatrix());
                multiBatch.setShader(GameAssets.getInstance().getMaskShader());
                multiBatch.setColor(batch.getColor());
                multiBatch.begin();
                multiBatch.draw(this.region, this.image, x, y, imgWidth, imgHeight);
                multiBatch.end();
                batch.begin();
            }
        } else if (imageReady) {
            batch.draw(this.region, x, y, imgWidth, imgHeight);
        }
    }

    @Override
    public float getPrefHeight() {
        return this.prefHeight;
    }

    @Override
    public float getPrefWidth() {
        return this.prefWidth;
    }

    @Override
    public BaseStage getStage() {
        return (BaseStage)super.getStage();
    }

    /**
     * Null or empty unloads the image. The same URL as the current one is ignored, so repeated
     * calls do not refetch. Debug builds skip the cache lookup and always download.
     */
    public void setUrl(String url) {
        if (url == null || url.isEmpty()) {
            this.unload();
        } else if (!Objects.equals(this.url, url)) {
            this.clearImage();
            this.cancelRequest();
            this.url = url;

            final GameApp app = GameApp.getInstance();
            TextureCache.CacheEntry entry = BuildConfig.debugEnabled ? null : app.getCachedRegion(url);

            if (entry != null) {
                this.imageData = entry;
            } else {
                this.request = new Net.HttpRequest();
                this.request.setMethod(Net.HttpMethods.GET);
                this.request.setUrl(url);

                Gdx.net.sendHttpRequest(this.request, new ResponseListener(this, url, app));
            }
        }
    }

    /**
     * An explicit avatar is used only for a user id other than -1. Otherwise a generated image URL
     * built from the user id is used.
     */
    public void setAvatar(UserInfo userInfo) {
        if (userInfo == null) {
            this.unload();
        } else {
            if (userInfo.getAvatar() != null && userInfo.getId() != -1L) {
                this.setUrl(userInfo.getAvatar());
            } else {
                this.setUrl("https://robohash.org/" + userInfo.getId() + "?set=set3&size=100x100");
            }
        }
    }

    public void unload() {
        this.cancelRequest();
        this.clearImage();
    }
}
