/*
 * Lists the player's ended seasons as a wrapping grid of EndedSeasonCard inside a scroll pane,
 * with a separate slider kept in step with the pane in both directions. showDeals frees the
 * previous cards to the pool and obtains one card per season in the collection. It then swaps the
 * content cell between the grid and an empty-state message. The slider sets the pane's vertical
 * scroll percent, and the pane's scroll callback moves the slider back. layout feeds the slider
 * the current content height and view height.
 */
package championship.profile;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.ui.Cell;
import com.badlogic.gdx.scenes.scene2d.ui.HorizontalGroup;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Pools;

import app.ColorPalette;
import app.GameAssets;
import app.champ.Champ;
import app.champ.ChampCollection;
import app.ui.slider.ValueSlider;
import app.ui.widgets2.AutoSizeLabel;
import app.ui.widgets2.TrackedScrollPane;

public class HistoryDealList extends Table {
    
    /**
     * Cards currently shown. They are tracked apart from the group's children so that each one can
     * be returned to the pool on the next refresh.
     */
    private Array<EndedSeasonCard> entries = new Array<>();
    
    private HistoryHeader header;
    private HorizontalGroup entryGroup;
    private TrackedScrollPane scrollPane;
    private ValueSlider scrollBar;
    
    private Table dealsContent;
    private Table emptyContent;
    /**
     * The cell below the header. showDeals swaps its actor between dealsContent and emptyContent,
     * and it stays empty until showDeals first runs.
     */
    private Cell contentCell;
    
    public HistoryDealList() {
        GameAssets localizer = GameAssets.getInstance();
        TextureAtlas commonAtlas = localizer.loadAtlas("atlas/Common.pack");
        
        header = new HistoryHeader();
        entryGroup = new HorizontalGroup();
        
        // wrap() flows the cards onto new rows 20 apart in both directions, starting at the top
        // left. The grid therefore grows downwards, and the scroll bar works on Y.
        entryGroup.space(20).wrapSpace(20).rowAlign(Align.topLeft).align(Align.topLeft).wrap();
        
        scrollPane = new TrackedScrollPane(entryGroup);
        scrollBar = ValueSlider.createLightSlider();
        
        dealsContent = new Table();
        
        dealsContent.defaults().space(20);
        dealsContent.add(scrollPane).grow();
        dealsContent.add(scrollBar).width(12).growY();
        
        AutoSizeLabel emptyLabel = AutoSizeLabel.createWithColor(localizer.getString("L_STOCKMARKET_DEALS_EMPTY"),
                                                                 localizer.getRubikSemiboldItalicFont(),
                                                                 ColorPalette.secondaryText,
                                                                 41f);
        
        AutoSizeLabel emptyHelpLabel = AutoSizeLabel.createWithColor(localizer.getString("CHAMPIONSHIP_PROFILE_TAB_EMPTY"),
                                                                     localizer.getRubikMediumFont(),
                                                                     ColorPalette.secondaryText,
                                                                     25f);

        emptyContent = new Table();
        emptyContent.defaults().space(20);
        emptyContent.add(new Image(commonAtlas.findRegion("icon_championship_empty"))).center().space(40).row();
        emptyContent.add(emptyLabel).expandX().center().row();
        emptyContent.add(emptyHelpLabel).expandX().center().row();
        
        defaults().space(30);
        
        add(header).height(100).growX().row();
        contentCell = add().grow();
        row();
    
        bindListeners();
    }
    
    private void bindListeners() {
        scrollBar.setListener(percent -> onScrollPercent(percent));
        scrollPane.setListener((x, percent) -> onPaneScroll(x, percent));
    }
    
    private void clearEntries() {
        // Return the cards to the pool before dropping them
        for (int i = 0; i < entries.size; i++) {
            Pools.free(entries.get(i));
        }
        // Both the tracking array and the group are cleared. Otherwise the next showDeals would
        // free old cards twice or append new cards after the stale ones.
        entries.clear();
        entryGroup.clearChildren();
    }
    
    private void onScrollPercent(float percent) {
        scrollPane.setScrollPercentY(percent);
        scrollPane.updateVisualScroll();
    }
    
    private void onPaneScroll(float x, float percent) {
        scrollBar.setValue(percent);
    }
    
    public void showDeals(Champ currentSeason, ChampCollection engine) {
        clearEntries();
        // The scroll position is reset to the top before repopulating, so a refreshed list never
        // opens at the previous offset.
        scrollPane.setScrollPercentY(0f);
        scrollPane.updateVisualScroll();
        
        Array<Champ> deals = engine.toArray();
        int size = deals.size;
        for (int i = 0; i < size; i++) {
            Champ entry = deals.get(i);
            
            // A pooled card may still show data from an earlier season until bindEntry runs. Every
            // field the card displays must therefore be set in bindEntry.
            EndedSeasonCard card = Pools.obtain(EndedSeasonCard.class);
            entries.add(card);
            entryGroup.addActor(card);
            
            card.bindEntry(entry);
        }
        
        // With zero seasons, the empty-state table replaces the grid; with 3 seasons, the grid
        // shows three cards. invalidate queues a new layout, so the slider is refitted to the new
        // content height.
        contentCell.setActor(size > 0 ? dealsContent : emptyContent);
        invalidate();
    }
    
    @Override
    public void layout() {
        super.layout();
        // Keep the scroll bar in sync with the scroll pane's content and position
        scrollBar.validate();
        // The slider is validated first, so its own size is current before it receives the grid's
        // preferred height and the pane's visible height.
        scrollBar.setProgress(entryGroup.getPrefHeight(), scrollPane.getHeight());
        scrollBar.setValue(scrollPane.getScrollPercentY());
    }
}
