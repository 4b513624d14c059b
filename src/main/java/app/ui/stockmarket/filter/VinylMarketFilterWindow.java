/*
 * Builds a modal filter window for the vinyl market with three accordion groups (currency, car
 * class, upgrade type) and a footer with clear and apply buttons. createFilterProperty() creates
 * the MarketFilter this window edits: its currency tier is set directly, and its item filter is an
 * AndFilter of two OrFilters, one for car classes and one for upgrades. Each option click changes
 * that filter at once: currency clicks set the tier, while car-class and upgrade clicks add or
 * remove lowercased ProtoFilter entries in the matching OrFilter. refresh() works the other way,
 * marking buttons as selected from the source tier and from the current OrFilter contents. The
 * clear and apply buttons change no filter state themselves and only notify the registered
 * FilterListener.
 */
package app.ui.stockmarket.filter;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.VerticalGroup;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;

import app.ColorPalette;
import app.GameAssets;
import app.car.tuning.CarClass;
import app.chat.counter.CurrencyType;
import app.filter.AndFilter;
import app.filter.CompositeFilter;
import app.filter.Filter;
import app.filter.OrFilter;
import app.filter.proto.ProtoFilter;
import app.inventory.BaseItem;
import app.market2.MarketFilter;
import app.ui.button.BaseButton;
import app.ui.controls.Accordion;
import app.ui.controls.CheckBoxRow;
import app.ui.controls.Selectable;
import app.ui.controls.ToggleCheck;
import app.ui.factory.ButtonFactory;
import app.ui.factory.ButtonStyles;
import app.ui.style.ColorStateStyle;
import app.ui.widgets2.AutoSizeLabel;
import app.ui.widgets2.ClickEventListener;
import app.ui.widgets2.SafeImage;
import app.ui.widgets2.TrackedScrollPane;
import app.ui.window.BaseWindow;
import app.util.StringUtils;
import game.car.parts.TunablePart;

public class VinylMarketFilterWindow extends BaseWindow {
    /**
     * Shared asset and localisation provider, taken once from the GameAssets singleton and used
     * for every caption, the atlas and the clear-button font.
     */
    private GameAssets context;
    private TrackedScrollPane scrollView;

    private VerticalGroup contentGroup;
    private Accordion currencyGroup;
    private Accordion carClassGroup;
    private Accordion upgradeGroup;

    private CheckBoxRow anyCurrencyButton;

    private CheckBoxRow coinsButton;
    private CheckBoxRow goldButton;

    private CheckBoxRow resetCarClassButton;

    private ToggleCheck carClassAButton;
    private ToggleCheck carClassBButton;
    private ToggleCheck carClassCButton;
    private ToggleCheck carClassDButton;
    private ToggleCheck carClassEButton;
    private ToggleCheck carClassSButton;

    private CheckBoxRow anyUpgradeButton;
    private CheckBoxRow engineButton;
    private CheckBoxRow turboButton;
    private CheckBoxRow suspensionButton;
    private CheckBoxRow exhaustButton;
    private CheckBoxRow bodyButton;
    private CheckBoxRow stylingButton;
    private BaseButton clearButton;
    private BaseButton applyButton;
    private FilterListener listener;

    /**
     * The filter the buttons edit; it stays null until createFilterProperty() runs, and the click
     * handlers dereference it without a check.
     */
    private MarketFilter filterProperty;
    /**
     * Read by refresh() only for its currency tier and as the gate that lets refresh() run at all.
     */
    private MarketFilter filterSource;
    /**
     * Holds one ProtoFilter per selected car class, matched by its label in lower case.
     */
    private OrFilter<BaseItem<?>> carClassFilters;
    /**
     * Holds one ProtoFilter per selected upgrade category, matched by its name in lower case, not
     * by its label.
     */
    private OrFilter<BaseItem<?>> upgradeFilters;
    /**
     * Both OrFilters combined, so an item must pass the car-class group and the upgrade group
     * together.
     */
    private AndFilter<BaseItem<?>> combinedFilter;


