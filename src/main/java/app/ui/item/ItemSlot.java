/*
 * Shows one inventory item inside a framed, fixed-size table. The constructor adds a nine-patch
 * frame from the UI atlas and a single expanding, centered cell. createItemView turns an item
 * type, id and amount into a configured view. Each listed type has one view field, created on
 * first request and reconfigured on every later request, so two calls for the same type return the
 * same actor. Width and height live in the class's own fields, default 150 by 150, and the size
 * getters and preferred-size methods read them.
 */
package app.ui.item;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.ui.Cell;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Disposable;
import com.badlogic.gdx.utils.Scaling;

import app.GameAssets;
import app.ui.menu.BackgroundFrame;
import app.ui.lootbox.LootBoxWidget;
import app.ui.selection.ItemCard;
import app.ui.selector.ActorItemWidget;
import app.ui.selector.SelectorWidget;
import ui.car.blueprint.CarBlueprintWidget;
import ui.car.image.CarImageWidget;
import ui.car.tooltip.CarKeyWidget;
import app.ui.coupon.CouponView;
import app.ui.icon.IconView;
import app.ui.sticker.StickerView;
import ui.ticket.TicketWidget;
import car.Car;
import game.car.parts.TunablePart;
import app.inventory.ItemFactory;
import app.items.blueprint.CarKey;
import app.items.blueprint.GenericBlueprint;
import app.items.blueprint.RegionName;
import app.items.blueprint.Ticket;
import app.lootbox.model.LootBox;
import app.chat.counter.MoneyUnit;
import app.registry.TicketCache;
import app.registry.DerivedViewIndex;
import app.registry.LootBoxCache;
import app.registry.BlueprintCache;
import app.registry.RegionNameCache;
import app.registry.CouponCache;
import app.rewards.coupon.Coupon;
import app.messages.ItemTypes.ItemType;

/**
 * A slot widget that shows an item.
 * It allocates different views based on the required type and
 * uses the item information to fill them. Views are created once and reused.
 */
