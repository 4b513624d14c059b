/*
 * Draws the three tab buttons on a rounded strip, with a column header row below them. The buttons
 * share a ButtonGroup, which keeps one checked at a time. A click only reports the chosen tab
 * through TabListener. setActiveTab then sets the checked button and the header explicitly, and
 * StockMarketPanel calls it on each load. Asks and bids share one header, and history has its own.
 */
package stockmarket.orderbook;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.ui.ButtonGroup;
import com.badlogic.gdx.scenes.scene2d.ui.Cell;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.Widget;

import app.ColorPalette;
import app.GameAssets;
import app.ui.widgets2.AutoSizeLabel;
import app.ui.widgets2.ClickEventListener;
import app.ui.widgets2.SafeImage;
import app.ui.widgets2.drawable.ShaderDrawable;

public class TabBar extends Table {

    private Table asksPanel;
    private Table historyPanel;
    private Cell contentCell;
    private TabButton asksButton;
    private TabButton bidsButton;
    private TabButton historyButton;
    private ButtonGroup<TabButton> buttonGroup;
    private TabListener listener;

    public TabBar() {
        super();

        GameAssets assets = GameAssets.getInstance();
        asksButton = TabButton.createButton(assets.getString("L_STOCKMARKET_ASK_TITLE"));
        bidsButton = TabButton.createButton(assets.getString("L_STOCKMARKET_BID_TITLE"));
        historyButton = TabButton.createButton(assets.getString("L_STOCKMARKET_HISTORY_TITLE"));

        // libGDX ButtonGroup defaults to at most and at least one checked button, so checking one
        // unchecks the others.
        buttonGroup = new ButtonGroup<>();
        buttonGroup.add(asksButton);
        buttonGroup.add(bidsButton);
        buttonGroup.add(historyButton);

        Widget background = new SafeImage(ShaderDrawable.createRoundedRect(Color.valueOf("3e4557"), 0, 18, 0, 18));
        background.setFillParent(true);
        Table buttons = new Table();
        buttons.addActor(background);
        buttons.add(asksButton);
        buttons.add(bidsButton);
        buttons.add(historyButton);
        // The empty expanding cell pushes the buttons to the left end of the strip.
        buttons.add().expandX();

        asksPanel = createOrderHeader();
        historyPanel = createHistoryHeader();


        add(buttons).growX().row();
        // Header swaps happen through this cell, which keeps a 66 px height for either header.
        contentCell = add(asksPanel).growX().height(66);
        row();
        bindTabClicks();

    }

    private void bindTabClicks() {
        asksButton.register((ClickEventListener) event -> onAsksClicked(event));
        bidsButton.register((ClickEventListener) event -> onBidsClicked(event));
        historyButton.register((ClickEventListener) event -> onHistoryClicked(event));
    }


    /**
     * Wraps the label in its own table so each header column can be sized as a cell.
     */
    private Table createHeaderLabel(String text) {
        Table table = new Table();
        AutoSizeLabel label = AutoSizeLabel.createWithColor(text, GameAssets.getInstance().getRubikBoldFont(), ColorPalette.paletteColor101, 21);
        table.defaults().space(13);
        table.add(label);
        return table;
    }

    private Table createHistoryHeader() {
        Table table = new Table();
        TextureAtlas atlas = GameAssets.getInstance().loadAtlas("atlas/UIElements.pack");
        Widget background = new SafeImage(atlas.createPatch("bg_with_frame"));
        background.setFillParent(true);
        table.addActor(background);
        table.add(createHeaderLabel(GameAssets.getInstance().getString("L_STOCKMARKET_LOT"))).expandX().center();
        // Widths 430 and 360 match the chart and status columns in OrderListRow, so the header lines
        // up with the rows.
        table.add(createHeaderLabel(GameAssets.getInstance().getString("L_STOCKMARKET_PRICE"))).width(430);
        table.add(createHeaderLabel(GameAssets.getInstance().getString("L_STOCKMARKET_ORDER_STATUS"))).width(360);
        // Empty cell reserving 170 px at the right end of the history header.
        table.add().width(170);
        return table;

    }

    private Table createOrderHeader() {
        Table table = new Table();
        TextureAtlas atlas = GameAssets.getInstance().loadAtlas("atlas/UIElements.pack");
        Widget background = new SafeImage(atlas.createPatch("bg_with_frame"));
        background.setFillParent(true);
        table.addActor(background);
        table.add(createHeaderLabel(GameAssets.getInstance().getString("L_STOCKMARKET_LOT"))).expandX().center();
        table.add(createHeaderLabel(GameAssets.getInstance().getString("L_STOCKMARKET_PRICE"))).width(430);
        table.add(createHeaderLabel(GameAssets.getInstance().getString("L_STOCKMARKET_ORDER_STATUS"))).width(360);
        // Empty cell reserving 430 + 40 = 470 px at the right end of the shared asks and bids
        // header.
        table.add().width(430 + 40);
        return table;
    }

    /**
     * Each handler only notifies the listener. With none set, a click changes nothing beyond the
     * ButtonGroup's own checked state.
     */
    private void onAsksClicked(Object event) {
        TabListener current = listener;
        if (current != null) {
            current.onTabSelected(OrderTab.ASKS);
        }
    }
    private void onBidsClicked(Object event) {
        TabListener current = listener;
        if (current != null) {
            current.onTabSelected(OrderTab.BIDS);
        }
    }
    private void onHistoryClicked(Object event) {
        TabListener current = listener;
        if (current != null) {
            current.onTabSelected(OrderTab.HISTORY);
        }
    }

    /**
     * BIDS reuses the asks header, so only HISTORY changes the column layout. Checking a button
     * through the group unchecks the previous one.
     */
    public void setActiveTab(OrderTab selected) {
        switch (selected) {
            case ASKS:
                asksButton.setChecked(true);
                contentCell.setActor(asksPanel);
                break;
            case BIDS:
                bidsButton.setChecked(true);
                contentCell.setActor(asksPanel);
                break;
            case HISTORY:
                historyButton.setChecked(true);
                contentCell.setActor(historyPanel);
                break;
        }
    }

    public TabBar setListener(TabListener listener) {
        this.listener = listener;
        return this;
    }

    public interface TabListener {
        void onTabSelected(OrderTab tab);
    }
}
