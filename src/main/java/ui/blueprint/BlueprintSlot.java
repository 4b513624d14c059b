/*
 * A widget group that shows a skeleton animation loaded from one asset, with an upgrade item
 * widget attached to the skeleton's "slot" bone. While the group is visible, each frame advances
 * the skeleton. Layout centres the skeleton view and moves the skeleton to the group's position on
 * the stage.
 */
package ui.blueprint;

import com.badlogic.gdx.math.Vector2;

import com.esotericsoftware.spine.AnimationState;

import app.GameAssets;
import app.ui.upgrade.UpgradeItemWidget;
import client.skeleton.SkeletonAttachments;
import app.ui.chart.ChartWidget;
import app.ui.widgets2.ClearableWidgetGroup;
import app.game.core.GameUtils;

public class BlueprintSlot extends ClearableWidgetGroup {

    private SkeletonAttachments slotView;
    private final ChartWidget icon;

    /**
     * The item is sized to 210 by 210 before it is attached to the bone, and the skeleton view
     * starts at zero size inside this group.
     */
    public BlueprintSlot(UpgradeItemWidget item) {
        icon = (slotView = new SkeletonAttachments(
                this, GameAssets.getInstance().getAsset(
                "blueprint/item_slot#blueprint/blueprint_upgrage")
        )).getSkeletonView();
        icon.setSize(0,0);
        item.setSize(210, 210);
        slotView.attachToBone(item, "slot");
        addActor(icon);
    }

    @Override
    public void act(float delta) {
        // A hidden slot skips both the children's actions and the skeleton update, so its
        // animation pauses rather than running unseen.
        if (!isVisible()) {
            return;
        }

        super.act(delta);
        slotView.update(delta);
    }

    @Override
    public void layout() {
        super.layout();

        float w=getWidth(), h=getHeight(),
                iw=icon.getWidth(), ih=icon.getHeight();

        icon.setPosition((w - iw)* 0.5f, (h - ih)* 0.5f);
        // The skeleton is placed in stage coordinates taken from the group's origin, so it moves
        // correctly only when layout runs again after the group moves.
        Vector2 v = GameUtils.toStageCoordinatesAt(this, 0,0);
        slotView.setTransform(v.x, v.y,0,1,1);
    }

    public void setBlueprint(AnimationState.AnimationStateAdapter renderOptions) {
        icon.setRenderOptions(renderOptions);
    }

    public void show() {
        setVisible(true);
        icon.findPoint(0, "upgrade", false);
    }
}
