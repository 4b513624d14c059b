/*
 * Decal commands expose their target decal id, used to find same-decal duplicates.
 */
package app.level.trigger;

import app.paint.scene.Sticker;

public interface DecalReference {
    int getDecalId();
    Sticker getDecal();
}
