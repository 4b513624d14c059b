/*
 * Detail panel for a loot box reward. setData looks the box up by the reward's count, fills the
 * carousel with its contents and writes a drop summary in the footer. Selecting an item puts its
 * name in the header, and its weight with two decimals in the subtitle row that createHeader adds.
 */
package studio.velnelin.item;

import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Align;

import app.ColorPalette;
import app.GameApp;
import app.GameAssets;
import app.game.core.GameUtils;
import app.lootbox.model.LootBox;
import app.registry.LootBoxCache;
import app.ui.itemlist.ItemDetailPanel;
import app.ui.itemlist.StudioRewardScreen;
import app.ui.widgets2.AutoSizeLabel;
import app.util.StringUtils;
import i.b.c.r0.c1.j0.part.BaseItem;
import i.b.c.r0.c1.j0.part.CarItem;
import i.b.c.r0.c1.j0.part.LootboxItem;
import i.b.c.r0.c1.j0.part.OtherItem;

public class LootBoxPanel extends ItemDetailPanel<LootBoxReward> {
    private AutoSizeLabel subtitle;

    public LootBoxPanel(StudioRewardScreen screen) {
        super(screen);
    }

    /**
     * When the two sums match, the footer shows one number with an upper-cased unit word.
     * Otherwise it shows a range; for example, sums 3 and 5 give the range message with 3 and 5.
     */
    private void setDropText(LootBox lootBox) {
        int minCount = lootBox.sumCounts();
        int maxCount = lootBox.sumWeights();
        String message;
        if (minCount == maxCount) {
            String unit = GameUtils.getConfirmMessage(minCount);
            message = GameAssets.getInstance().getString("L_LOOTBOX_DROP", minCount, StringUtils.toUpperCase(unit));
        } else {
            message = GameAssets.getInstance().getString("L_LOOTBOX_DROP_RANGE", minCount, maxCount);
        }
        footerLabel.setText(message);
    }

    @Override
    public Table createHeader() {
        // Adds a centered subtitle row below the base header; showDetail writes to subtitle, so
        // this header must be built before any item is shown.
        Table table = super.createHeader();
        subtitle = AutoSizeLabel.createEmptyWithColor(GameAssets.getInstance().getRubikMediumFont(),
                ColorPalette.SUBTITLE_COLOR, 21);
        subtitle.setAlignment(Align.center);
        table.add(subtitle).center().padTop(15f).growX();
        return table;
    }

    @Override
    public void setData(LootBoxReward reward) {
        super.setData(reward);
        LootBox lootBox = LootBoxCache.find(reward.getCount());
        setLootBoxInfo(lootBox);
        setDropText(lootBox);
    }

    @Override
    protected void showDetail(BaseItem item) {
        String name;
        float weight;
        switch (item.getType()) {
            case CAR:
                CarItem carItem = (CarItem) item;
                int id = carItem.getCount();
                // Car items hide the detail image.
                detailImage.setVisible(false);
                name = GameApp.getInstance().getCarName(id);
                weight = carItem.getWeight();
                break;
            case LOOTBOX:
                LootboxItem lootboxItem = (LootboxItem) item;
                LootBox lootBox = LootBoxCache.find(lootboxItem.getCount());
                name = lootBox.translate(GameAssets.getInstance());
                weight = lootboxItem.getWeight();
                break;
            case CAR_KEY:
            case OTHER:
                OtherItem otherItem = (OtherItem) item;
                name = otherItem.getPart().translate(GameAssets.getInstance());
                weight = otherItem.getWeight();
                break;
            // Unknown types clear the header and report a weight of 0.
            default:
                name = "";
                weight = 0f;
                break;
        }
        header.setText(name);
        String message = GameAssets.getInstance().getString("L_LOOTBOX_SUBTITLE_DROP_RANGE",
                GameUtils.formatFixedTwo(weight));
        subtitle.setText(message);
    }

    /**
     * Fills only the carousel; setData also rewrites the footer.
     */
    public void setLootBoxInfo(LootBox info) {
        carousel.setShop(info);
    }
}
