/*
 * Horizontally scrolling strip of eleven RegionButtons: the all-regions tile, then regions 1 to
 * 10, each with its own palette colour. The same tiles are registered in a ButtonGroup that tracks
 * which one is selected. When the group reports a selected tile, it is forwarded to the
 * RegionListener set by the owner. The selector also presents itself as a ChoiceGroup by
 * delegating getSelected, onSelect and onStateChanged to that group.
 */
package app.clan.panel.region;

import com.badlogic.gdx.scenes.scene2d.ui.Table;

import app.ColorPalette;
import app.core.game.screen.ButtonGroup;
import app.core.game.screen.ChoiceGroup;
import app.ui.widgets2.TrackedScrollPane;

public class RegionSelector extends Table implements ChoiceGroup<RegionButton> {
    private RegionButton allRegionsButton;
    private RegionButton region1Button;
    private RegionButton region2Button;
    private RegionButton region3Button;
    private RegionButton region4Button;
    private RegionButton region5Button;
    private RegionButton region6Button;
    private RegionButton region7Button;
    private RegionButton region8Button;
    private RegionButton region9Button;
    private RegionButton region10Button;
    private ButtonGroup<RegionButton> buttonGroup;
    private RegionListener listener;

    public RegionSelector() {
        allRegionsButton = RegionButton.create(RegionButton.Region.TOP_ALL, ColorPalette.paletteColor325);
        region1Button = RegionButton.create(RegionButton.Region.TOP_REGION_1, ColorPalette.paletteColor326);
        region2Button = RegionButton.create(RegionButton.Region.TOP_REGION_2, ColorPalette.paletteColor327);
        region3Button = RegionButton.create(RegionButton.Region.TOP_REGION_3, ColorPalette.paletteColor328);
        region4Button = RegionButton.create(RegionButton.Region.TOP_REGION_4, ColorPalette.paletteColor329);
        region5Button = RegionButton.create(RegionButton.Region.TOP_REGION_5, ColorPalette.paletteColor330);
        region6Button = RegionButton.create(RegionButton.Region.TOP_REGION_6, ColorPalette.paletteColor331);
        region7Button = RegionButton.create(RegionButton.Region.TOP_REGION_7, ColorPalette.paletteColor332);
        region8Button = RegionButton.create(RegionButton.Region.TOP_REGION_8, ColorPalette.paletteColor333);
        region9Button = RegionButton.create(RegionButton.Region.TOP_REGION_9, ColorPalette.paletteColor334);
        region10Button = RegionButton.create(RegionButton.Region.TOP_REGION_10, ColorPalette.paletteColor335);

        Table buttonsTable = new Table();
        // Inner tiles get 3 px on each side, giving 6 px gaps, and the outer edges get 25 px. At
        // preferred sizes the strip is 11 × 370 + 110 = 4180 px wide, wider than most screens,
        // hence the scroll pane.
        buttonsTable.add(allRegionsButton).padLeft(25).padRight(3);
        buttonsTable.add(region1Button).padLeft(3).padRight(3);
        buttonsTable.add(region2Button).padLeft(3).padRight(3);
        buttonsTable.add(region3Button).padLeft(3).padRight(3);
        buttonsTable.add(region4Button).padLeft(3).padRight(3);
        buttonsTable.add(region5Button).padLeft(3).padRight(3);
        buttonsTable.add(region6Button).padLeft(3).padRight(3);
        buttonsTable.add(region7Button).padLeft(3).padRight(3);
        buttonsTable.add(region8Button).padLeft(3).padRight(3);
        buttonsTable.add(region9Button).padLeft(3).padRight(3);
        buttonsTable.add(region10Button).padLeft(3).padRight(25);

        TrackedScrollPane scrollPane = new TrackedScrollPane(buttonsTable);

        // Tiles join the group in the same order they appear in the strip.
        buttonGroup = new ButtonGroup<>(false);
        buttonGroup.add(allRegionsButton);
        buttonGroup.add(region1Button);
        buttonGroup.add(region2Button);
        buttonGroup.add(region3Button);
        buttonGroup.add(region4Button);
        buttonGroup.add(region5Button);
        buttonGroup.add(region6Button);
        buttonGroup.add(region7Button);
        buttonGroup.add(region8Button);
        buttonGroup.add(region9Button);
        buttonGroup.add(region10Button);

        this.add(scrollPane).expand().center().row();
        bindGroup();
        // Sizes the selector to its preferred size once its contents are in place.
        pack();
    }

    private void bindGroup() {
        buttonGroup.setListener(btn -> {
            onButtonSelected(btn);
        });
    }

    private void onButtonSelected(RegionButton button) {
        // The listener is read into a local before the null check. Selections made before
        // setListener is called are not reported.
        RegionListener regionListener = this.listener;
        if (regionListener != null) {
            regionListener.onRegionSelected(button);
        }
    }

    @Override
    public RegionButton getSelected() {
        return buttonGroup.getSelected();
    }

    @Override
    public void onSelect(RegionButton selected) {
        buttonGroup.onSelect(selected);
    }

    @Override
    public void onStateChanged(RegionButton source, boolean value) {
        buttonGroup.onStateChanged(source, value);
    }

    public void setListener(RegionListener listener) {
        this.listener = listener;
    }

    @Override
    public float getPrefHeight() {
        // Fixed height that RegionFilterPanel uses to split the screen between selector and list.
        // It leaves room above and below the 96 px tiles.
        return 149.0F;
    }

    public interface RegionListener {
        void onRegionSelected(RegionButton button);
    }
}
