/*
 * Shows the reward of a task list in two stacked cells, a large picture on top and a detail row
 * below it, over a centred loot box effect. setReward chooses the content from the reward's type
 * and item: gold coins with a bucks RewardCell, a loot box preview with an info button, or a
 * blueprint widget with a count. getRewardHeight starts the detail cell's bubble. dispose frees
 * the loot box preview.
 */
package app.ui.completion;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Cell;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.WidgetGroup;
import com.badlogic.gdx.utils.Disposable;

import app.GameApp;
import app.GameAssets;
import ui.car.blueprint.CarBlueprintWidget;
import app.ui.factory.ButtonFactory;
import ui.garage.inventory.slot.SlotState;
import ui.garage.inventory.widget.InventoryItemButton;
import app.ui.lootbox.ModelPreview;
import app.ui.widgets2.ClickEventListener;
import app.ui.widgets2.SafeImage;
import app.lootbox.model.LootBox;
import app.registry.LootBoxCache;
import app.registry.BlueprintCache;
import app.race.task.reward.Reward;
import app.messages.ItemTypes;

/**
 * Reward display: loot box, blueprint or coins.
 */
public class RewardPanel extends Table implements Disposable {

    private ModelPreview lootBox;
    private InventoryItemButton lootBoxWidget;

    private SafeImage coinIcon;
    private CarBlueprintWidget rewardData;
    private WidgetGroup lootBoxGroup = new WidgetGroup();
    /**
     * Added as a plain child rather than a cell, and centred in layout().
     */
    private final LootBoxEffect effect = new LootBoxEffect();
    private final Cell rewardCell;
    private final Cell detailCell;

    public RewardPanel() {
        addActor(effect);

        // The top cell takes the spare vertical space, which pushes the detail cell to the bottom.
        rewardCell = add().top().expandY();
        row();
        detailCell = add().bottom().padBottom(30f);
    }

    /**
     * Returns a blueprint widget for the given blueprint id, reusing rewardData when its id
     * already matches.
     */
    private CarBlueprintWidget coinsReward(int key) {
        if (rewardData == null || rewardData.getData().getId() != key) {
            return CarBlueprintWidget.createForModel(BlueprintCache.find(key));
        }

        return rewardData;
    }

    private SafeImage coinIconActor() {
        if (coinIcon == null) {
            coinIcon = new SafeImage(GameAssets.getInstance().loadAtlas("atlas/Garage.pack").findRegion("icon_coins_all_completed_reward"));
        }

        return coinIcon;
    }

    /**
     * The preview, the group and the info button are rebuilt only when the level changes, and the
     * old preview is disposed first. Example: two calls with level 3 build once; a later call with
     * level 4 disposes the old preview and rebuilds.
     */
    private WidgetGroup lootBoxReward(int key) {
        if (lootBox == null || lootBox.getSettings().getLevel() != key) {
            if (lootBox != null) {
                lootBox.dispose();
            }
            lootBox = ModelPreview.createWithScale(1.4f);
            LootBox settings = LootBoxCache.find(key);
            lootBox.setModel(settings, null);
            lootBox.stopRendering();

            lootBoxGroup = new WidgetGroup();
            lootBoxGroup.addActor(lootBox);

            lootBoxWidget = ButtonFactory.createInfoButton();
            // Clicking the info button publishes a SlotState with the level key.
            lootBoxWidget.register((ClickEventListener) clickableButton -> GameApp.getInstance().getEventBus()
                    .publish(new SlotState(key)));
        }

        return lootBoxGroup;
    }

    /**
     * Cell sizes and padding stay on the cells between calls, and each branch sets only some of
     * them. Types other than the three handled here leave both cells unchanged, and so does a
     * non-empty item with no gold.
     */
    public void setReward(Reward reward) {
        ItemTypes.ItemType rewardType = reward.getType();
        if (rewardType == null || rewardType == ItemTypes.ItemType.IT_NONE) {
            if (reward.getItem() != null && !reward.getItem().isEmpty()) {
                if (reward.getItem().getGold() > 0) {
                    rewardCell.setActor(coinIconActor());
                    rewardCell.width(412f).height(229f).padTop(110);

                    RewardCell label = new RewardCell(RewardCell.RewardData.bucksData(), reward.getItem().getGold());
                    detailCell.setActor(label);
                    detailCell.padTop(59f);
                }
            } else {
                rewardCell.clearActor();
                detailCell.clearActor();
            }
        }

        if (rewardType == ItemTypes.ItemType.IT_LOOTBOX) {
            // The reward quantity serves as the loot box level key.
            rewardCell.setActor(lootBoxReward(reward.getQuantity()));
            rewardCell.growX().height(264f).padTop(103);

            detailCell.setActor(lootBoxWidget);
            detailCell.padTop(0f);
        }

        if (rewardType == ItemTypes.ItemType.IT_BLUEPRINT_GENERIC) {
            // For blueprints, the quantity is the blueprint id and getCount is the amount shown
            // below it.
            rewardCell.setActor(coinsReward(reward.getQuantity()));
            rewardCell.padTop(120f);

            RewardCell label = new RewardCell(RewardCell.RewardData.defaultData(), reward.getCount());
            detailCell.setActor(label);
            detailCell.padTop(49);
        }
    }

    /**
     * Named as a height, but returns the detail RewardCell's bubble duration in seconds, and
     * starts the bubble. Returns 0 when the detail cell holds a loot box button or nothing.
     */
    public float getRewardHeight() {
        Actor actor = detailCell.getActor();
        if (actor instanceof RewardCell) {
            return ((RewardCell) actor).showBubble();
        }

        return 0;
    }

    @Override
    public void layout() {
        super.layout();

        // Runs after the cells are laid out and puts the effect's origin at the panel centre.
        effect.setPosition(getWidth() / 2, getHeight() / 2);
    }

    @Override
    public void dispose() {
        if (lootBox != null) {
            lootBox.dispose();
        }
    }
}
