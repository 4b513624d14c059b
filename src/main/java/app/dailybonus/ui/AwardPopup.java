/*
 * Builds a full-screen award panel for the daily bonus. It has a semi-transparent gradient
 * background, a title block, and one reward cell that holds an AwardItemRow for a won item. The
 * owning screen calls hideInitially once, fills the cell through showAwards, fades the panel in
 * with show and fades it out with hide. createAwardActor turns an ItemStack into the widget for
 * its item type. AwardItemRow frames that widget with a count line and a name bar at a fixed 300
 * by 360 size.
 */
package app.dailybonus.ui;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Cell;
import com.badlogic.gdx.scenes.scene2d.ui.Table;

import app.util.PatternFormatter;
import app.util.StringUtils;
import app.ColorPalette;
import app.GameAssets;
import app.ui.lootbox.LootBoxWidget;
import app.ui.widgets2.drawable.ShaderDrawable;
import app.inventory.ItemFactory;
import app.inventory.ItemStack;
import app.ui.widgets2.AutoSizeLabel;
import app.ui.widgets2.ScaledWidget;
import app.ui.selection.ItemCard;
import ui.ticket.TicketWidget;
import app.ui.selector.SelectorWidget;
import app.ui.sticker.StickerView;
import app.ui.coupon.CouponView;
import ui.car.blueprint.CarBlueprintWidget;
import ui.car.tooltip.CarKeyWidget;
import app.items.holder.BlueprintHolder;
import app.items.holder.CarKeyHolder;
import app.items.holder.RegionNameHolder;
import app.items.holder.TicketHolder;
import app.lootbox.LootBoxStore;
import app.race.state.SessionState;
import app.rewards.CouponCollection;
import game.car.parts.PartUpgrade;

public class AwardPopup extends Table {
    /**
     * Empty cell created in the constructor; setAward swaps its actor, so the panel holds one
     * reward row at a time.
     */
    private Cell rewardCell;

    public AwardPopup() {
        // Both gradient ends get alpha 0.9 so the screen behind the panel stays faintly visible.
        Color color = Color.valueOf("26223E");
        color.a = 0.9f;

        Color gradTo = Color.valueOf("5F6B79");
        gradTo.a = 0.9f;

        setBackground(ShaderDrawable.createGradient(color, gradTo, 0));

        top();

        add(createTitle()).growX().size(580, 418).row();

        // Has no actor until setAward runs. Its fixed height of 360 equals the AwardItemRow
        // height, so the layout keeps its shape once a reward is placed.
        rewardCell = add().height(360).top();
    }

    private void setAward(ItemStack itemStack, int count, String name) {
        AwardItemRow awardItemRow = new AwardItemRow(createAwardActor(itemStack), count, name);
        // setActor replaces any row placed in the cell earlier.
        rewardCell.setActor(awardItemRow).center();
    }

    private Table createTitle() {
        Table title = new Table();

        AutoSizeLabel awardTitle = AutoSizeLabel.createWithColor(GameAssets.getInstance().getString("L_DAILYQ_MENU_SPECIAL_AWARD_TITLE"),
                GameAssets.getInstance().getRubikSemiboldItalicFont(), ColorPalette.paletteColor020, 72);
        AutoSizeLabel awardDescription = AutoSizeLabel.createWithColor(GameAssets.getInstance().getString("L_DAILYQ_MENU_SPECIAL_AWARD_DESCRIPTION"),
                GameAssets.getInstance().getRubikMediumFont(), ColorPalette.paletteColor009, 30);

        title.add(awardTitle).row();
        title.add(awardDescription).padTop(20);

        return title;
    }

