package app.ui.paint.decal.panel;

import app.paint.scene.PaintHistory;
import app.paint.scene.Sticker;

/**
 * A panel of the decal editor that works on the selected decal; the editor shows one at a time.
 */
public interface TouchpadTool {

    void setData(Sticker sticker, PaintHistory history);

    boolean isActive();

    void show();

    void hide();
}