    public VinylMarketFilterWindow() {
        super("L_VINYL_MARKET_FILTER_TITLE");
        context = GameAssets.getInstance();

        windowWidth = 1820;
        windowHeight = 980;

        contentGroup = new VerticalGroup();
        contentGroup.pad(30, 30, 30, 30).grow().space(40);

        // The option groups sit in a vertical group inside the scroll pane, so the three
        // accordions can grow taller than the window's content area.
        scrollView = new TrackedScrollPane(contentGroup);
        getContentCell().setActor(scrollView).grow();

        // buildActionBar() also assigns clearButton and applyButton, so it must run before
        // initListeners() registers on them.
        Table actionBar = buildActionBar();
        getFooterCell().setActor(actionBar);

        currencyGroup = new Accordion(context.getString("L_STOCKMARKET_CURRENCY"));

        carClassGroup = new Accordion(context.getString("L_STOCKMARKET_CARCLASS"));

        upgradeGroup = new Accordion(context.getString("L_STOCKMARKET_UPGRADE_TYPE"));

        // Currency rows are added in the order Any, Coins, Gold because syncCurrencyButtons()
        // picks them by position 0, 1 and 2; reordering these calls would select the wrong row.
        anyCurrencyButton = createOptionButton(context.getString("ANY"), 0, () -> clearCurrency());
        currencyGroup.addItem(anyCurrencyButton);

        coinsButton = createOptionButton(context.getString("L_STOCKMARKET_CURRENCY_COINS"), 1, () -> selectSilverCurrency());
        currencyGroup.addItem(coinsButton);

        goldButton = createOptionButton(context.getString("L_STOCKMARKET_CURRENCY_GOLD"), 2, () -> selectGoldCurrency());
        currencyGroup.addItem(goldButton);

        // The reset row clears every car-class entry, while the letter rows below toggle one class
        // each, so several classes can be active at once.
        resetCarClassButton = createOptionButton(context.getString("L_SHOP_CAR_INFO_RESET_FILTER"), 0, () -> clearCarClassFilters());
        carClassGroup.addItem(resetCarClassButton);

        carClassAButton = createCarClassButton(CarClass.A, 1, () -> toggleCarClassA());
        carClassGroup.addItem(carClassAButton);

        carClassBButton = createCarClassButton(CarClass.B, 1, () -> toggleCarClassB());
        carClassGroup.addItem(carClassBButton);

        carClassCButton = createCarClassButton(CarClass.C, 1, () -> toggleCarClassC());
        carClassGroup.addItem(carClassCButton);

        carClassDButton = createCarClassButton(CarClass.D, 1, () -> toggleCarClassD());
        carClassGroup.addItem(carClassDButton);

        carClassEButton = createCarClassButton(CarClass.E, 1, () -> toggleCarClassE());
        carClassGroup.addItem(carClassEButton);

        carClassSButton = createCarClassButton(CarClass.S, 1, () -> toggleCarClassS());
        carClassGroup.addItem(carClassSButton);

        // Same pattern as car classes: Any empties the upgrade OrFilter, and each category row
        // toggles one entry on and off.
        anyUpgradeButton = createOptionButton(context.getString("ANY"), 0, () -> clearUpgradeFilters());
        upgradeGroup.addItem(anyUpgradeButton);

        engineButton = createOptionButton(context.getString("L_STOCKMARKET_UPGRADE_ENGINE"), 1, () -> toggleEngine());
        upgradeGroup.addItem(engineButton);

        turboButton = createOptionButton(context.getString("L_STOCKMARKET_UPGRADE_TURBO"), 1, () -> toggleTurbo());
        upgradeGroup.addItem(turboButton);

        suspensionButton = createOptionButton(context.getString("L_STOCKMARKET_UPGRADE_SUSPENSION"), 1, () -> toggleSuspension());
        upgradeGroup.addItem(suspensionButton);

        exhaustButton = createOptionButton(context.getString("L_STOCKMARKET_UPGRADE_EXHAUST"), 1, () -> toggleExhaust());
        upgradeGroup.addItem(exhaustButton);

        bodyButton = createOptionButton(context.getString("L_STOCKMARKET_UPGRADE_BODY"), 1, () -> toggleBody());
        upgradeGroup.addItem(bodyButton);

        stylingButton = createOptionButton(context.getString("L_STOCKMARKET_UPGRADE_STYLING"), 1, () -> toggleStyling());
        upgradeGroup.addItem(stylingButton);

        contentGroup.addActor(currencyGroup);
        contentGroup.addActor(carClassGroup);
        contentGroup.addActor(upgradeGroup);

        invalidate();
        // Runs last because it registers on the footer buttons built earlier in the constructor.
        initListeners();
    }

