/*
 * Turns an item stack or an item into a selector widget chosen by item type, then attaches the
 * stack or item to that widget. Both public methods go through createForType, which calls one
 * protected hook per type. Subclasses override those hooks to adjust each widget without touching
 * the type switch. Types with no hook get a generic card when ItemFactory.isPart reports them as
 * parts; all other types get null.
 */
package i.b.c.r0.q1.actorfactory;

import app.ui.selector.SelectorWidget;
import ui.car.blueprint.CarBlueprintWidget;
import ui.car.tooltip.CarKeyWidget;
import app.ui.coupon.CouponView;
import app.ui.sticker.StickerView;
import ui.ticket.TicketWidget;
import app.ui.selection.ItemCard;
import app.ui.lootbox.LootBoxWidget;
import app.messages.ItemTypes.ItemType;
import app.registry.DerivedViewIndex;
import app.registry.RegionNameCache;
import app.inventory.BaseItem;
import app.inventory.Item;
import app.inventory.ItemStack;
import app.inventory.ItemFactory;
import app.messages.ItemTypes;

public class DefaultActorFactory implements ActorFactory
{
    @Override
    public SelectorWidget createFromSpec(ItemStack itemStack)
    {
        // createForType returns null for types it has no widget for, so the source is set only
        // when a widget was created.
        SelectorWidget widget = createForType(itemStack.getType(), itemStack.getLevel());
        if(widget != null)
        {
            widget.setDataSource(itemStack);
        }
        return widget;
    }


    @Override
    public SelectorWidget createFromItem(Item item)
    {
        SelectorWidget widget = createForType(item.getType(), item.getLevel());
        // A null widget is returned as null, and an Item that is not a BaseItem gets a widget with
        // no fallback source.
        if(widget != null && item instanceof BaseItem)
        {
            widget.setFallbackSource((BaseItem)item);
        }
        return widget;
    }


    protected CarBlueprintWidget createBlueprintWidget()
    {
        return CarBlueprintWidget.createEmpty();
    }

    protected CarKeyWidget createCarKeyWidget()
    {
        return CarKeyWidget.createForModel(DerivedViewIndex.findView(1));
    }

    protected CouponView createCouponWidget()
    {
        return CouponView.newEmpty();
    }

    protected SelectorWidget createForType(ItemType type, int level)
    {
        // Switching on a null enum throws NullPointerException, so type must not be null;
        // IT_TICKET, for example, goes straight to createTicketWidget.
        switch(type)
        {
            case IT_CAR_KEY:
                return createCarKeyWidget();

            case IT_BLUEPRINT_GENERIC:
                return createBlueprintWidget();

            case IT_SET_STICKER:
                return createStickerWidget();

            case IT_TICKET:
                return createTicketWidget();

            case IT_LOOTBOX:
                return createLootboxWidget();

            case IT_COUPON:
                return createCouponWidget();

            // Every unlisted type arrives here; part types share the generic ItemCard, and callers
            // must handle the null returned for the rest.
            default:
                if(ItemFactory.isPart(type))
                {
                    return createFallbackWidget();
                }
                return null;
        }
    }

    protected LootBoxWidget createLootboxWidget()
    {
        return new LootBoxWidget();
    }

    protected StickerView createStickerWidget()
    {
        return StickerView.newWithSticker(RegionNameCache.getLevel(1));
    }

    protected TicketWidget createTicketWidget()
    {
        return TicketWidget.create();
    }

    protected ItemCard createFallbackWidget()
    {
        return new ItemCard();
    }
}
