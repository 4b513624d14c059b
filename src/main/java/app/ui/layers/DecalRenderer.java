/*
 * Contract for producing sticker textures: a composited stack around one sticker, a single-sticker
 * preview, cache invalidation and disposal.
 */
package app.ui.layers;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.utils.Disposable;

import app.paint.scene.PaintSettings;
import app.paint.scene.Sticker;

public interface DecalRenderer extends Disposable {
    Texture renderStack(PaintSettings settings, Sticker moveDecal);
    void invalidate();
    Texture renderPreview(PaintSettings settings, Sticker decal);
}