    /**
     * Coins maps to CurrencyType.SILVER; syncCurrencyButtons() maps SILVER back to the row at
     * index 1.
     */
    private void selectSilverCurrency() {
        filterProperty.setTier(CurrencyType.SILVER);
    }

    /**
     * Upgrades are keyed by the category label, and syncUpgradeButtons() turns the stored name
     * back into a category with PartCategory.fromLabel.
     */
    private void toggleTurbo() {
        toggleUpgrade(TunablePart.PartCategory.TURBO.getLabel());
    }

    private void toggleSuspension() {
        toggleUpgrade(TunablePart.PartCategory.SUSPENSION.getLabel());
    }

    private void toggleExhaust() {
        toggleUpgrade(TunablePart.PartCategory.EXHAUST.getLabel());
    }

    private void toggleBody() {
        toggleUpgrade(TunablePart.PartCategory.BODY.getLabel());
    }

    private void toggleStyling() {
        toggleUpgrade(TunablePart.PartCategory.STYLING.getLabel());
    }

    private void selectGoldCurrency() {
        filterProperty.setTier(CurrencyType.GOLD);
    }

    /**
     * Class letters are passed as plain strings and compared case-insensitively, so "A" and a
     * stored label "a" count as the same class.
     */
    private void toggleCarClassA() {
        toggleCarClass("A");
    }

    private void toggleCarClassB() {
        toggleCarClass("B");
    }

    private void toggleCarClassC() {
        toggleCarClass("C");
    }

    private void toggleCarClassD() {
        toggleCarClass("D");
    }

    private void toggleCarClassE() {
        toggleCarClass("E");
    }

    private void toggleCarClassS() {
        toggleCarClass("S");
    }

    private void toggleEngine() {
        toggleUpgrade(TunablePart.PartCategory.ENGINE.getLabel());
    }

    /**
     * Lowercases the class, then returns early if any ProtoFilter in the group already has that
     * label, so an entry is never added twice. For example, adding "B" while the group holds "a"
     * and "b" changes nothing, but adding "C" appends a new ProtoFilter labelled "c".
     */
    private void addCarClassFilter(String carClass) {
        carClass = StringUtils.toLowerCase(carClass);

        Array<Filter<BaseItem<?>>> filters = carClassFilters.getFilters();
        for (int i = 0; i < filters.size; ++i) {
            Filter<BaseItem<?>> filter = filters.get(i);
            if (filter instanceof ProtoFilter) {
                String filterClass = StringUtils.toLowerCase(((ProtoFilter)filter).getLabel());
                if (filterClass.equals(carClass)) {
                    return;
                }
            }
        }

        ProtoFilter filter = new ProtoFilter();
        filter.setLabel(carClass);
        carClassFilters.addFilter(filter);
    }

    /**
     * Works like addCarClassFilter, but matches on and stores the ProtoFilter name rather than its
     * label.
     */
    private void addUpgradeFilter(String upgrade) {
        upgrade = StringUtils.toLowerCase(upgrade);

        Array<Filter<BaseItem<?>>> filters = upgradeFilters.getFilters();
        for (int i = 0; i < filters.size; ++i) {
            Filter<BaseItem<?>> filter = filters.get(i);
            if (filter instanceof ProtoFilter) {
                String filterUpgrade = StringUtils.toLowerCase(((ProtoFilter)filter).getName());
                if (filterUpgrade.equals(upgrade)) {
                    return;
                }
            }
        }

        ProtoFilter filter = new ProtoFilter();
        filter.setName(upgrade);
        upgradeFilters.addFilter(filter);
    }

    /**
     * Walks from the end and does not stop at the first hit, so removing matches cannot shift
     * entries still to be visited, and every ProtoFilter with the lowercased label is dropped.
     */
    private void removeCarClassFilter(String carClass) {
        carClass = StringUtils.toLowerCase(carClass);

        Array<Filter<BaseItem<?>>> filters = carClassFilters.getFilters();
        for (int i = filters.size - 1; i >= 0; --i) {
            Filter<BaseItem<?>> filter = filters.get(i);
            if (filter instanceof ProtoFilter) {
                String filterClass = StringUtils.toLowerCase(((ProtoFilter)filter).getLabel());
                if (filterClass.equals(carClass)) {
                    carClassFilters.removeFilter(filter);
                }
            }
        }
    }

