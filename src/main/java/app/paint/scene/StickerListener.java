/*
 * Callbacks for a changed paint command or changed settings, each with the PaintHistory involved.
 */
package app.paint.scene;

public interface StickerListener {
    void onPaintChanged(PaintWrapper paintWrapper, PaintHistory PaintWrapper);

    void onSettingsChanged(PaintSettings settings, PaintHistory PaintWrapper);
}