public class ItemSlot extends Table
        implements Disposable {


    // ---------------------------------------
    // Widgets
    // ---------------------------------------

    protected BackgroundFrame background;

    // The views held during life-time.
    protected LootBoxWidget lootboxView;
    protected CarImageWidget carView;
    protected CouponView couponView;
    protected IconView moneyView;
    protected CarBlueprintWidget blueprintView;
    protected StickerView stickerView;
    protected CarKeyWidget carKeyView;
    protected TicketWidget ticketView;
    /**
     * Used for every part type in the default branch; types that are neither listed nor parts get
     * a new widget instead.
     */
    protected ItemCard defaultView;


    // ---------------------------------------
    // Attributes
    // ---------------------------------------

    protected Cell cell;
    /**
     * Backing size read by the getWidth and getHeight overrides below, so layout sees 150 by 150
     * until a setter changes it.
     */
    protected float width = 150;
    protected float height = 150;

    public ItemSlot() {
        // The atlas comes from the shared GameAssets instance; only the frame patch taken from it
        // is kept, not the atlas itself.
        TextureAtlas atlas = GameAssets.getInstance().loadAtlas("atlas/UIElements.pack");
        // Slot background; the item view goes into the centered cell.
        addActor(background = new BackgroundFrame(atlas.createPatch("thing_slot_bg"),
                2, 4,4,6));
        // The cell is kept so an item view can be placed in it; expand gives it all the space
        // inside the table, and center keeps the view in the middle.
        cell = add().expand().center();
    }

    // ---------------------------------------
    // Helpers
    // ---------------------------------------

    protected SelectorWidget createItemView(ItemType type, int id, int amount) {
        // Every case follows one pattern: build the view if its field is still null, resolve the
        // item from the id, then set the source, count badge and spacing again, because a reused
        // view still holds the previous item's settings.
        switch (type) {
            case IT_MONEY: {
                if(moneyView == null) {
                    moneyView = new IconView();
                }
                MoneyUnit currency = new MoneyUnit(id);

                moneyView.setFallbackSource(currency);
                // The badge shows only for stacks: amount 3 shows 3, while 1 or 0 hides it, though
                // the override is still stored.
                moneyView.setCountVisible(amount > 1);
                moneyView.setCountOverride(amount);
                moneyView.setSpacing(0.1f);
                return moneyView;
            }
            case IT_CAR: {
                if(carView == null) {
                    carView = new CarImageWidget();
                }
                // Unlike the other cases, the car is built directly from the id rather than looked
                // up in a cache, so each call makes a new Car.
                Car car = new Car(id);

                carView.setScaling(Scaling.fit);
                carView.setFallbackSource(car);
                carView.setCountVisible(amount > 1);
                carView.setCountOverride(amount);
                carView.setSpacing(0.1f);
                return carView;
            }
            case IT_LOOTBOX: {
                if(lootboxView == null) {
                    lootboxView = new LootBoxWidget();
                }
                LootBox box = LootBoxCache.find(id);

                lootboxView.setFallbackSource(box);
                lootboxView.setCountVisible(amount > 1);
                lootboxView.setCountOverride(amount);
                lootboxView.setSpacing(0.1f);
                return lootboxView;
            }
            case IT_COUPON: {
                if(couponView == null) {
                    couponView = CouponView.newEmpty();
                }
                Coupon coupon = CouponCache.findCoupon(id);

                couponView.setFallbackSource(coupon);
                couponView.setCountVisible(amount > 1);
                couponView.setCountOverride(amount);
                couponView.setSpacing(0.1f);
                return couponView;
            }
            case IT_BLUEPRINT_GENERIC: {
                if(blueprintView == null) {
                    blueprintView = CarBlueprintWidget.createEmpty();
                }
                GenericBlueprint blueprint = BlueprintCache.find(id);

                blueprintView.setFallbackSource(blueprint);
                blueprintView.setCountVisible(amount > 1);
                blueprintView.setCountOverride(amount);
                blueprintView.setSpacing(0.1f);
                blueprintView.reset2();
                return blueprintView;
            }
            case IT_CAR_KEY: {
                // The key is fetched before the null check because the view's factory needs a
                // model when it is first created; later calls only pass the new key in as the
                // source.
                CarKey key = DerivedViewIndex.findView(id);
                if(carKeyView == null) {
                    carKeyView = CarKeyWidget.createForModel(key);
                }
                carKeyView.setFallbackSource(key);
                carKeyView.setCountVisible(amount > 1);
                carKeyView.setCountOverride(amount);
                carKeyView.setSpacing(0.1f);
                return carKeyView;
            }
            case IT_SET_STICKER: {
                RegionName region = RegionNameCache.getLevel(id);
                if(stickerView == null) {
                    // On first use the sticker goes to the factory and is then applied again by
                    // resetWithSticker just below, which also serves every later call.
                    stickerView = StickerView.newWithSticker(region);
                }
                stickerView.resetWithSticker(region);
                stickerView.setCountVisible(amount > 1);
                stickerView.setCountOverride(amount);
                stickerView.setSpacing(0.1f);
                return stickerView;
            }
            case IT_TICKET:  {
                if(ticketView == null) {
                    ticketView = TicketWidget.create();
                }
                Ticket ticket = TicketCache.find(id);
                ticketView.setFallbackSource(ticket);
                ticketView.setCountVisible(amount > 1);
                ticketView.setCountOverride(amount);
                ticketView.setSpacing(0.1f);
                return ticketView;
            }
            default: {
                // Part types share the ItemCard. ItemFactory's result is cast to TunablePart, so a
                // part type whose created item is not a TunablePart fails here with a
                // ClassCastException.
                if(ItemFactory.isPart(type)) {
                    if(defaultView == null) {
                        defaultView = new ItemCard();
                    }
                    TunablePart tunable = (TunablePart)ItemFactory.create(type, id);
                    defaultView.setScaling(Scaling.stretch);
                    defaultView.setData(tunable);
                    defaultView.setSpacing(0.1f);
                    defaultView.setCountVisible(amount > 1);
                    defaultView.setCountOverride(amount);
                    defaultView.setShowAttached(false);
                    // update is called only after the data and display options are set, and the
                    // selection image is hidden last.
                    defaultView.update();
                    defaultView.hideSelectionImage();
                    return defaultView;
                } else {
                    // Each call makes a fresh, unconfigured ActorItemWidget; the id and amount are
                    // not used.
                    return new ActorItemWidget();
                }
            }
        }
    }

    // ---------------------------------------
    // Disposable
    // ---------------------------------------

    @Override
    public void dispose() {
        // The null check covers slots that never showed a loot box, since that view is only
        // created on demand.
        if(lootboxView != null) {
            lootboxView.dispose();
        }
    }

    @Override
    public float getHeight() {
        // Returns the stored field rather than the actor's own height, so the value given to the
        // setters below is what parents see.
        return height;
    }

    @Override
    public float getPrefHeight() {
        // Preferred size equals the fixed size, so a parent Table lays the slot out at exactly
        // width by height instead of sizing it from the centered content.
        return getHeight();
    }

    // ---------------------------------------
    // Layout
    // ---------------------------------------

    @Override
    public float getPrefWidth() {
        // Same rule for width as getPrefHeight uses for height.
        return getWidth();
    }

    // ---------------------------------------
    // Getters
    // ---------------------------------------

    @Override
    public float getWidth () {
        return width;
    }

    // ---------------------------------------
    // Setters
    // ---------------------------------------

    @Override
    public void setHeight(float height) {
        // Only the field changes here; because getHeight reads the field, the new height is what
        // layout queries get.
        this.height = height;
    }

    @Override
    public void setSize(float width, float height) {
        // Of the three setters, only this one also calls the superclass, keeping the actor's
        // internal size in step and running its size-change handling.
        super.setSize(width, height);
        this.width = width;
        this.height = height;
    }

    @Override
    public void setWidth(float width) {
        // As with setHeight, only the field is updated.
        this.width = width;
    }
}