    private void initListeners() {
        clearButton.register((ClickEventListener) event -> onClear(event));
        applyButton.register((ClickEventListener) event -> onApply(event));
    }

    /**
     * Mirror of removeCarClassFilter for upgrades, comparing by lowercased name.
     */
    private void removeUpgradeFilter(String upgrade) {
        upgrade = StringUtils.toLowerCase(upgrade);

        Array<Filter<BaseItem<?>>> filters = upgradeFilters.getFilters();
        for (int i = filters.size - 1; i >= 0; --i) {
            Filter<BaseItem<?>> filter = filters.get(i);
            if (filter instanceof ProtoFilter) {
                String filterUpgrade = StringUtils.toLowerCase(((ProtoFilter)filter).getName());
                if (filterUpgrade.equals(upgrade)) {
                    upgradeFilters.removeFilter(filter);
                }
            }
        }
    }

    /**
     * Empties the car-class group; the reset row's own selection comes from the accordion click,
     * not from this method.
     */
    private void clearCarClassFilters() {
        carClassFilters.clearFilters();
    }

    /**
     * Recurses through nested composite filters and, for each ProtoFilter leaf, marks the button
     * for the class that CarClass.fromName gives for its label. It only ever selects buttons, so
     * refresh() first selects the reset row as a baseline.
     */
    private void syncCarClassButtons(Filter<BaseItem<?>> filter) {
        if (filter instanceof CompositeFilter) {
            CompositeFilter<BaseItem<?>> compositeFilter = (CompositeFilter<BaseItem<?>>) filter;
            Array<Filter<BaseItem<?>>> filters = compositeFilter.getFilters();
            for (int i = 0; i < filters.size; ++i) {
                Filter<BaseItem<?>> subFilter = filters.get(i);
                syncCarClassButtons(subFilter);
            }
        } else if (filter instanceof ProtoFilter) {
            ProtoFilter protoFilter = (ProtoFilter) filter;
            CarClass carClass = CarClass.fromName(protoFilter.getLabel());
            switch (carClass) {
                case A: {
                    carClassGroup.setItemSelected(carClassAButton, true);
                    break;
                }
                case B: {
                    carClassGroup.setItemSelected(carClassBButton, true);
                    break;
                }
                case C: {
                    carClassGroup.setItemSelected(carClassCButton, true);
                    break;
                }
                case D: {
                    carClassGroup.setItemSelected(carClassDButton, true);
                    break;
                }
                case E: {
                    carClassGroup.setItemSelected(carClassEButton, true);
                    break;
                }
                case S: {
                    carClassGroup.setItemSelected(carClassSButton, true);
                    break;
                }
            }
        }
    }

    /**
     * Empties the upgrade group, which is what the Any row means for upgrades.
     */
    private void clearUpgradeFilters() {
        upgradeFilters.clearFilters();
    }

    /**
     * The toggle rule: remove the class when it is present, otherwise add it, so two clicks on the
     * same button return the group to its earlier state.
     */
    private void toggleCarClass(String carClass) {
        if (hasCarClassFilter(carClass)) {
            removeCarClassFilter(carClass);
        } else {
            addCarClassFilter(carClass);
        }
    }

    private Table buildActionBar() {
        // Footer layout puts the clear button on the left, an expanding empty cell in the middle
        // and the apply button on the right.
        Table container = new Table();

        TextureAtlas commonAsset = context.loadAtlas("atlas/Common.pack");

        applyButton = ButtonFactory.createSizedYellowTextButton(context.getString("L_VINYL_MARKET_FILTER_APPLY"), 37);

        Table clearContainer = new Table();

        // The clear button's content is an icon next to a centred label that wraps, so long
        // translations break onto new lines instead of widening the button.
        SafeImage clearIcon = new SafeImage(commonAsset.findRegion("icon_remove"));
        AutoSizeLabel clearLabel = AutoSizeLabel.createWithColor(context.getString("L_VINYL_MARKET_CLEAR_FILTERS"), context.getRubikSemiboldItalicFont(), Color.WHITE, 27);
        clearLabel.setAlignment(Align.center);
        clearLabel.setWrap(true);

        clearContainer.pad(15, 40, 15, 40);
        clearContainer.add(clearIcon);
        clearContainer.add(clearLabel).grow().space(20);

        // Color states give the clear button separate tints for default, pressed and disabled.
        clearButton = BaseButton.create(ButtonStyles.createWhiteActionButtonStyle());
        clearButton.setContent(clearContainer).grow();
        clearButton.applyFeature(
                new ColorStateStyle()
                        .setDefaultColor(ColorPalette.paletteColor041)
                        .setDownColor(ColorPalette.paletteColor007)
                        .setDisabledColor(ColorPalette.paletteColor101)
        );

        container.pad(30);
        // Both buttons take a fixed 420 by 100 size, and the empty expand() cell between them
        // pushes them to the two edges of the 30-pixel padded bar.
        container.add(clearButton).size(420, 100);
        container.add().expand();
        container.add(applyButton).size(420, 100);

        return container;
    }

