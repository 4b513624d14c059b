/*
 * Shows one item in a framed slot that defaults to 150x150. showItem looks up the item by type and
 * id in the matching registry, puts the data into a display widget, hides its count, sizes it to
 * 150x150 and places it in the table's single centered cell. Each known type keeps one lazily
 * built widget in its own field and reuses it on every later call. Part types not listed in the
 * switch are built through ItemFactory and shown in an ItemCard, and any other type gets a new
 * empty ActorItemWidget. Width and height are kept in the slot's own fields, which also serve as
 * the preferred size.
 */
package app.shop.ui.items;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Cell;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Scaling;

import app.GameAssets;
import app.messages.ItemTypes;
import app.ui.coupon.CouponView;
import app.ui.lootbox.LootBoxWidget;
import app.ui.menu.BackgroundFrame;
import app.ui.selector.ActorItemWidget;
import app.ui.selection.ItemCard;
import app.ui.sticker.StickerView;
import app.registry.TicketCache;
import app.registry.DerivedViewIndex;
import app.registry.LootBoxCache;
import app.registry.BlueprintCache;
import app.registry.RegionNameCache;
import app.registry.CouponCache;
import app.inventory.ItemFactory;
import app.items.blueprint.CarKey;
import app.items.blueprint.GenericBlueprint;
import app.items.blueprint.RegionName;
import app.items.blueprint.Ticket;
import app.lootbox.model.LootBox;
import app.rewards.coupon.Coupon;
import app.market2.StockMarketSlotId;
import game.car.parts.TunablePart;
import ui.car.blueprint.CarBlueprintWidget;
import ui.car.tooltip.CarKeyWidget;
import ui.ticket.TicketWidget;

public class ItemSlot extends Table {
    private LootBoxWidget lootboxView;
    private CouponView couponView;
    private CarBlueprintWidget blueprintView;
    private CarKeyWidget carKeyView;
    private StickerView stickerView;
    private TicketWidget ticketView;
    private ItemCard medalView;

    /**
     * These back getWidth, getHeight and the preferred size in place of the Actor's own size.
     */
    private float slotWidth = 150;
    private float slotHeight = 150;
    /**
     * This is the only content cell. showItem swaps its actor, so only one item widget is ever
     * laid out at a time.
     */
    private Cell cell;

    public ItemSlot() {
        TextureAtlas atlas = GameAssets.getInstance().loadAtlas("atlas/UIElements.pack");
        BackgroundFrame background = new BackgroundFrame(
                atlas.createPatch("thing_slot_bg"), 2, 4, 4, 6
        );
        // The frame is added with addActor rather than add, so it gets no layout cell and does not
        // compete with the item cell.
        addActor(background);
        cell = add().expand().center();
    }

