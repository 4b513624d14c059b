/*
 * Combines source tabs, a filter button and a paint grid over a rounded background into the paint
 * list panel, which reads its data from a PaintListModel. update asks the model to load and then
 * refreshes. An empty page swaps the grid for the empty message; otherwise the grid gets the
 * page's paints. The tabs are then checked to match the source filter found in the model. Tab
 * picks, paint clicks and filter-button clicks are forwarded to the Listener.
 */
package app.race.garage;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.ui.Cell;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Disposable;

import java.util.List;

import app.ColorPalette;
import app.GameAssets;
import app.ui.button.BaseButton;
import app.ui.style.ColorStateStyle;
import app.ui.option.OptionButton;
import app.ui.option.OptionGroup;
import app.ui.menu.BackgroundFrame;
import paint.filter.PaintEntry;
import paint.filter.PaintSourceFilter;
import app.ui.widgets2.SafeImage;
import app.ui.widgets2.SoundButton;
import app.ui.widgets2.drawable.ShaderDrawable;
import app.paint.scene.PaintItem;
import app.filter.CompositeFilter;
import app.filter.Filter;

public class PaintPanel extends Table implements Disposable {

    /**
     * Four values but only three tabs: no tab chooses BOUGHT, and in syncTabs it leaves the tabs
     * unchanged.
     */
    public enum FilterType {
        ALL, CREATED, BOUGHT, LOADED
    }

    public interface Listener {
        void onFilterSelected(FilterType filterType);
        void onPaintChosen(PaintItem paint);
        void onFilterChanged();
    }

    private OptionGroup tabs;
    private BaseButton filterMenu;
    private PaintGrid grid;
    private EmptyMessagePanel emptyPanel;
    private Listener listener;
    private PaintListModel model;
    private BackgroundFrame background;
    /**
     * Cell that shows either the grid or the empty message, swapped by showEmptyPanel.
     */
    private Cell gridCell;

    public PaintPanel(PaintListModel model) {
        GameAssets assets = GameAssets.getInstance();
        assets.loadAtlas("atlas/UIElements.pack");

        this.model = model;

        filterMenu = createFilterMenu();
        tabs = OptionGroup.createDefault();
        grid = new PaintGrid();
        emptyPanel = new EmptyMessagePanel();
        background = new BackgroundFrame(
                ShaderDrawable.createRoundedRect(Color.valueOf("D2D5DC"), 20f, 0f, 20f, 0f),
                0f, 0f, 0f, 0f);
        // Fills the wrapper and is added as a plain actor before the grid cell, so it sits behind
        // the grid without taking a layout cell.
        background.setFillParent(true);

        Table gridWrapper = new Table();
        gridWrapper.addActor(background);
        gridCell = gridWrapper.add(grid).grow();

        add(tabs).expandX().left();
        add(filterMenu).size(104f, 80f).row();
        add(gridWrapper).grow().colspan(2);

        // Tab order fixes the indices as 0 all, 1 created and 2 loaded, which onTabChanged and
        // syncTabs both rely on.
        tabs.setOptions(
                assets.getString("L_PAINTINGS_ALL"),
                assets.getString("L_PAINTINGS_CREATED"),
                assets.getString("L_PAINTINGS_LOADED")
        );
        bindEvents();
    }

    private void bindEvents() {
        tabs.setListener(this::onTabChanged);
        grid.setSelectionListener(this::onPaintSelected);
        filterMenu.register(this::onFilterChanged);
    }