    /**
     * A null tier selects the Any row at index 0 and returns. GOLD selects index 2 and SILVER
     * index 1, and any other tier leaves the selection unchanged.
     */
    private void syncCurrencyButtons(CurrencyType currencyType) {
        Array<Selectable> buttons = currencyGroup.getItems();

        if (currencyType == null) {
            currencyGroup.setItemSelected(buttons.get(0), true);
            return;
        }

        switch (currencyType) {
            case GOLD: {
                currencyGroup.setItemSelected(buttons.get(2), true);
                break;
            }
            case SILVER: {
                currencyGroup.setItemSelected(buttons.get(1), true);
                break;
            }
        }
    }

    /**
     * Wraps a CheckBoxRow so that a click runs the handler; a null handler turns the click into a
     * no-op and does not fail.
     */
    private CheckBoxRow createOptionButton(String caption, int view, Runnable handler) {
        CheckBoxRow button = CheckBoxRow.create(caption, view);
        button.register((ClickEventListener) event -> {
            if (handler != null) {
                handler.run();
            }
        });
        return button;
    }

    /**
     * Same add-or-remove toggle as toggleCarClass, applied to the upgrade group.
     */
    private void toggleUpgrade(String upgrade) {
        if (hasUpgradeFilter(upgrade)) {
            removeUpgradeFilter(upgrade);
        } else {
            addUpgradeFilter(upgrade);
        }
    }

    /**
     * Car-class buttons are ToggleChecks with a preferred size of 100 by 100, packed at once so
     * that they take that size before they are added to the accordion.
     */
    private ToggleCheck createCarClassButton(CarClass carClass, int view, Runnable handler) {
        ToggleCheck button = ToggleCheck.create(context.getString(carClass.getNameKey()), view);
        button.setPrefWidth(100);
        button.setPrefHeight(100);
        button.pack();
        button.register((ClickEventListener) event -> {
            if (handler != null) {
                handler.run();
            }
        });
        return button;
    }

    /**
     * Recursive like syncCarClassButtons: composite filters are walked, and each ProtoFilter name
     * is mapped to its category button.
     */
    private void syncUpgradeButtons(Filter<BaseItem<?>> filter) {
        if (filter instanceof CompositeFilter) {
            CompositeFilter<BaseItem<?>> compositeFilter = (CompositeFilter<BaseItem<?>>) filter;
            Array<Filter<BaseItem<?>>> filters = compositeFilter.getFilters();
            for (int i = 0; i < filters.size; ++i) {
                Filter<BaseItem<?>> subFilter = filters.get(i);
                syncUpgradeButtons(subFilter);
            }
        } else if (filter instanceof ProtoFilter) {
            ProtoFilter protoFilter = (ProtoFilter) filter;

            TunablePart.PartCategory category = TunablePart.PartCategory.fromLabel(protoFilter.getName());
            // An unknown name gives no category, so it is skipped here instead of reaching the
            // switch.
            if (category == null) return;
            switch (category) {
                case ENGINE: {
                    upgradeGroup.setItemSelected(engineButton, true);
                    break;
                }
                case TURBO: {
                    upgradeGroup.setItemSelected(turboButton, true);
                    break;
                }
                case SUSPENSION: {
                    upgradeGroup.setItemSelected(suspensionButton, true);
                    break;
                }
                case EXHAUST: {
                    upgradeGroup.setItemSelected(exhaustButton, true);
                    break;
                }
                case BODY: {
                    upgradeGroup.setItemSelected(bodyButton, true);
                    break;
                }
                case STYLING: {
                    upgradeGroup.setItemSelected(stylingButton, true);
                    break;
                }
            }
        }
    }

