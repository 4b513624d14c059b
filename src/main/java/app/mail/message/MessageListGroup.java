/*
 * Lays out a mail's attachments as one horizontal row of 150-by-150 tiles, followed by a reward
 * panel when the mail carries a non-empty wallet. setMessage rebuilds the row from scratch: it
 * removes the old children, disposes the loot box widgets tracked from the last build, then turns
 * each item stack into a type-specific widget with a tile background and count. The reward panel
 * is built once in the constructor and reused for every message.
 */
package app.mail.message;

import com.badlogic.gdx.scenes.scene2d.ui.HorizontalGroup;
import com.badlogic.gdx.scenes.scene2d.ui.WidgetGroup;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Disposable;

import app.ColorPalette;
import app.GameAssets;
import app.game.logic.car.Car;
import app.inventory.ItemFactory;
import app.inventory.ItemStack;
import app.items.holder.BlueprintHolder;
import app.items.holder.CarKeyHolder;
import app.items.holder.RegionNameHolder;
import app.items.holder.TicketHolder;
import app.lootbox.LootBoxStore;
import app.mail.Mail;
import app.rewards.CouponCollection;
import app.ui.coupon.CouponView;
import app.ui.lootbox.LootBoxWidget;
import app.ui.selection.ItemCard;
import app.ui.selector.SelectorWidget;
import app.ui.sticker.StickerView;
import app.ui.widgets2.ScaledWidget;
import app.stats.bars.RewardStyle;
import app.stats.bars.StatBarTable;
import game.car.parts.PartUpgrade;
import ui.car.blueprint.CarBlueprintWidget;
import ui.car.tooltip.CarKeyWidget;
import ui.ticket.TicketWidget;

import java.util.Collection;
import java.util.List;

public class MessageListGroup extends HorizontalGroup implements Disposable {
    /**
     * Only loot box widgets are added here; they are the only created widgets this class disposes
     * itself.
     */
    private Array<Disposable> disposables = new Array<>();
    private StatBarTable prizeFrame;

    public MessageListGroup() {
        padLeft(20).padRight(20);
        space(20).padBottom(10);

        // Every reward cell in this style gets the same palette tint.
        RewardStyle style = RewardStyle.createPlainStyle(60, 36);
        style.moneyCell.tint = ColorPalette.paletteColor041;
        style.goldCell.tint = ColorPalette.paletteColor041;
        style.topPointsCell.tint = ColorPalette.paletteColor041;
        style.tournamentCell.tint = ColorPalette.paletteColor041;
        style.fuelCell.tint = ColorPalette.paletteColor041;
        style.expCell.tint = ColorPalette.paletteColor041;
        style.laurelCell.tint = ColorPalette.paletteColor041;
        style.upgradePointsCell.tint = ColorPalette.paletteColor041;

        prizeFrame = StatBarTable.createRaw(style, true);
        prizeFrame.setGrid(1, 1, true);
    }

    /**
     * Each stack's type picks the widget; a type with no case that is also not a part leaves the
     * widget null, and that stack adds nothing to the row.
     */
    private void addItems(Collection<ItemStack> list) {
        for(ItemStack item : list) {
           SelectorWidget widget = null;

            switch(item.getType()) {
                case IT_COUPON: {
                    widget = CouponView.newFromItem((CouponCollection) item);
                    break;
                }
                case IT_BLUEPRINT_GENERIC:
                    CarBlueprintWidget w = CarBlueprintWidget.createForData((BlueprintHolder) item);
                    widget = w;
                    // Packing first gives the blueprint widget its preferred size before its image
                    // is laid out at 178 by 178.
                    widget.pack();
                    w.layoutImage(178, 178);
                    break;
                case IT_CAR_KEY:
                    widget = CarKeyWidget.createForData((CarKeyHolder) item);
                    break;
                case IT_TICKET:
                    widget = TicketWidget.createForData((TicketHolder) item);
                    break;
                case IT_SET_STICKER:
                    widget = StickerView.newFromSet((RegionNameHolder) item);
                    break;
                case IT_LOOTBOX:
                    LootBoxWidget lw = new LootBoxWidget();
                    widget = lw;
                    // Registered so the next setMessage or dispose call releases this widget.
                    disposables.add(lw);
                    lw.setLootBoxData((LootBoxStore) item);
                    break;
                default:
                    if(ItemFactory.isPart(item.getType())) {
                        ItemCard card = new ItemCard();
                        widget = card;
                        card.setItem((PartUpgrade) item);
                        card.setIconScale(1);
                    }
                break;
            }

            if(widget == null)
                continue;

            // A fresh nine-patch is created for every tile from the common atlas.
            NinePatchDrawable background = new NinePatchDrawable(GameAssets.getInstance().getCommonAtlas().createPatch("bg_mail_message_item"));

            widget.setCountVisible(true);
            // The shown count is always the stack's own count, so a stack of 3 shows 3.
            widget.setCountOverride(item.getCount());
            widget.setBackground(background);

            this.addActor(new ItemWrapper(widget));
        }
    }

    @Override
    public void dispose() {
        // Disposes every tracked loot box widget, then clears the list so a second call does
        // nothing.
        for(int i = 0; i < disposables.size; i++) {
            disposables.get(i).dispose();
        }
        disposables.clear();
    }

    public MessageListGroup setMessage(Mail mail) {
        // Children are removed before the old loot box widgets are disposed; this also takes
        // prizeFrame off the row, and it comes back below only for a non-empty wallet.
        this.clearChildren();
        dispose();

        addItems(mail.getAttachmentItems().getAll());
        addExtras(mail.getAttachments().getStats().getCarList());

        // An empty wallet leaves the reward panel out of the row entirely.
        if(!mail.getAttachmentWallet().isEmpty()) {
            prizeFrame.setStats(mail.getAttachmentWallet());
            this.addActor(prizeFrame);
        }

        return this;
    }

    private void addExtras(List<Car> data) {
        
    }

    /**
     * Wraps each attachment widget in a tile that always reports 150 by 150, whatever size the
     * wrapped widget prefers.
     */
    private static class ItemWrapper extends ScaledWidget {
        public ItemWrapper(WidgetGroup group) {
            super(group);
        }

        @Override
        public float getHeight() {
            return getPrefHeight();
        }

        @Override
        public float getWidth() {
            return getPrefWidth();
        }

        @Override
        public void layout() {
            super.layout();
            // The stored size is reset to 150 by 150 after every layout, so code reading the
            // fields directly matches getWidth and getHeight.
            this.setSize(getWidth(), getHeight());
        }

        @Override
        public float getPrefHeight() {
            return 150;
        }

        @Override
        public float getPrefWidth() {
            return 150;
        }
    }
}
