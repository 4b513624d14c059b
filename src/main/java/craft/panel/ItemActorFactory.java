/*
 * Maps inventory items to display actors for the crafting screens and holds fixed slot placements.
 * createWidget and createActor switch on the item type with the same cases for blueprints, car
 * keys, stickers, tickets, coupons and loot boxes. They differ for tunable parts, which become an
 * ItemCard or an UpgradeSlotActor, and in how blueprints are scaled. createDecoratedActor wraps
 * createActor and strips backgrounds and frames for plain display. SlotPosition and SlotLayout
 * give per-slot offsets and rotations and choose which positions to use for a given slot count.
 */
package craft.panel;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.badlogic.gdx.utils.Scaling;

import app.GameAssets;
import app.ui.widgets2.drawable.ShaderDrawable;
import app.inventory.Item;
import app.inventory.ItemFactory;
import app.items.blueprint.CarKey;
import app.items.blueprint.GenericBlueprint;
import app.items.blueprint.RegionName;
import app.items.blueprint.Ticket;
import app.lootbox.model.LootBox;
import app.messages.ItemTypes;
import app.rewards.coupon.Coupon;
import app.ui.coupon.CouponView;
import app.ui.lootbox.LootBoxWidget;
import app.ui.selection.ItemCard;
import app.ui.selector.SelectorWidget;
import app.ui.sticker.StickerView;
import game.car.parts.TunablePart;
import ui.car.blueprint.CarBlueprintWidget;
import ui.car.tooltip.CarKeyWidget;
import ui.slot.ItemSlotStyle;
import ui.slot.UpgradeSlotActor;
import ui.ticket.TicketWidget;

import java.util.Arrays;
import java.util.List;

public class ItemActorFactory {

    /**
     * Create decorated widget.
     *
     * @param item       data item.
     * @param itemSize   size of item.
     * @param itemMargin margin for image.
     * @return new widget, or null for unsupported item types.
     */
    public static SelectorWidget<?, ?> createWidget(Item item, float itemSize, float itemMargin) {
        // In this method the common atlas supplies only the blueprint background patch.
        final TextureAtlas atlas = GameAssets.getInstance().getCommonAtlas();
        ItemTypes.ItemType type = item.getType();
        switch (type) {
            case IT_BLUEPRINT_GENERIC:
                // Each cast relies on the item type matching the concrete class; a mismatch throws
                // ClassCastException.
                CarBlueprintWidget carBlueprintWidget = CarBlueprintWidget.createForModel((GenericBlueprint) item);
                carBlueprintWidget.setBackground(new NinePatchDrawable(atlas.createPatch("upgrade_slot_bg2")));
                carBlueprintWidget.setSize(itemSize, itemSize);
                carBlueprintWidget.layoutImage(itemMargin, itemMargin);
                return carBlueprintWidget;
            case IT_CAR_KEY:
                return CarKeyWidget.createForModel((CarKey) item);
            case IT_SET_STICKER:
                return StickerView.newWithSticker((RegionName) item);
            case IT_TICKET:
                return TicketWidget.createForModel((Ticket) item);
            case IT_COUPON:
                return CouponView.newFromCoupon((Coupon) item);
            case IT_LOOTBOX:
                // Loot boxes get an empty widget with the item as fallback source; the size
                // arguments are ignored here and in the other direct factory calls.
                LootBoxWidget lootBoxWidget = new LootBoxWidget();
                lootBoxWidget.setFallbackSource((LootBox) item);
                return lootBoxWidget;
            // Types that are neither listed nor parts fall through to the null return below, so
            // callers must handle null.
            default:
                if (ItemFactory.isPart(type)) {
                    ItemCard itemCard = new ItemCard();
                    itemCard.setShowAttached(false);
                    // Parts get a square card sized by itemSize; itemMargin is used only for
                    // blueprints.
                    itemCard.setData((TunablePart) item);
                    itemCard.setSize(itemSize, itemSize);
                    itemCard.setSpacing(0.2f);
                    return itemCard;
                }
        }
        return null;
    }

    /**
     * Create actor via {@link #createActor} with a transparent background or without selection frame.
     *
     * @param item         data item for actor.
     * @param itemSize     size of item.
     * @param imagePadding padding for inner content.
     * @return new actor, or null for unsupported item types.
     */
    public static Actor createDecoratedActor(Item item, float itemSize, float imagePadding) {
        final Actor actor = createActor(item, itemSize, imagePadding);
        // The checks test the created actor's class, so a null actor from an unsupported item
        // passes through unchanged.
        if (actor instanceof SelectorWidget) {
            ((SelectorWidget<?, ?>) actor).setBackground(new ShaderDrawable(Color.CLEAR));
        } else if (actor instanceof UpgradeSlotActor) {
            UpgradeSlotActor slotActor = (UpgradeSlotActor) actor;
            slotActor.prepareLayout();
            slotActor.setSelectable(false);
            slotActor.hideColorFrame();
        }
        // This separate check runs after the SelectorWidget branch, and a blueprint widget is a
        // SelectorWidget (createWidget returns one as such). It therefore gets both the clear
        // background and this scaling, which replaces the one set in createActor.
        if (actor instanceof CarBlueprintWidget) {
            ((CarBlueprintWidget) actor).setScaling(new Scaling() {
                @Override
                public Vector2 apply(float targetWidth, float targetHeight, float sourceWidth, float sourceHeight) {
                    return Scaling.fit.apply(targetWidth, targetHeight, sourceWidth * 0.8f, sourceHeight * 0.8f);
                }
            });
        }
        return actor;
    }