    /**
     * Case-insensitive membership test on ProtoFilter labels; filters of other types in the group
     * are ignored.
     */
    private boolean hasCarClassFilter(String carClass) {
        carClass = StringUtils.toLowerCase(carClass);

        Array<Filter<BaseItem<?>>> filters = carClassFilters.getFilters();
        for (int i = 0; i < filters.size; ++i) {
            Filter<BaseItem<?>> filter = filters.get(i);
            if (filter instanceof ProtoFilter) {
                String filterClass = StringUtils.toLowerCase(((ProtoFilter)filter).getLabel());
                if (carClass.equals(filterClass)) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Membership test for upgrades, comparing lowercased ProtoFilter names, to match what
     * addUpgradeFilter stores.
     */
    private boolean hasUpgradeFilter(String upgrade) {
        upgrade = StringUtils.toLowerCase(upgrade);

        Array<Filter<BaseItem<?>>> filters = upgradeFilters.getFilters();
        for (int i = 0; i < filters.size; ++i) {
            Filter<BaseItem<?>> filter = filters.get(i);
            if (filter instanceof ProtoFilter) {
                String filterUpgrade = StringUtils.toLowerCase(((ProtoFilter)filter).getName());
                if (upgrade.equals(filterUpgrade)) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Copies the field to a local so the null check and the call use the same listener. Clearing
     * the filter itself is left to the listener.
     */
    private void onClear(Object event) {
        FilterListener listener0 = this.listener;
        if (listener0 != null) {
            listener0.onClear();
        }
    }

    /**
     * Only tells the listener to apply; the filter has already been changed by each click.
     */
    private void onApply(Object event) {
        FilterListener listener0 = this.listener;
        if (listener0 != null) {
            listener0.onApply();
        }
    }

    private void clearCurrency() {
        filterProperty.setTier(null);
    }

    /**
     * The same object also serves as the window's dismiss listener, since FilterListener extends
     * DismissListener. Returns this so calls can be chained.
     */
    public VinylMarketFilterWindow setListener(FilterListener listener) {
        super.setDismissListener(listener);
        this.listener = listener;
        return this;
    }

    /**
     * Does nothing until createFilterProperty() has run. It resets the tier to any, empties both
     * groups and then resyncs the buttons, which only happens when a filter source is set.
     */
    public void resetFilters() {
        if (filterProperty == null) return;

        filterProperty.setTier(null);
        clearCarClassFilters();
        clearUpgradeFilters();

        refresh();
    }

    /**
     * Stores the source and syncs the buttons right away; returns this for chaining.
     */
    public VinylMarketFilterWindow setFilterSource(MarketFilter source) {
        this.filterSource = source;
        refresh();
        return this;
    }

    /**
     * Needs a filter source set. Currency comes from the source, while car-class and upgrade
     * buttons are first reset to their Any/reset rows and then selected from this window's own
     * OrFilters.
     */
    public void refresh() {
        if (filterSource == null) return;

        syncCurrencyButtons(filterSource.getTier());
        carClassGroup.setItemSelected(resetCarClassButton, true);
        upgradeGroup.setItemSelected(anyUpgradeButton, true);

        syncCarClassButtons(carClassFilters);
        syncUpgradeButtons(upgradeFilters);
    }

    /**
     * Each call replaces the MarketFilter and both OrFilters, so a MarketFilter returned earlier
     * is no longer changed by the buttons. Call it before any option click, because the handlers
     * use these fields.
     */
    public MarketFilter createFilterProperty() {
        this.filterProperty = new MarketFilter();

        this.carClassFilters = new OrFilter<>();
        this.upgradeFilters = new OrFilter<>();

        this.combinedFilter = new AndFilter<>(carClassFilters, upgradeFilters);
        this.filterProperty.setItemFilter(combinedFilter);

        return filterProperty;
    }


    /**
     * Callback contract: onClear and onApply are called from the footer buttons, and dismissal
     * goes through the inherited DismissListener.
     */
    public interface FilterListener extends BaseWindow.DismissListener {
        void onClear();
        void onApply();
    }
}
