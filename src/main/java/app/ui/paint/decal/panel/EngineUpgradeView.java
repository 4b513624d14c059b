/*
 * Contract for a view that is shown, hidden, asked whether it is active, and given a sticker with
 * history.
 */
package app.ui.paint.decal.panel;

import app.paint.scene.PaintHistory;
import app.paint.scene.Sticker;

public interface EngineUpgradeView {

    void show();

    void setData(Sticker sticker, PaintHistory paintHistory);

    void hide();

    boolean isActive();
}
