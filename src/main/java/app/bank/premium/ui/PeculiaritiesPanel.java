/*
 * Lays out the premium perk list in a vertical scroll pane with its own slider, puts the price
 * caption and title under it, and places a 482-square logo on the right. The perks are those the
 * registry gives for the tally's points, each shown as a row of localized text. Scroll state flows
 * both ways: the pane reports its percent to the slider and the slider drives the pane. layout
 * shows the slider only when the list is taller than the pane.
 */
package app.bank.premium.ui;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.DistanceFieldFont;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Table;

import app.ColorPalette;
import app.GameAssets;
import app.progression.PerkRegistry;
import app.progression.Tally;
import app.ui.slider.ValueSlider;
import app.ui.widgets2.AutoSizeLabel;
import app.ui.widgets2.TrackedScrollPane;

import java.util.Set;

public class PeculiaritiesPanel extends Table {
    /**
     * Both scroll fields stay null when the tally has no perks, because buildInfoList then returns
     * before creating them.
     */
    private ValueSlider scrollBar;
    private TrackedScrollPane scrollPane;

    public PeculiaritiesPanel(String title, Tally tally) {
        GameAssets assets = GameAssets.getInstance();
        TextureAtlas atlas = assets.getBankAtlas();

        Table innerTable = new Table();

        innerTable.add(this.buildInfoList(assets, tally.getPoints())).padTop(25.f).spaceBottom(33.f).grow().top().row();

        String caption = assets.getString("L_PROPERTY_PRICE");
        DistanceFieldFont font = assets.getRubikMediumFont();
        Color fontColor = ColorPalette.paletteColor007;
        AutoSizeLabel priceLabel = AutoSizeLabel.createWithColor(caption, font, fontColor, 24.f);
        innerTable.add(priceLabel).growX().left().row();
        innerTable.add(AutoSizeLabel.createWithColor(title, assets.getRubikBoldFont(), fontColor, 77.6f)).growX().left().row();
        this.add(innerTable).grow().spaceRight(29.f);
        Image logoImage = new Image(atlas.findRegion("icon_premium"));
        logoImage.setSize(482.f, 482.f);
        this.add(logoImage).size(482.f, 482.f).top().padTop(13.f);
    }

    // Keeps the scroll pane and the scroll bar in sync in both directions.
    private void bindScroll() {
        this.scrollPane.setListener((size, percent) ->
                onScrollSize(size, percent));
        this.scrollBar.setListener((percent) -> {
            scrollToPercent(percent);
        });
    }

    private Table buildInfoList(GameAssets assets, int tallyPoints) {
        Set<PerkRegistry.Perk> perkList = PerkRegistry.perksAt(tallyPoints);
        // An empty table keeps the cell in place without creating any scroll widgets.
        if (perkList.isEmpty()) return new Table();
        Table infoTable = new Table();
        infoTable.defaults().spaceBottom(16.f).growX();
        for (PerkRegistry.Perk perk : perkList) {
            // Each perk's text key is the fixed prefix plus the perk's enum constant name.
            String bundleKey = "L_BANK_PREMIUM_INFO_" + perk.name();
            PeculiarityItem item = new PeculiarityItem(assets.getString(bundleKey));
            infoTable.add(item).row();
        }
        scrollPane = new TrackedScrollPane(infoTable);
        scrollBar = ValueSlider.createPremiumSlider();
        // Horizontal scrolling is off and vertical scrolling is on.
        scrollPane.setScrollingDisabled(true, false);
        Table content = new Table();
        content.add(scrollPane).growX().expandX().spaceRight(11.f).top();
        content.add(scrollBar).width(12.f).growY().row();
        // The listeners are bound here, after both widgets exist, because each listener calls into
        // the other widget.
        this.bindScroll();
        return content;
    }

    private void onScrollSize(float size, float percent) {
        this.scrollBar.setValue(percent);
    }

    private void scrollToPercent(float percent) {
        // Validating first makes the pane's scroll range match its current content before the
        // percent is applied.
        this.scrollPane.validate();
        this.scrollPane.setScrollPercentY(percent);
    }

    @Override
    public void layout() {
        super.layout();

        // Null when there were no perks, so there is nothing to show or hide.
        if (this.scrollBar == null) {
            return;
        }
        float scrollHeight = this.scrollPane.getActor().getHeight();
        // The scroll bar is only shown when the content does not fit.
        if (this.scrollPane.getHeight() >= scrollHeight) {
            this.scrollBar.setVisible(false);
        } else {
            this.scrollBar.validate();
            // E.g. a 300-high pane over 500-high content sets progress from 500 and 300, then
            // resyncs the slider to the pane's current percent.
            this.scrollBar.setProgress(this.scrollPane.getActor().getHeight(), this.scrollPane.getHeight());
            this.scrollBar.setValue(this.scrollPane.getScrollPercentY());
            this.scrollBar.setVisible(true);
        }
    }
}
