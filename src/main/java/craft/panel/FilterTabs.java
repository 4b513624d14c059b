/*
 * Builds a 100 px wide column of part-filter tabs in two sets. The default set holds all, engine,
 * turbo, suspension, exhaust and hood. The swap set holds all-swap followed by every filter from
 * PartFilter.swapFilters(). Each set has its own ButtonGroup with at most one checked button, and
 * every button reports its PartFilter to the FilterListener when clicked. The table has two
 * content cells: selectDefaultFilters or selectSwapFilters puts that set's "all" button in the top
 * cell and, optionally, the set's VerticalGroup in the cell below. Putting the "all" button into a
 * cell moves it out of its VerticalGroup, so the lower list then shows only the specific filters.
 */
package craft.panel;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.ui.ButtonGroup;
import com.badlogic.gdx.scenes.scene2d.ui.Cell;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.VerticalGroup;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;

import app.ColorPalette;
import app.GameAssets;
import app.ui.button.BaseButton;
import app.ui.style.ColorStateStyle;
import app.ui.widgets2.SafeImage;
import app.ui.widgets2.SoundButton;
import game.car.parts.PartFilter;

public class FilterTabs extends Table {

    private BaseButton allFilter;
    private BaseButton allSwapFilter;
    private Cell defaultCell;
    private Cell swapCell;
    private VerticalGroup defaultFilters;
    private VerticalGroup swapFilters;
    private FilterListener listener;

    public FilterTabs() {
        TextureAtlas atlas = GameAssets.getInstance().loadAtlas("atlas/Craft.pack");
        SafeImage tabsBackground = new SafeImage(atlas.createPatch("tabs_bg"));
        tabsBackground.setFillParent(true);
        addActor(tabsBackground);

        // Both sets share one style that defines only the down and checked drawables.
        final SoundButton.SoundButtonStyle tabButtonStyle = new SoundButton.SoundButtonStyle();
        tabButtonStyle.down = new TextureRegionDrawable(atlas.findRegion("tab_bg_down"));
        tabButtonStyle.checked = new TextureRegionDrawable(atlas.findRegion("tab_bg_checked"));

        addDefaultFilters(tabButtonStyle);
        addSwapFilters(tabButtonStyle);

        // These defaults are set after the buttons exist but before the cells are added, so they
        // apply to all three cells below.
        defaults().padRight(7);
        defaultCell = add().padTop(30);
        defaultCell.row();
        swapCell = add();
        swapCell.row();
        // The empty growing cell takes the leftover height, which keeps the tabs packed at the
        // top.
        add().growY();
    }

    private BaseButton createFilterButton(ButtonGroup group, VerticalGroup filtersHolder, SoundButton.SoundButtonStyle tabButtonStyle, PartFilter filter) {
        // Icons come from the common atlas, while tab backgrounds come from Craft.pack.
        TextureAtlas atlas = GameAssets.getInstance().getCommonAtlas();
        BaseButton btn = BaseButton.create(tabButtonStyle);
        // Every button is added both to the group that limits checking and to the VerticalGroup
        // that lays it out.
        btn.setContent(new SafeImage(atlas.findRegion(iconNameFor(filter)))).padLeft(10);
        group.add(btn);
        filtersHolder.addActor(btn);
        btn.applyFeature(new ColorStateStyle().setCheckedColor(ColorPalette.paletteColor041)
                .setDefaultColor(ColorPalette.paletteColor007));
        // Each callback captures its own filter; the event object passed in is not used.
        btn.register(object -> onFilterClicked(filter, object));
        return btn;
    }

    private void addSwapFilters(SoundButton.SoundButtonStyle tabButtonStyle) {
        final ButtonGroup group = new ButtonGroup();
        // Limits each set to one checked tab; checking a tab in one set does not touch the other
        // set.
        group.setMaxCheckCount(1);

        swapFilters = new VerticalGroup();
        allSwapFilter = createFilterButton(group, swapFilters, tabButtonStyle, PartFilter.FILTER_ALL_SWAP);

        for (PartFilter filter : PartFilter.swapFilters()) {
            createFilterButton(group, swapFilters, tabButtonStyle, filter);
        }
    }

    private void addDefaultFilters(SoundButton.SoundButtonStyle tabButtonStyle) {
        final ButtonGroup group = new ButtonGroup();
        group.setMaxCheckCount(1);

        defaultFilters = new VerticalGroup();
        allFilter = createFilterButton(group, defaultFilters, tabButtonStyle, PartFilter.FILTER_ALL);
        createFilterButton(group, defaultFilters, tabButtonStyle, PartFilter.FILTER_ENGINE);
        createFilterButton(group, defaultFilters, tabButtonStyle, PartFilter.FILTER_TURBO);
        createFilterButton(group, defaultFilters, tabButtonStyle, PartFilter.FILTER_SUSPENSION);
        createFilterButton(group, defaultFilters, tabButtonStyle, PartFilter.FILTER_EXHAUST);
        createFilterButton(group, defaultFilters, tabButtonStyle, PartFilter.FILTER_HOOD);
    }

    private String iconNameFor(PartFilter filter) {
        // Several filters share icons: swap engine uses the engine icon, mass balance uses
        // suspension, and cage uses body. Any filter not listed, including both "all" filters,
        // falls through to the all-items icon.
        switch (filter) {
            case FILTER_SWAP_ENGINE:
            case FILTER_ENGINE:
                return "icon_upgrade_filter_engine";
            case FILTER_TURBO:
                return "icon_upgrade_filter_turbo";
            case FILTER_SUSPENSION:
            case FILTER_SWAP_MASS_BALANCE:
                return "icon_upgrade_filter_suspension";
            case FILTER_HOOD:
            case FILTER_SWAP_CAGE:
                return "icon_upgrade_filter_body";
            case FILTER_SWAP_DRIVE_TRACTION:
                return "icon_upgrade_filter_electric";
            case FILTER_EXHAUST:
                return "icon_upgrade_filter_exhaust";
        }
        return "inventory_all_items_icon";
    }

    private void onFilterClicked(PartFilter partFilter, Object event) {
        if (listener != null) {
            listener.onFilterSelected(partFilter);
        }
    }

    /**
     * Only the width is fixed; the height still comes from normal table layout.
     */
    @Override
    public float getWidth() {
        return 100;
    }

    @Override
    public float getPrefWidth() {
        return getWidth();
    }

    public interface FilterListener {
        void onFilterSelected(PartFilter partFilter);
    }

    public void setListener(FilterListener listener) {
        this.listener = listener;
    }

    public void selectSwapFilters(boolean showFilters) {
        // Checks the all-swap tab in its group, then moves it into the top cell in place of
        // whatever was there.
        allSwapFilter.setChecked(true);
        defaultCell.setActor(allSwapFilter);

        // With showFilters false only the "all" button remains visible.
        if (showFilters) {
            swapCell.setActor(swapFilters);
        } else {
            swapCell.clearActor();
        }
    }

    public void selectDefaultFilters(boolean showFilters) {
        allFilter.setChecked(true);
        defaultCell.setActor(allFilter);

        if (showFilters) {
            swapCell.setActor(defaultFilters);
        } else {
            swapCell.clearActor();
        }
    }
}
