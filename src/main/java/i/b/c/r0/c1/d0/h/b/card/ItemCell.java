/*
 * A fixed 650 by 340 grid cell that wraps a full-size MarketItemCard and supplies help tooltips
 * for that card's question button. setItem passes the listing to the card, then builds a tooltip
 * preview from the item type and its slots' slot type. On a help request, getHelpConfig maps the
 * item type to a help category. It returns either a custom tooltip around the prepared preview
 * actor or, when there is no preview, a resource tooltip named by tooltipKey. preview and
 * tooltipKey are the state passed from setItem to getHelpConfig.
 */
package i.b.c.r0.c1.d0.h.b.card;

import com.badlogic.gdx.scenes.scene2d.Actor;

import app.core.game.screen.ProfilePanel;
import i.b.c.r0.help.HelpConfig;
import i.b.c.r0.help.HelpProvider;
import i.b.c.r0.help.HelpType;
import ui.car.tooltip.CarTooltip;
import app.ui.coupon.CouponPanel;
import app.ui.sticker.StickerInfo;
import ui.ticket.TicketTitleTooltip;
import app.ui.lootbox.LootBoxDialog;
import app.ui.widgets2.ClearableWidgetGroup;
import game.car.parts.TunablePart;
import app.inventory.ItemFactory;
import app.items.blueprint.GenericBlueprint;
import app.net.market.MarketListing;
import app.registry.LootBoxCache;
import app.registry.BlueprintCache;
import app.registry.RegionNameCache;
import app.registry.SortedEntryIndex;
import app.registry.CouponCache;
import app.messages.ItemTypes.ItemType;

public class ItemCell extends ClearableWidgetGroup implements HelpProvider {

    private MarketListing item;
    /**
     * Actor shown inside the help tooltip; null makes getHelpConfig fall back to the resource
     * tooltip.
     */
    private Actor preview;
    private MarketItemCard card;
    /**
     * Resource key, read only while preview is null; showBlueprintPreview rewrites it.
     */
    private String tooltipKey = "blueprint";

    public ItemCell() {
        card = new MarketItemCard();
        // The card stretches to this cell's fixed 650 by 340 size.
        card.setFillParent(true);
        addActor(card);

        // set layout
        pack();
    }

    private void showStickerPreview(int slotCount) {
        // add current preview
        StickerInfo stickerInfo = new StickerInfo();
        stickerInfo.setSticker(RegionNameCache.getLevel(slotCount));
        preview = stickerInfo;
    }

    private void showTicketPreview() {
        // add current preview
        TicketTitleTooltip titleTooltip = new TicketTitleTooltip();
        this.preview = titleTooltip;
    }

    private void showUpgradePreview(int slotCount) {
        ItemType slotStatus = item.getSlotStatus();
        // Only reached when ItemFactory.isPart accepted the type; the created part is cast to
        // TunablePart and reset to its base tier before the panel is built.
        preview = ProfilePanel.create(((TunablePart) ItemFactory.create(slotStatus, slotCount)).withResetTier());
    }

    /**
     * Six types map one to one onto help categories. Any other type maps to UPGRADE if it is a
     * part, otherwise to null, and null turns off help for this cell.
     */
    private HelpType getRewardType() {
        ItemType slotStatus = item.getSlotStatus();
        HelpType helpType = null;
        switch (slotStatus) {
            case IT_CAR_KEY: {
                helpType = HelpType.CAR_KEY;
                break;
            }
            case IT_COUPON: {
                helpType = HelpType.COUPON;
                break;
            }
            case IT_TICKET: {
                helpType = HelpType.TICKET;
                break;
            }
            case IT_SET_STICKER: {
                helpType = HelpType.SET_STICKER;
                break;
            }
            case IT_LOOTBOX: {
                helpType = HelpType.LOOTBOX;
                break;
            }
            case IT_BLUEPRINT_GENERIC:
                helpType = HelpType.BLUEPRINT_GENERIC;
                break;
            default:
                if(ItemFactory.isPart(slotStatus)) {
                    helpType = HelpType.UPGRADE;
                }
                break;
        }
        return helpType;
    }

