/*
 * Builds a horizontal bar of six filter buttons for upgrade parts, from "all" through exhaust,
 * over a shared title-style background, with one button checked at a time. Each button is a
 * CarItem that carries its PartFilter; a click posts an event on the shared event bus, unchecks
 * every button, checks the clicked one and passes its filter to the registered FilterListener.
 * resetSelection restores the first ("all") button visually without notifying the listener.
 */
package app.ui.craft;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.badlogic.gdx.utils.Array;

import app.GameApp;
import app.GameAssets;
import app.scene.shape.ShapeNode;
import app.ui.car.CarItem;
import app.ui.loot.VisibleClickListener;
import app.ui.menu.BackgroundFrame;
import app.ui.title.TitleTable;
import game.car.parts.PartFilter;

class FilterBar extends Table {
    /**
     * Holds the buttons in insertion order, so index 0 is always the FILTER_ALL button that
     * resetSelection relies on.
     */
    private final Array<CarItem> buttons = new Array<>(6);
    private FilterListener listener;

    public FilterBar() {
        BackgroundFrame background = TitleTable.createBackground();
        // Inserted at child index 0 so the background is drawn beneath every button.
        addActorAt(0, background);
        // These defaults apply only to cells added afterwards, so every button cell below is 180
        // by 80 and left-aligned.
        defaults().size(180, 80).left();

        addFilterButtons();
        // Must run after addFilterButtons, because resetSelection reads buttons.get(0) and would
        // fail on an empty array.
        resetSelection();
        for (int i = 0; i < buttons.size; i++) {
            final CarItem carItem = buttons.get(i);
            add(carItem);
        }
        // A zero-size cell that takes all spare width keeps the buttons packed against the left
        // edge.
        add().size(0).expandX();
    }

    private void selectFilter(CarItem carItem) {
        GameApp.getInstance().getEventBus().post(new ShapeNode(this, 0, 0, 0)).now();
        // Clears all checks first so that exactly one button stays checked after a click.
        uncheckAll();
        carItem.setChecked(true);
        if (listener != null) {
            listener.onFilterSelected(carItem.getCar());
        }
    }


    private CarItem createFilterButton(final TextureRegion region, final PartFilter filter, Drawable backgroundDr) {
        final CarItem item = new CarItem(filter, region, new BackgroundFrame(backgroundDr));
        item.setTouchable(Touchable.enabled);
        item.addListener(new VisibleClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                selectFilter(item);
            }
        });
        return item;
    }

    private void addFilterButtons() {
        TextureAtlas commonAtlas = GameAssets.getInstance().getCommonAtlas();
        TextureAtlas uiElementsAtlas = GameAssets.getInstance().getUiElementsAtlas();
        // One nine-patch drawable is shared by all six buttons.
        NinePatchDrawable bgNpd = new NinePatchDrawable(uiElementsAtlas.createPatch("top_rounded_light_bg"));
        // Clearing first means a repeated call replaces the buttons instead of appending
        // duplicates.
        buttons.clear();
        CarItem allButton = createFilterButton(commonAtlas.findRegion("inventory_all_items_icon"), PartFilter.FILTER_ALL, bgNpd);
        buttons.add(allButton);

        CarItem engineButton = createFilterButton(commonAtlas.findRegion("icon_upgrade_filter_engine"), PartFilter.FILTER_ENGINE, bgNpd);
        buttons.add(engineButton);

        CarItem turboButton = createFilterButton(commonAtlas.findRegion("icon_upgrade_filter_turbo"), PartFilter.FILTER_TURBO, bgNpd);
        buttons.add(turboButton);

        CarItem suspensionButton = createFilterButton(commonAtlas.findRegion("icon_upgrade_filter_suspension"), PartFilter.FILTER_SUSPENSION, bgNpd);
        buttons.add(suspensionButton);

        CarItem hoodButton = createFilterButton(commonAtlas.findRegion("icon_upgrade_filter_body"), PartFilter.FILTER_HOOD, bgNpd);
        buttons.add(hoodButton);

        CarItem exhaustButton = createFilterButton(commonAtlas.findRegion("icon_upgrade_filter_exhaust"), PartFilter.FILTER_EXHAUST, bgNpd);
        buttons.add(exhaustButton);
    }

    private void uncheckAll() {
        for (int i = 0; i < buttons.size; i++) {
            buttons.get(i).setChecked(false);
        }
    }

    void resetSelection() {
        uncheckAll();
        // Only changes the checked state; the listener is not called.
        buttons.get(0).setChecked(true);
    }

    public void setListener(FilterListener listener) {
        this.listener = listener;
    }

    public interface FilterListener {
        void onFilterSelected(PartFilter partFilter);
    }
}
