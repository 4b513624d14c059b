/*
 * Lays out up to four paint previews in a fixed two-by-two table and draws a selection frame
 * around the one last clicked. setPaints clears the old previews and resets both the frame and the
 * listener's selection to null. It then builds one PaintPreviewItem per paint for the active car.
 * A click on a preview moves the frame to it and passes its PaintItem to the SelectionListener.
 */
package app.race.garage;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Cell;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Disposable;

import java.util.List;

import app.GameApp;
import app.GameAssets;
import app.game.core.GameUtils;
import app.ui.loot.VisibleClickListener;
import app.ui.widgets2.SafeImage;
import app.game.logic.car.Car;
import app.car.tuning.CarWrapper;
import app.paint.scene.PaintItem;

public class PaintGrid extends Table implements Disposable {

    /**
     * The four table cells in reading order; setPaints fills them by index and clearCells empties
     * them.
     */
    private Array<Cell> cells;
    private SelectionListener selectionListener;
    private SafeImage highlightFrame;
    /**
     * Margin in pixels by which the frame extends past each side of the highlighted preview.
     */
    private final float gap = 10f;

    public PaintGrid() {
        cells = new Array<>();

        GameAssets assets = GameAssets.getInstance();
        TextureAtlas atlas = assets.loadAtlas("atlas/UIElements.pack");

        pad(20f);
        defaults().space(20f);
        // uniform makes all four cells share one size, so the previews line up whatever they
        // contain.
        cells.add(add().grow().uniform());
        cells.add(add().grow().uniform());
        row();
        cells.add(add().grow().uniform());
        cells.add(add().grow().uniform());

        highlightFrame = new SafeImage(atlas.createPatch("selection_frame"));
        // The frame ignores touches, so clicks reach the preview beneath it. It is added as a
        // plain actor, outside the cell layout.
        highlightFrame.setTouchable(Touchable.disabled);
        addActor(highlightFrame);
        highlightFrame.setVisible(false);
    }

    private void highlightActor(Actor actor) {
        if (actor == null) {
            highlightFrame.setVisible(false);
            return;
        }
        highlightFrame.setVisible(true);
        highlightFrame.toFront();
        // The position comes from GameUtils.convertCoordinates relative to this table. For
        // example, if that gives (30, 40) for a 200x150 preview, the frame becomes 220x170 at (20,
        // 30).
        Vector2 pos = GameUtils.convertCoordinates(actor, this);
        highlightFrame.setSize(actor.getWidth() + gap * 2f, actor.getHeight() + gap * 2f);
        highlightFrame.setPosition(pos.x - gap, pos.y - gap);
    }

    @Override
    public void dispose() {
        clearCells();
    }

    public void clearCells() {
        for (int i = 0; i < cells.size; i++) {
            Cell cell = cells.get(i);
            Actor cellActor = cell.getActor();
            if (cellActor != null) {
                // Listeners are removed and previews disposed before the cell lets go of the
                // actor, so a removed preview no longer reacts to clicks.
                cellActor.clearListeners();
                if (cellActor instanceof PaintPreviewItem)
                    ((PaintPreviewItem)cellActor).dispose();
            }
            cell.clearActor();
        }
    }

    public PaintGrid setSelectionListener(SelectionListener selectionListener) {
        this.selectionListener = selectionListener;
        return this;
    }

    public void setPaints(List<PaintItem> paints) {
        clearCells();
        highlightActor(null);
        if (selectionListener != null)
            selectionListener.onSelected(null);

        for (int i = 0; i < paints.size(); i++) {
            // Paints past the fourth are ignored, and a shorter list leaves the remaining cells
            // empty.
            if (i >= cells.size)
                break;

            PaintItem paint = paints.get(i);
            Cell cell = cells.get(i);

            Car selectedCar = GameApp.getInstance().getUser().getGarage().getActiveCar();
            PaintPreviewItem item = new PaintPreviewItem();
            item.addListener(new VisibleClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    highlightActor(item);
                    if (selectionListener != null)
                        selectionListener.onSelected(paint);
                }
            });
            // The paint image is set inside the car-load handler, after the preview has its car
            // environment.
            item.bind(new CarWrapper(selectedCar), () -> {
                item.setPaintImage(paint.getDetails());
            });
            cell.setActor(item);
        }

    }

    public interface SelectionListener {
        void onSelected(PaintItem paint);
    }
}
