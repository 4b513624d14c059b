/*
 * Shows a crafting result inside a fixed 458x375 group. The group holds a skeleton effect view,
 * and a table is attached to that skeleton's "item" bone. The table carries a background image, a
 * 270x270 cell for the result item and a hidden info button. Each frame, act advances the
 * skeleton, and layout centres the view and pins the skeleton transform to the table's stage
 * position. setItem puts a new actor into the result cell and, for upgrade slot actors, hands the
 * actor's property panel to the info button.
 */
package craft.panel;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Cell;
import com.badlogic.gdx.scenes.scene2d.ui.Table;

import app.GameAssets;
import app.asset.AtlasSceneLoader;
import app.game.core.GameUtils;
import app.inventory.Item;
import app.messages.ItemTypes;
import app.ui.chart.ChartWidget;
import app.ui.widgets2.ClearableWidgetGroup;
import app.ui.widgets2.SafeImage;
import client.skeleton.SkeletonAttachments;
import ui.slot.UpgradeSlotActor;

public class CraftPanel extends ClearableWidgetGroup {
    private final ChartWidget effectView;
    private SkeletonAttachments effect;

    private Actor resultActor;
    private Cell resultCell;
    private Vector2 origin;

    /**
     * The preferred size echoes the actual size, so the pack() call in layout keeps the size set
     * in the constructor instead of shrinking the table to its content.
     */
    private Table effectTable = new Table() {
        @Override
        public float getPrefHeight() {
            return getHeight();
        }

        @Override
        public float getPrefWidth() {
            return getWidth();
        }
    };

    private InfoButton infoButton;

    public CraftPanel() {
        GameAssets assets = GameAssets.getInstance();
        TextureAtlas atlas = assets.loadAtlas("atlas/Craft.pack");
        SafeImage itemBg = new SafeImage(atlas.findRegion("craft_item_bg"));
        itemBg.setPosition(-40,-40);
        effectTable.addActor(itemBg);
        // getWidth and getHeight are overridden to constants, so this already yields 458x375
        // during construction.
        effectTable.setSize(getWidth(), getHeight());
        resultCell = effectTable.add().expand().size(270, 270);

        // The table is only reachable on screen through this bone attachment; the constructor adds
        // just the effect view to this group.
        effect = new SkeletonAttachments(this, (AtlasSceneLoader) assets.getAsset("craft/crafting_effect#craft/craft"));
        effectView = effect.getSkeletonView();
        effect.attachToBone(effectTable, "item");

        infoButton = new InfoButton();
        infoButton.setVisible(false);
        infoButton.setSize(80, 80);
        // Anchors the button 25 px from the top-right corner: x = 458 - 80 - 25 = 353, y = 375 -
        // 80 - 25 = 270.
        infoButton.setPosition(getWidth() - infoButton.getWidth() - 25, getHeight() - infoButton.getHeight() - 25);
        effectTable.addActor(infoButton);

        addActor(effectView);
    }

    @Override
    public void act(float delta) {
        super.act(delta);

        effect.update(delta);
    }

    @Override
    public float getHeight() {
        return 375;
    }

    @Override
    public float getWidth() {
        return 458;
    }

    @Override
    public float getPrefHeight() {
        return getHeight();
    }

    @Override
    public float getPrefWidth() {
        return getWidth();
    }

    @Override
    public void layout() {
        super.layout();

        effectTable.pack();

        float myWidth = getWidth();
        float myHeight = getHeight();
        float effectWidth = effectView.getWidth();
        float effectHeight = effectView.getHeight();

        // The stage position of the table's corner is captured only on the first layout, and later
        // layouts reuse that first value.
        if (origin == null) {
            origin = GameUtils.toStageCoordinatesAt(effectTable, 0, 0).cpy();
        }

        // Centres the view, e.g. a view 300 wide gives x = (458 - 300) * 0.5 = 79.
        effectView.setPosition((myWidth - effectWidth) * 0.5f, (myHeight - effectHeight) * 0.5f);
        effect.setTransform(origin.x, origin.y, 0.0f, 1.0f, 1.0f);
        effect.markAllDirty();
    }

    public void playCraftingAnimation() {
        effectView.findPoint(0, "crafting", false);
    }

    public void setItem(Item item) {
        resultActor = ItemActorFactory.createDecoratedActor(item, 270, 200);
        resultCell.setActor(resultActor);
        // The button is shown for every item type except generic blueprints.
        infoButton.setVisible(item.getType() != ItemTypes.ItemType.IT_BLUEPRINT_GENERIC);

        // Only upgrade slot actors supply a panel; for any other actor the button keeps whatever
        // panel it was given before.
        if (resultActor instanceof UpgradeSlotActor) {
            infoButton.setItemDetails(((UpgradeSlotActor) resultActor).getPanel());
        }
    }
}