    private BaseButton createFilterMenu() {
        GameAssets assets = GameAssets.getInstance();
        TextureAtlas atlas = assets.loadAtlas("atlas/UIElements.pack");

        SoundButton.SoundButtonStyle style = new SoundButton.SoundButtonStyle();

        Color colorChecked = ColorPalette.paletteColor117;
        Color colorUnchecked = ColorPalette.paletteColor009;

        // Up and disabled share one color and down and checked share the other, so the checked
        // button looks pressed.
        style.up = ShaderDrawable.createGradientRect(colorChecked, colorChecked, 0f, 10, 0f, 10);
        style.down = ShaderDrawable.createGradientRect(colorUnchecked, colorUnchecked, 0f, 10, 0f, 10);
        style.disabled = ShaderDrawable.createGradientRect(colorChecked, colorChecked, 0f, 10, 0f, 10);
        style.checked = ShaderDrawable.createGradientRect(colorUnchecked, colorUnchecked, 0f, 10, 0f, 10);

        BaseButton button = BaseButton.create(style);
        button.setContent(new SafeImage(atlas.findRegion("icon_filter"))).expand().center();
        // The icon tint follows the same states: the unchecked color normally and when disabled,
        // and another palette color when pressed or checked.
        ColorStateStyle colorStateStyle = new ColorStateStyle().
                setDefaultColor(colorUnchecked).
                setDownColor(ColorPalette.paletteColor092).
                setDisabledColor(colorUnchecked).
                setCheckedColor(ColorPalette.paletteColor092);
        button.applyFeature(colorStateStyle);
        button.setSize(104f, 80f);

        return button;
    }

    /**
     * Searches the filter tree depth first and returns the first PaintSourceFilter, or null when
     * there is none; for example, AND(x, AND(source)) yields the nested source.
     */
    private PaintSourceFilter findFilterNode(Filter<PaintEntry> filter) {
        if (filter instanceof PaintSourceFilter)
            return (PaintSourceFilter) filter;

        if (filter instanceof CompositeFilter) {
            CompositeFilter<PaintEntry> composite = (CompositeFilter<PaintEntry>) filter;
            for (Filter<PaintEntry> f : composite.getFilters()) {
                PaintSourceFilter res = findFilterNode(f);
                if (res != null)
                    return res;
            }
        }
        return null;
    }

    private void onTabChanged(int newTab) {
        if (listener == null)
            return;

        // Indices beyond 2 are ignored.
        switch (newTab) {
            case 0:
                listener.onFilterSelected(FilterType.ALL);
                break;
            case 1:
                listener.onFilterSelected(FilterType.CREATED);
                break;
            case 2:
                listener.onFilterSelected(FilterType.LOADED);
                break;
        }
    }

    private void onPaintSelected(PaintItem paint) {
        if (listener != null)
            listener.onPaintChosen(paint);
    }

    private void onFilterChanged(Object sender) {
        if (listener != null)
            listener.onFilterChanged();
    }

    private void refresh() {
        // getPaints runs ensureLoaded, so a dirty model rebuilds its page here before the size
        // check.
        List<PaintItem> paints = model.getPaints();
        showEmptyPanel(paints.size() == 0);
        grid.setPaints(paints);
        syncTabs();
    }

    private void showEmptyPanel(boolean pred) {
        gridCell.setActor(pred ? emptyPanel : grid);
    }

    private void syncTabs() {
        PaintSourceFilter filter = findFilterNode(model.getFilter());
        Array<OptionButton> buttons = tabs.getButtons();
        // With no source filter, the first tab is checked.
        if (filter == null)
            buttons.get(0).setChecked(true);
        else
            switch (filter.getSourceType()) {
                case ALL:
                    buttons.get(0).setChecked(true);
                    break;
                case CREATED:
                    buttons.get(1).setChecked(true);
                    break;
                case LOADED:
                    buttons.get(2).setChecked(true);
                    break;
            }

    }

    @Override
    public void dispose() {
        // Disposes the previews held in the grid.
        grid.dispose();
    }

    public void setFilterChecked(boolean checked) {
        filterMenu.setChecked(checked);
    }

    public PaintPanel setListener(Listener listener) {
        this.listener = listener;
        return this;
    }

    public void update() {
        // refresh runs once the model has loaded: at once when the repository is ready, or after
        // the server reply otherwise.
        model.load(this::refresh);
    }
}