    private Actor createAwardActor(ItemStack itemStack) {
        // Each case casts the stack to the holder type its widget expects. Counts on these widgets
        // are hidden because AwardItemRow draws its own count line.
        switch (itemStack.getType()) {
            case IT_LOOTBOX: {
                LootBoxWidget widget = new LootBoxWidget();
                widget.setLootBoxData((LootBoxStore) itemStack);
                return widget;
            }
            case IT_SET_STICKER: {
                SelectorWidget selectorWidget = StickerView.newFromSet((RegionNameHolder) itemStack);
                selectorWidget.setCountVisible(false);
                return selectorWidget;
            }
            case IT_TICKET: {
                TicketWidget ticketWidget = TicketWidget.createForData((TicketHolder) itemStack);
                // The origin makes the 1.7 scale grow around the point (68, 68) instead of the
                // lower-left corner.
                ticketWidget.setOrigin(68, 68);
                ticketWidget.setScale(1.7f);
                ticketWidget.setCountVisible(false);
                return ticketWidget;
            }
            case IT_BLUEPRINT_GENERIC: {
                SelectorWidget selectorWidget = CarBlueprintWidget.createForData((BlueprintHolder) itemStack);
                selectorWidget.setCountVisible(false);
                return selectorWidget;
            }
            case IT_CAR_KEY: {
                SelectorWidget selectorWidget = CarKeyWidget.createForData((CarKeyHolder) itemStack);
                selectorWidget.setCountVisible(false);
                return selectorWidget;
            }
            case IT_COUPON:
                return CouponView.newFromItem((CouponCollection) itemStack);
            default:
                // Car parts span several item types, so they are matched through
                // ItemFactory.isPart rather than by a case label.
                if (ItemFactory.isPart(itemStack.getType())) {
                    ItemCard itemCard = new ItemCard();
                    PartUpgrade upgrade = (PartUpgrade) itemStack;
                    itemCard.setItem(upgrade);
                    itemCard.hideSelectionImage();
                    return itemCard;
                }
        }
        // Reached for any type not handled above, and setAward then builds the row around a null
        // asset.
        return null;
    }

    public void hideInitially() {
        setVisible(false);
        // Alpha starts at 0 so the first fadeIn in show runs from fully transparent.
        getColor().a = 0;
    }

    public void hide() {
        // Clearing actions stops a running show fade from fighting this fade-out; show clears in
        // the same way before fading in.
        clearActions();
        addAction(Actions.sequence(Actions.fadeOut(0.5f, Interpolation.sine),
                Actions.visible(false)));
    }

    public void showAwards(SessionState sessionState) {
        // Every stack rebuilds the row, so with several results the last one in getAll order is
        // the one left on screen.
        for (ItemStack itemStack : sessionState.getResults().getAll()) {
            setAward(itemStack, itemStack.getCount(), itemStack.getItem().translate(GameAssets.getInstance()));
        }
    }

    public void show() {
        clearActions();
        addAction(Actions.sequence(Actions.visible(true), Actions.fadeIn(0.5f, Interpolation.sine)));
    }

    private static class AwardItemRow extends Table {
        private AutoSizeLabel titleLabel;
        /**
         * One formatter with the pattern {0} produces the title text, the count text and the plus
         * sign.
         */
        private final PatternFormatter countFormat = new PatternFormatter("{0}");
        private int count;
        private AutoSizeLabel countLabel;
        private AutoSizeLabel plusLabel;
        private Table countRow;

        public AwardItemRow(Actor asset, int count, String name) {
            setBackground(ShaderDrawable.createGradient(Color.valueOf("AEC1D6"), Color.valueOf("D6E7F1"), 10));

            // The name is upper-cased before it goes through the formatter into the title label.
            com.badlogic.gdx.utils.StringBuilder nameBuilder = countFormat.formatObject(StringUtils.toUpperCase(name));

            titleLabel = AutoSizeLabel.createWithColor(nameBuilder,
                    GameAssets.getInstance().getRubikMediumFont(), ColorPalette.paletteColor092, 20);

            ScaledWidget scaledLabel = new ScaledWidget(titleLabel);

            Table nameBackground = new Table();
            nameBackground.setBackground(ShaderDrawable.createRoundedRect(ColorPalette.paletteColor009, 10, 0, 10, 0));
            // The wrapped title label sits in a 60-high bar, padded by 5 on the left and right.
            nameBackground.add(scaledLabel).height(60).expand().padRight(5).padLeft(5);

            this.count = count;
            countLabel = AutoSizeLabel.createWithColor(countFormat.formatInt(count),
                    GameAssets.getInstance().getRubikSemiboldItalicFont(), ColorPalette.paletteColor092, 45);
            plusLabel = AutoSizeLabel.createWithColor(countFormat.formatObject("+"),
                    GameAssets.getInstance().getRubikSemiboldItalicFont(), ColorPalette.paletteColor092, 45);

            countRow = new Table();
            // The plus sign is added before the number, so a count of 3 reads as +3.
            countRow.add(plusLabel);
            countRow.add(countLabel);

            // The asset cell expands and takes the height left over by the count line and the
            // 300-wide name bar.
            add(asset).expand().row();
            add(countRow).padTop(8).padBottom(8).row();
            add(nameBackground).width(300).row();
        }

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
            return 360;
        }

        @Override
        public float getWidth() {
            return 300;
        }
    }
}