    /**
     * Every switch case returns, so the part check below only runs for types the switch does not
     * name. Because widgets are cached per type, two slots of the same type in this instance share
     * one widget, and the second call overwrites the first item's data.
     */
    private Actor createItemActor(ItemTypes.ItemType et, int id) {
        switch (et) {
            case IT_LOOTBOX -> {
                if (lootboxView == null) {
                    lootboxView = new LootBoxWidget();
                }

                LootBox box = LootBoxCache.find(id);

                lootboxView.setFallbackSource(box);
                lootboxView.setCountVisible(false);
                lootboxView.setSpacing(0.1f);

                return lootboxView;

            }
            case IT_COUPON -> {
                if (couponView == null) {
                    couponView = CouponView.newEmpty();
                }

                Coupon c = CouponCache.findCoupon(id);

                couponView.setFallbackSource(c);
                couponView.setCountVisible(false);
                couponView.setSpacing(0.1f);

                return couponView;
            }
            case IT_BLUEPRINT_GENERIC -> {
                if (blueprintView == null) {
                    blueprintView = CarBlueprintWidget.createEmpty();
                    // Always fit the blueprint image into a fixed 120x120 box
                    blueprintView.setScaling(new Scaling() {
                        private Vector2 size = new Vector2();

                        @Override
                        public Vector2 apply(float targetWidth, float targetHeight, float sourceWidth, float sourceHeight) {
                            size.set(120f, 120f);
                            return size;
                        }
                    });
                }

                GenericBlueprint g = BlueprintCache.find(id);

                blueprintView.setFallbackSource(g);
                blueprintView.setSize(150, 150);
                blueprintView.setCountVisible(false);
                blueprintView.setSpacing(0.1f);
                blueprintView.reset2();

                return blueprintView;
            }
            case IT_CAR_KEY -> {
                // The key is looked up before the widget exists because createForModel needs it.
                // Later calls reuse the widget built from the first key and swap in the new one
                // through setFallbackSource.
                CarKey g = DerivedViewIndex.findView(id);

                if (carKeyView == null) {
                    carKeyView = CarKeyWidget.createForModel(g);
                }

                carKeyView.setFallbackSource(g);
                carKeyView.setCountVisible(false);
                carKeyView.setSpacing(0.1f);

                return carKeyView;
            }
            case IT_SET_STICKER -> {
                // The sticker is fetched first for the same reason. resetWithSticker then applies
                // the current sticker on every call, including the first.
                RegionName g = RegionNameCache.getLevel(id);

                if (stickerView == null) {
                    stickerView = StickerView.newWithSticker(g);
                }

                stickerView.resetWithSticker(g);
                stickerView.setCountVisible(false);
                stickerView.setSpacing(0.1f);

                return stickerView;
            }
            case IT_TICKET -> {
                if (ticketView == null) {
                    ticketView = TicketWidget.create();
                }

                Ticket g = TicketCache.find(id);

                ticketView.setFallbackSource(g);
                ticketView.setCountVisible(false);
                ticketView.setSpacing(0.1f);

                return ticketView;
            }
        }

        if (ItemFactory.isPart(et)) {
            if (medalView == null) {
                medalView = new ItemCard();
            }

            // The cast relies on ItemFactory.create returning a TunablePart for every type isPart
            // accepts. Any other result throws ClassCastException.
            TunablePart part = (TunablePart) ItemFactory.create(et, id);

            medalView.setData(part);
            medalView.setSpacing(0.1f);
            medalView.setCountVisible(false);
            medalView.setShowAttached(false);
            medalView.update();
            // update is called before rebuild so the card is rebuilt from the data that setData
            // just supplied.
            medalView.rebuild();

            return medalView;
        }

        // This widget is not cached, so each unmatched call creates a new actor.
        return new ActorItemWidget();
    }

    public void showItem(ItemTypes.ItemType et, int id) {
        Actor a = createItemActor(et, id);

        // The widget is forced to 150x150 whatever slotWidth and slotHeight are.
        a.setSize(150, 150);
        cell.setActor(a);
    }

    public void showSlotRequest(StockMarketSlotId ar) {
        // A market slot id is shown by using its slot type as the item type and its bid id as the
        // item id.
        showItem(ar.getSlotType(), ar.getBidId());
    }

    // The slot keeps its own size, independent of the table layout
    @Override
    public float getHeight() {
        return slotHeight;
    }

    @Override
    public float getPrefHeight() {
        // The preferred size returns the stored fields, so a parent layout sizes the slot to
        // whatever setSize or setWidth/setHeight last stored.
        return getHeight();
    }

    @Override
    public float getPrefWidth() {
        return getWidth();
    }

    @Override
    public float getWidth() {
        return slotWidth;
    }

    @Override
    public void setHeight(float height) {
        slotHeight = height;
    }

    @Override
    public void setSize(float width, float height) {
        // Unlike setWidth and setHeight, this passes the size to the Actor as well as storing it
        // in the fields.
        super.setSize(width, height);

        slotWidth = width;
        slotHeight = height;
    }

    @Override
    public void setWidth(float width) {
        slotWidth = width;
    }
}