    /**
     * Mirrors getRewardType case by case, so each help category gets its matching preview. A
     * default type that is not a part leaves preview and tooltipKey as they were, but
     * getRewardType then returns null, so no help shows.
     */
    private void updatePreview() {
        ItemType slotStatus = item.getSlotStatus();
        // The slots' block id is the lookup key here, as in the card.
        int slotCount = item.getSlots().getSlotType();
        switch (slotStatus) {
            case IT_CAR_KEY: {
                showCarKeyPreview(slotCount);
                break;
            }
            case IT_COUPON: {
                showCouponPreview(slotCount);
                break;
            }
            case IT_TICKET: {
                showTicketPreview();
                break;
            }
            case IT_SET_STICKER: {
                showStickerPreview(slotCount);
                break;
            }
            case IT_LOOTBOX: {
                // This is the same value as slotCount.
                showLootboxPreview(item.getSlots().getSlotType());
                break;
            }
            case IT_BLUEPRINT_GENERIC:
                showBlueprintPreview(slotCount);
                break;
            default:
                if(ItemFactory.isPart(slotStatus)) {
                    showUpgradePreview(slotCount);
                }
                break;
        }
    }
    
    private void showBlueprintPreview(int slotCount) {
    	// Cleared so that getHelpConfig uses the resource key built below.
    	preview = null;
    	// set tooltip key
        GenericBlueprint desc = BlueprintCache.find(slotCount);
        // Example: a blueprint found with color C gives blueprint_generic_C; an id not in the
        // cache gives plain blueprint_generic.
        if(desc == null)
        		tooltipKey = "blueprint_generic";
        else
        		tooltipKey = "blueprint_generic_" + desc.getColor();
    }

    private void showCarKeyPreview(int slotCount) {
        // add current preview
        CarTooltip carKeyTooltip = new CarTooltip();
        carKeyTooltip.setCar(SortedEntryIndex.findEntry(slotCount));

        preview = carKeyTooltip;
    }

    private void showCouponPreview(int slotCount) {
        // add current preview
        CouponPanel couponPanel = new CouponPanel(CouponCache.findCoupon(slotCount));
        preview = couponPanel;
    }

    private void showLootboxPreview(int slotCount) {
        LootBoxDialog lootPanel = new LootBoxDialog();
        // preview becomes whatever setLootBox returns; if that is null, help falls back to
        // tooltipKey.
        preview = lootPanel.setLootBox(LootBoxCache.find(slotCount));
    }

    public void setItem(MarketListing listing) {
        // The field is set before updatePreview, which reads it, and the card is bound first.
        this.item = listing;
        card.setItem(listing);
        // refresh tooltip preview
        updatePreview();
    }

    @Override
    public HelpConfig getHelpConfig(Actor owner) {
        // Help comes from this cell only for the card's question button; any other owner gets
        // null.
        if (owner != card.getQuestionButton())
            return null;

        // get reward type
        HelpType rewardType = getRewardType();
        if (rewardType != null) {
            HelpConfig helpConfig;
            // With no preview actor, the tooltip is the resource named by tooltipKey; otherwise
            // the preview is shown with empty text under the item's help category.
            if(preview == null) {
                helpConfig = HelpConfig.ofResource(owner, tooltipKey);
            } else {
                helpConfig = HelpConfig.create(owner, preview, "", rewardType);
            }
            // Help shows at once, with no hover delay.
            helpConfig.setDelay(0);
            return helpConfig;
        }
        return null;
    }

    /**
     * Preferred size mirrors the fixed 650 by 340 size, so layouts never stretch or shrink the
     * cell.
     */
    @Override
    public float getPrefHeight() {
        return getHeight();
    }

    @Override
    public float getPrefWidth() {
        return getWidth();
    }

    @Override
    public float getHeight() {
        return 340;
    }

    @Override
    public float getWidth() {
        return 650;
    }
}