    /**
     * Create decorated actor.
     *
     * @param item         data item for actor.
     * @param itemSize     size of item.
     * @param imageMargin padding for inner content.
     * @return new actor, or null for unsupported item types.
     */
    public static Actor createActor(Item item, float itemSize, float imageMargin) {
        final TextureAtlas atlas = GameAssets.getInstance().getCommonAtlas();
        ItemTypes.ItemType type = item.getType();
        switch (type) {
            case IT_BLUEPRINT_GENERIC:
                CarBlueprintWidget carBlueprintWidget = CarBlueprintWidget.createForModel((GenericBlueprint) item);
                carBlueprintWidget.setScaling(new Scaling() {
                    @Override
                    public Vector2 apply(float targetWidth, float targetHeight, float sourceWidth, float sourceHeight) {
                        return Scaling.fit.apply(targetWidth, targetHeight, sourceWidth * 0.6f, sourceHeight * 0.6f);
                    }
                });
                carBlueprintWidget.setBackground(new NinePatchDrawable(atlas.createPatch("upgrade_slot_bg2")));
                carBlueprintWidget.setSize(itemSize, itemSize);
                // Both margins come from imageMargin, so the inset is the same on both axes.
                carBlueprintWidget.layoutImage(imageMargin, imageMargin);
                return carBlueprintWidget;
            case IT_CAR_KEY:
                return CarKeyWidget.createForModel((CarKey) item);
            case IT_SET_STICKER:
                return StickerView.newWithSticker((RegionName) item);
            case IT_TICKET:
                return TicketWidget.createForModel((Ticket) item);
            case IT_COUPON:
                return CouponView.newFromCoupon((Coupon) item);
            case IT_LOOTBOX:
                LootBoxWidget lootBoxWidget = new LootBoxWidget();
                lootBoxWidget.setFallbackSource((LootBox) item);
                return lootBoxWidget;
            default:
                if (ItemFactory.isPart(type)) {
                    // Parts become an upgrade slot with uneven padding and are made selectable
                    // here; createDecoratedActor turns selection back off.
                    ItemSlotStyle style = ItemSlotStyle.createDefault();
                    style.paddingLeft = 6f;
                    style.paddingRight = 10f;
                    style.paddingTop = 8f;
                    style.paddingBottom = 8f;
                    UpgradeSlotActor configSlot = new UpgradeSlotActor(style);
                    configSlot.setSelectable(true);
                    // itemSize is not applied to the slot actor; in this method only blueprints
                    // use it.
                    configSlot.setSlotItem((TunablePart) item);
                    return configSlot;
                }
        }
        return null;
    }

    /**
     * Nine fixed placements in three groups of three: offset x -155 with rotation -90, offset y
     * -155 with rotation 0, and offset x 610 with rotation 90; the other offset varies within each
     * group.
     */
    public enum SlotPosition {
        POSITION_1(-155, 290, -90),
        POSITION_2(-155, 183, -90),
        POSITION_3(-155, 72, -90),

        POSITION_4(120, -155, 0),
        POSITION_5(228, -155, 0),
        POSITION_6(337, -155, 0),

        POSITION_7(610, 72, 90),
        POSITION_8(610, 183, 90),
        POSITION_9(610, 290, 90);

        private float offsetX;
        private float offsetY;
        private float rotation;

        SlotPosition(float offsetX, float offsetY, float rotation) {
            this.offsetX = offsetX;
            this.offsetY = offsetY;
            this.rotation = rotation;
        }

        public float getRotation() {
            return rotation;
        }

        public float getOffsetX() {
            return offsetX;
        }

        public float getOffsetY() {
            return offsetY;
        }
    }

    /**
     * Each constant lists the positions used for that many slots. For example, FOR_4_SLOTS takes
     * POSITION_2 and POSITION_8, the middles of the two rotated groups, plus POSITION_4 and
     * POSITION_6, the outer pair of the unrotated group.
     */
    public enum SlotLayout {
        FOR_1_SLOT(SlotPosition.POSITION_5),
        FOR_2_SLOTS(SlotPosition.POSITION_4, SlotPosition.POSITION_6),
        FOR_3_SLOTS(SlotPosition.POSITION_2, SlotPosition.POSITION_5, SlotPosition.POSITION_8),
        FOR_4_SLOTS(SlotPosition.POSITION_2, SlotPosition.POSITION_4, SlotPosition.POSITION_6, SlotPosition.POSITION_8),
        FOR_5_SLOTS(SlotPosition.POSITION_1, SlotPosition.POSITION_3, SlotPosition.POSITION_5, SlotPosition.POSITION_7, SlotPosition.POSITION_9),
        FOR_6_SLOTS(SlotPosition.POSITION_1, SlotPosition.POSITION_3, SlotPosition.POSITION_4, SlotPosition.POSITION_6, SlotPosition.POSITION_7, SlotPosition.POSITION_9),;

        private List<SlotPosition> positions;

        SlotLayout(SlotPosition... positions) {
            // Arrays.asList gives a fixed-size list backed by the varargs array, and getPositions
            // returns it directly, so callers cannot add or remove entries.
            this.positions = Arrays.asList(positions);
        }

        /**
         * Counts 1 to 5 map exactly; every other value, including 0, negatives and anything above
         * 6, falls to FOR_6_SLOTS, so a count of 9 still yields only six positions.
         */
        public static SlotLayout forSlotCount(int count) {
            switch (count) {
                case 1:
                    return FOR_1_SLOT;
                case 2:
                    return FOR_2_SLOTS;
                case 3:
                    return FOR_3_SLOTS;
                case 4:
                    return FOR_4_SLOTS;
                case 5:
                    return FOR_5_SLOTS;
                default:
                    return FOR_6_SLOTS;
            }
        }

        public List<SlotPosition> getPositions() {
            return positions;
        }
    }
}
