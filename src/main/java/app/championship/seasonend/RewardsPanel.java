/*
 * Builds and shows the reward cards granted for one league tier. populateRewards turns the tier's
 * stored inventory into a SessionState, made of four currency amounts in a Wallet plus one stack
 * per item reference. It passes that state both to the carousel and to the private RewardCardRow,
 * which uses it only to count cards and size itself. Below the rewards, a single cell holds either
 * the Next or the OK button, and clicks on either are forwarded to the RewardsListener. The two
 * fade helpers let the owner run the hide, refill and show steps in order.
 */
package app.championship.seasonend;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Cell;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.WidgetGroup;
import com.badlogic.gdx.utils.Array;

import app.GameAssets;
import app.ui.button.BaseButton;
import app.ui.factory.ButtonFactory;
import app.ui.reward.RewardView;
import app.ui.widgets2.AutoSizeLabel;
import app.ui.widgets2.ClickEventListener;
import app.ui.widgets2.SafeImage;
import app.game.core.GameUtils;
import app.champ.ColorTier;
import app.garage.sync.Inventory;
import app.garage.sync.PaintStore;
import app.chat.counter.Wallet;
import app.inventory.ItemFactory;
import app.inventory.ItemStack2;
import app.race.state.SessionState;
import app.error.GameException;
import app.util.Callbacks;

public class RewardsPanel extends Table {

    private RewardsListener             listener;
    private final float cardWidth = 100;
    private final float cardHeight = 100;
    private final float slotWidth = 100;
    private final float slotHeight = 100;
    private final float iconSize = 60;

    private GameAssets game = GameAssets.getInstance();
    private RewardCardRow rewardItems;
    private RewardView<RewardCardRow> rewardCarousel;
    private AutoSizeLabel leagueLabel;
    private SafeImage leagueIcon;
    private BaseButton nextButton;
    private BaseButton okButton;
    private Cell buttonCell;

    public RewardsPanel() {
        TextureAtlas atlas = game.loadAtlas("atlas/Common.pack");

        this.rewardItems = new RewardCardRow();
        rewardCarousel = new RewardView<>(rewardItems);
        // Created empty; setLeagueLabel sets its text for each tier.
        leagueLabel = AutoSizeLabel.createEmptyWithColor(game.getRubikSemiboldItalicFont(), Color.valueOf("E2E2DC"), 55);
        leagueIcon = new SafeImage(atlas.findRegion("icon_cup"));

        AutoSizeLabel titleText = AutoSizeLabel.createWithColor(
                game.getString("CHAMPIONSHIP_NEW_ITEMS_OBTAINED"),
                game.getRubikMediumFont(),
                Color.valueOf("79E1DB"),
                33
        );
        Table titleTable = new Table();
        titleTable.add(titleText).expandX().center();

        nextButton = ButtonFactory.createSizedYellowTextButton(
                game.getString("L_OK_WINDOW_BASE_NEXT"),
                37
        );
        okButton = ButtonFactory.createSizedYellowTextButton(
                game.getString("L_OK_WINDOW_BASE_OK"),
                37
        );

        Table contentTable = new Table();
        contentTable.add(titleTable).size(766,80).row();
        contentTable.add(rewardCarousel).grow().row();
        Table mainTable = new Table();
        mainTable.defaults().space(20);
        mainTable.add(leagueIcon).row();
        mainTable.add(leagueLabel).expandX().center();
        padTop(70).padLeft(0).padRight(0);
        add(mainTable).expandX().center().row();
        add(contentTable).grow().row();
        // An empty cell is reserved for the action button; setButtonsVisible swaps its actor
        // instead of adding new cells.
        buttonCell = add().size(300, 100).expand().align(20).pad(0,0,30,30);

        bindButtons();
    }

    private void bindButtons() {
        nextButton.register((ClickEventListener) o->onNextClicked(o));
        okButton.register((ClickEventListener) o->onOkClicked(o));
    }

    /**
     * With no listener set, clicks on either button are ignored.
     */
    private void onNextClicked(Object owner){
        if (listener != null)
            listener.onNext();
    }

    private void onOkClicked(Object owner){
        if (listener != null)
            listener.onClose();
    }

    /**
     * The text comes from the tier's string key and is upper-cased; a tier not listed here leaves
     * the previous text in place.
     */
    private void setLeagueLabel(ColorTier tier) {
        switch (tier) {
            case WHITE:      this.leagueLabel.setText(game.getString("L_CHAMPIONSHIP_LEAGUE_WHITE").toUpperCase()); break;
            case GREEN:     this.leagueLabel.setText(game.getString("L_CHAMPIONSHIP_LEAGUE_GREEN").toUpperCase()); break;
            case BLUE:     this.leagueLabel.setText(game.getString("L_CHAMPIONSHIP_LEAGUE_BLUE").toUpperCase()); break;
            case VIOLET:   this.leagueLabel.setText(game.getString("L_CHAMPIONSHIP_LEAGUE_VIOLET").toUpperCase()); break;
            case YELLOW:   this.leagueLabel.setText(game.getString("L_CHAMPIONSHIP_LEAGUE_YELLOW").toUpperCase()); break;
            case ORANGE:    this.leagueLabel.setText(game.getString("L_CHAMPIONSHIP_LEAGUE_ORANGE").toUpperCase()); break;
            case RED:       this.leagueLabel.setText(game.getString("L_CHAMPIONSHIP_LEAGUE_RED").toUpperCase()); break;
            case BLACK:    this.leagueLabel.setText(game.getString("L_CHAMPIONSHIP_LEAGUE_BLACK").toUpperCase()); break;
            default: break;
        }
    }

