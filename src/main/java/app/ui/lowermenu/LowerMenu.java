/*
 * Builds a bottom bar of four garage tab buttons divided by separator images, held in an inner row
 * table that layout centres horizontally near the bottom. Each tab's click is forwarded to the
 * SaveScreen.SaveCallback given to setListener, with one callback method per tab.
 */
package app.ui.lowermenu;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;

import app.ColorPalette;
import app.GameAssets;
import app.paint.decal.ui.SaveScreen;
import app.shop.carinfo.GarageButton;
import app.ui.widgets2.AutoSizeLabel;
import app.ui.widgets2.ClickEventListener;

public class LowerMenu extends Table {
    private final GarageButton dyeTab;
    private final GarageButton decalsTab;
    private final GarageButton tintingTab;
    private final GarageButton savedPaintsTab;

    /**
     * Inner row of tabs and separators; it is added with addActor rather than as a cell, so only
     * layout positions it.
     */
    Table tabRow;
    private SaveScreen.SaveCallback listener;

    public LowerMenu() {
        TextureAtlas atlas = GameAssets.getInstance().loadAtlas("atlas/Garage.pack");
        dyeTab = GarageButton.createButton(atlas, GarageButton.ButtonKind.DYE);
        decalsTab = GarageButton.createButton(atlas, GarageButton.ButtonKind.DECALS);
        tintingTab = GarageButton.createButton(atlas, GarageButton.ButtonKind.TINTING);
        // The saved-paints tab comes from the catalog factory instead of createButton, and only
        // its label gets the palette font colour below.
        savedPaintsTab = GarageButton.createCatalogButton(atlas, GarageButton.ButtonKind.SAVED_PAINTS);

        AutoSizeLabel label = savedPaintsTab.getLabel();

        Label.LabelStyle style = label.getStyle();
        style.fontColor = ColorPalette.paletteColor143;

        label.setStyle(style);

        setBackground(new NinePatchDrawable(atlas.createPatch("lower_menu_bg")));

        tabRow = new Table();
        // Each tab gets a fixed 230-unit-wide cell and each separator a 75-unit-tall cell; pack
        // then sizes the row from these, and layout needs that width for centring.
        tabRow.add(dyeTab).width(230.0f);
        tabRow.add(new Image(new NinePatchDrawable(atlas.createPatch("lower_menu_separator")))).height(75.0f);
        tabRow.add(decalsTab).width(230.0f);
        tabRow.add(new Image(new NinePatchDrawable(atlas.createPatch("lower_menu_separator")))).height(75.0f);
        tabRow.add(tintingTab).width(230.0f);
        tabRow.add(new Image(new NinePatchDrawable(atlas.createPatch("lower_menu_separator")))).height(75.0f);
        tabRow.add(savedPaintsTab).width(230.0f);
        tabRow.pack();

        addActor(tabRow);
        pack();

        bindTabs();
    }

    /**
     * Maps dye to onEdit, decals to onCancel, tinting to onClose and saved paints to onApply; the
     * click event is passed along but never read.
     */
    private void bindTabs() {
        dyeTab.setClickAction((ClickEventListener) event -> onDyeSelected(event));
        decalsTab.setClickAction((ClickEventListener) event -> onDecalsSelected(event));
        tintingTab.setClickAction((ClickEventListener) event -> onTintingSelected(event));
        savedPaintsTab.setClickAction((ClickEventListener) event -> onSavedPaintsSelected(event));
    }

    /**
     * A click before setListener, or while the listener is null, does nothing.
     */
    private void onDyeSelected(Object event) {
        if (listener != null) {
            listener.onEdit();
        }
    }

    private void onDecalsSelected(Object event) {
        if (listener != null) {
            listener.onCancel();
        }
    }

    private void onTintingSelected(Object event) {
        if (listener != null) {
            listener.onClose();
        }
    }

    private void onSavedPaintsSelected(Object event) {
        if (listener != null) {
            listener.onApply();
        }
    }

    @Override
    public void layout() {
        super.layout();

        // Centres the row horizontally, 40 units above the bottom; for a 1200-wide menu and a
        // 1000-wide row, the row goes to x = 100.
        tabRow.setPosition(getWidth() / 2.0f - tabRow.getWidth() / 2.0f, 40.0f);
    }

    /**
     * Replaces any previous callback; passing null turns all four tab clicks into no-ops.
     */
    public void setListener(SaveScreen.SaveCallback listener) {
        this.listener = listener;
    }
}
