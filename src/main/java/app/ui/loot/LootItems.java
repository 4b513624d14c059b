/*
 * Applies server grant messages to the current user's inventory and builds a selector widget for
 * an item by its type. For each widget kind, the item level is the lookup key in the matching
 * cache.
 */
package app.ui.loot;

import app.GameApp;
import app.error.GameException;
import app.inventory.Item;
import app.inventory.ItemFactory;
import app.inventory.ItemKey2;
import app.inventory.ItemStack;
import app.inventory.ItemStack2;
import app.messages.FilterProtos;
import app.messages.ItemTypes;
import app.registry.TicketCache;
import app.registry.DerivedViewIndex;
import app.registry.LootBoxCache;
import app.registry.BlueprintCache;
import app.registry.RegionNameCache;
import app.registry.CouponCache;
import app.ui.coupon.CouponView;
import app.ui.lootbox.LootBoxWidget;
import app.ui.selector.Selectable;
import app.ui.selector.SelectorWidget;
import app.ui.sticker.StickerView;
import ui.car.blueprint.CarBlueprintWidget;
import ui.car.tooltip.CarKeyWidget;
import ui.ticket.TicketWidget;

public class LootItems {
    /**
     * Converts the grant through ItemFactory, adds it to the inventory of the user held by
     * GameApp, and returns that same stack.
     */
    public static ItemStack grantItem(final FilterProtos.ItemGrant rewardReceived) throws GameException {
        var inventory = GameApp.getInstance().getUser().getInventory();

        final ItemStack2 item = ItemFactory.fromProto(rewardReceived);
        inventory.addStack(item);
        return item;
    }

    public static Selectable createWidget(Item item) {
        return createWidgetByType(item.getType(), item.getLevel());
    }

    /**
     * Types without a case here yield null, so createWidget can return null and callers must
     * handle it.
     */
    public static SelectorWidget createWidgetByType(ItemTypes.ItemType type, int level) {
        switch (type) {
            case IT_BLUEPRINT_GENERIC: {
                final var model = BlueprintCache.find(level);
                return CarBlueprintWidget.createForModel(model);
            }

            case IT_CAR_KEY: {
                final var model = DerivedViewIndex.findView(level);
                return CarKeyWidget.createForModel(model);
            }

            case IT_SET_STICKER: {
                final var model = RegionNameCache.getLevel(level);
                return StickerView.newWithSticker(model);
            }

            case IT_TICKET: {
                final var model = TicketCache.find(level);
                return TicketWidget.createForModel(model);
            }

            case IT_LOOTBOX: {
                // The loot box widget is created empty and then given the cached model as its
                // fallback source, instead of being built from the model.
                final LootBoxWidget widget = new LootBoxWidget();
                final var model = LootBoxCache.find(level);
                widget.setFallbackSource(model);
                return widget;
            }

            case IT_COUPON: {
                final var model = CouponCache.findCoupon(level);
                return CouponView.newFromCoupon(model);
            }

            default: {
                return null;
            }
        }
    }

    public static void grantRewards(final FilterProtos.GrantBatch partialGrants) throws GameException {
        var inventory = GameApp.getInstance().getUser().getInventory();

        // Each grant is passed to takeItem with its key and count, in list order. An exception
        // from one entry ends the loop, with the earlier entries already applied.
        for (var partialGrant : partialGrants.getGrantsList()) inventory.takeItem(new ItemKey2(partialGrant.getKey()), partialGrant.getCount());
    }
}