    /**
     * Fades the carousel in with zero duration and then runs the action. animateItemsDelayed is
     * its counterpart and fades the carousel out over 0.2 seconds before running its action.
     */
    public void animateItems(Callbacks.Action2 a) {
        GameUtils.fadeIn(rewardCarousel,0,a);
    }

    public void animateItemsDelayed(Callbacks.Action2 a){
        GameUtils.fadeOut(rewardCarousel,0.2f,a);
    }

    public void setListener(RewardsListener l) {
        this.listener = l;
    }

    /**
     * leagueData must hold an inventory for color. Each item reference becomes a new stack
     * carrying the stored count, and the declared GameException is passed up to the caller.
     */
    public void populateRewards(PaintStore leagueData, ColorTier color) throws GameException {
        Inventory inventory = leagueData.getInventory(color);

        setLeagueLabel(color);

        int im = inventory.getMoney().getMoney();
        int go = inventory.getMoney().getGold();
        int tp = inventory.getMoney().getTournamentPoints();
        int lp = inventory.getMoney().getLaurelPoints();

        Wallet.Builder builder = Wallet.builder();

        // Fully qualified to tell this item store apart from the imported sync Inventory.
        app.inventory.Inventory storage = new app.inventory.Inventory();

        Array<Inventory.InventoryItem> invItems = inventory.getItems();

        for (int i = 0; i < invItems.size; i++) {
            Inventory.InventoryItem invItem = invItems.get(i);

            ItemStack2 stack = ItemFactory.createNewFromSpec(invItem.getRef());

            stack.setCount(invItem.getCount());

            storage.addStack(stack);
        }

        builder.setMoney(im);
        builder.setGold(go);
        builder.setTournamentPoints(tp);
        builder.setLaurelPoints(lp);
        Wallet am = builder.build();

        SessionState state = new SessionState();
        state.setElapsed(am);
        state.mergeResults(storage);


        // The row's card count, and with it its preferred size, is taken from the same state the
        // carousel then loads.
        this.rewardItems.updateFromResult(state);



        this.rewardCarousel.load(state);
    }

    /**
     * The cell is cleared first. If both flags are true, OK replaces Next because a cell holds one
     * actor, and if both are false the cell stays empty.
     */
    public void setButtonsVisible(boolean canShowNext, boolean canShowOK) {
        buttonCell.setActor(null);
        if (canShowNext) {
            buttonCell.setActor(nextButton);
        }
        if (canShowOK) {
            buttonCell.setActor(okButton);
        }
    }

    public void show() {
        this.rewardCarousel.show();
    }

    public static interface RewardsListener {
        public void onClose();
        public void onNext();
    }

    /**
     * A row whose size depends only on its card count; layout places its children left to right at
     * a fixed step.
     */
    private static class RewardCardRow extends WidgetGroup {
        private final float itemWidth = 300;
        private final float itemStep = 360;
        private final float overlap = 60;
        private final float startX = 100;
        private final float startY = 100;
        private final float baseWidth = 100;
        private final float baseHeight = 100;

        private int itemCount;

        private RewardCardRow() {
            this.itemCount  = 0;
        }

        public void setItemCount(int count) {
            this.itemCount = count;
        }

        // One card per item plus one per non-zero currency amount
        public void updateFromResult(SessionState result) {
            int count = 0;
            // Cars and result stacks add to the count directly, and each currency field adds one
            // card only if it is non-zero. For example, 2 stacks plus money and gold give 4.
            count = count + result.getStats().carCount();
            count = count + result.getResults().size();

            Wallet elapsed = result.getElapsed();

            count = count + ((elapsed.getMoney() == 0) ? 0 : 1);
            count = count + ((elapsed.getGold() == 0) ? 0 : 1);
            count = count + ((elapsed.getTournamentPoints() == 0) ? 0 : 1);
            count = count + ((elapsed.getTopPoints() == 0) ? 0 : 1);
            count = count + ((elapsed.getExpPoints() == 0) ? 0 : 1);
            count = count + ((elapsed.getLaurelPoints() == 0) ? 0 : 1);
            count = count + ((elapsed.getFuelPoints() == 0) ? 0 : 1);

            setItemCount(count);
        }

        @Override
        public float getHeight(){
            return getPrefHeight();
        }

        @Override
        public float getPrefHeight(){
            // An empty row still takes 200 by 200; any non-empty row is 300 + 60 + 200 = 560 high,
            // whatever its count.
            if (itemCount == 0)
                return baseHeight * 2;

            return itemWidth + overlap + baseHeight * 2;
        }

        @Override
        public float getPrefWidth() {
            if (itemCount == 0)
                return baseWidth * 2;

            // For example, 3 cards give 3*300 + 200 + 2*60 = 1220.
            return itemCount * itemWidth + baseWidth * 2 + (itemCount - 1) * overlap;
        }

        @Override
        public float getWidth() {
            return getPrefWidth();
        }

        @Override
        public void layout() {
            super.layout();

            // The row needs a parent. It centres itself within the parent's width when it fits,
            // otherwise it starts at startX: with a parent of 1500 and a row of 1220, left = 100 +
            // 140 = 240, while a 2000-wide row starts at 100.
            float containerWidth = getParent().getWidth();
            float usedWidth = getWidth();

            Array<Actor> children = getChildren();

            float left = 0;

            if (usedWidth > containerWidth)
                left = startX;
            else
                left = startX + (containerWidth - usedWidth) * 0.5f;

            for (int i = 0; i < children.size; ++i) {
                children.get(i).setPosition(left, startY);

                // The step of 360 equals itemWidth plus overlap, the same per-card width that
                // getPrefWidth uses.
                left += itemStep;
            }
        }
    }
}
