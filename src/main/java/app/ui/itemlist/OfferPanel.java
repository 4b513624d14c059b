/*
 * Detail panel for a loot-box offer reward. Setting the data fills the carousel from a profile
 * lookup keyed by the reward's count. Selecting an item puts its display name in the header: cars
 * by id from the app, loot boxes and other parts by translating against the shared assets.
 */
package app.ui.itemlist;

import app.GameApp;
import app.GameAssets;
import app.lootbox.model.LootBox;
import app.registry.LootBoxCache;
import app.registry.ProfileCache;
import studio.velnelin.item.LootBoxReward;
import i.b.c.r0.c1.j0.part.BaseItem;
import i.b.c.r0.c1.j0.part.CarItem;
import i.b.c.r0.c1.j0.part.LootboxItem;
import i.b.c.r0.c1.j0.part.OtherItem;

public class OfferPanel extends ItemDetailPanel<LootBoxReward> {
    public OfferPanel(StudioRewardScreen screen) {
        super(screen);
        // The footer holds a fixed localized description, set once here and not touched by this
        // class's setData.
        footerLabel.setText(GameAssets.getInstance().getString("L_STUDIO_OFFER_DESCRIPTION"));
    }

    @Override
    public void setData(LootBoxReward data) {
        super.setData(data);
        carousel.setInventory(ProfileCache.find(data.getCount()));
    }

    @Override
    protected void showDetail(BaseItem item) {
        String name;
        switch (item.getType()) {
            case CAR:
                int id = ((CarItem) item).getCount();
                name = GameApp.getInstance().getCarName(id);
                break;
            case LOOTBOX:
                LootBox lootBox = LootBoxCache.find(((LootboxItem) item).getCount());
                name = lootBox.translate(GameAssets.getInstance());
                break;
            case CAR_KEY:
            case OTHER:
                OtherItem otherItem = (OtherItem) item;
                name = otherItem.getPart().translate(GameAssets.getInstance());
                break;
            // Unhandled item types blank the header instead of leaving the previous item's name
            // there.
            default:
                name = "";
                break;
        }
        header.setText(name);
    }
}
