/*
 * Maps the main and secondary atlases onto the common and UI-elements atlases held by the
 * GameAssets singleton.
 */
package app.ui.factory;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;

import app.GameAssets;

/**
 *  Provides access to the set Atlas files
 */
class AtlasProvider {
    public static TextureAtlas getMainAtlas() {
        return GameAssets.getInstance().getCommonAtlas();
    }

    public static TextureAtlas getSecondaryAtlas() {
        return GameAssets.getInstance().getUiElementsAtlas();
    }
}
