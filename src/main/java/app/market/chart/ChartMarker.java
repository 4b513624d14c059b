/*
 * Clickable dot with a value label held in an anchor; clicking toggles between compact and grouped
 * number formatting. Whenever the marker moves, the label position is recomputed by the anchor in
 * stage coordinates and converted back to local ones.
 */
package app.market.chart;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Table;

import app.ColorPalette;
import app.GameAssets;
import app.game.core.GameUtils;
import app.ui.loot.VisibleClickListener;
import i.b.c.r0.q1.anchor.ActorAnchor;
import app.ui.widgets2.AutoSizeLabel;
import app.ui.widgets2.SafeImage;

public class ChartMarker extends Table {
    private int value;
    /**
     * 0 shows compact numbers and 1 shows grouped digits.
     */
    private int mode = 0;
    private Vector2 originInStage = new Vector2(0, 0);
    private Vector2 labelOffset = new Vector2(0, 0);
    private SafeImage dot;
    private AutoSizeLabel label;
    private ActorAnchor tooltip;

    public ChartMarker() {
        TextureAtlas pack = GameAssets.getInstance().loadAtlas("atlas/Common.pack");

        dot = new SafeImage(pack.findRegion("point"));
        label = AutoSizeLabel.createEmptyWithColor(GameAssets.getInstance().getUbuntuCondensedFont(), ColorPalette.paletteColor181, 25);
        tooltip = new ActorAnchor(label);
        addActor(tooltip);

        add(dot);

        addListener(new VisibleClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // Clicks on a hidden marker do nothing, so the format can't change while it is
                // invisible.
                if (!ChartMarker.this.isVisible()) {
                    return;
                }

                toggleMode();
            }
        });
    }

    /**
     * Re-applies the stored value so the text switches format immediately.
     */
    private void setMode(int mode) {
        this.mode = mode;
        setValue(this.value);
    }

    private void toggleMode() {
        setMode(mode == 0 ? 1 : 0);
    }

    public void setValue(int value) {
        if (mode == 0) {
            this.label.setText(GameUtils.formatCompact(value));
        } else {
            this.label.setText(GameUtils.formatGrouped(value));
        }

        this.value = value;
        // Resizes the label to its new text so the anchor places it by its true size.
        this.label.pack();
    }

    @Override
    protected void positionChanged() {
        super.positionChanged();

        // Reuses one vector to find the marker's local origin in stage space. The anchor works on
        // stage coordinates, and its result is converted back to local space because the tooltip
        // is a child of this marker.
        originInStage
                .set(0, 0);
        localToStageCoordinates(originInStage);
        labelOffset =
                tooltip.computePosition(originInStage.x, originInStage.y, getWidth(), getHeight(),
                        150, 10, 10, 10);
        stageToLocalCoordinates(labelOffset);
        tooltip.setPosition(labelOffset.x, labelOffset.y);
    }
}
