/*
 * Shows the user's own vinyls in one of two views: a paged server list in detailView, or a local
 * list of created paints in lotList, with an empty-state panel whenever the active view has
 * nothing to show. The filter bar switches views and opens a filter dialog; accepting it rebuilds
 * the local filter, recomputes visibleLots and requests page 0 from the server. Both views share
 * contentCell, and showOnly hides all three widgets before making one visible.
 */
package app.market.vinyl;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Cell;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Disposable;

import app.ColorPalette;
import app.GameApp;
import app.GameAssets;
import app.error.GameException;
import app.core.game.screen.menu.BaseScreen;
import app.filter.options.FilterRegistry;
import app.filter.spec.FilteredItems;
import app.filter.state.values.FilterValueMap;
import app.game.core.GameUtils;
import app.game.core.GuardedTask;
import app.messages.CarEvents;
import app.messages.CarProtos2;
import app.paint.scene.PaintItem;
import app.stage.HubScreen;
import app.stage.VinylMarketStage;
import app.ui.button.BaseButton;
import app.ui.factory.ButtonFactory;
import app.ui.widgets2.AutoSizeLabel;
import app.ui.widgets2.Callback;
import app.ui.widgets2.ClickEventListener;
import app.vinyl.filter.VinylFilterDialog;
import market.vinyl.filter.data.PaintItemsBuilder;
import market.vinyl.filter.ui.VinylChoicePanel;
import net.ixvevel.Packet;
import user.paint.PaintContainer;
import vinyl.market.VinylMarketPage;

public class VinylManagementScreen extends BaseScreen implements Disposable {
    /**
     * View-state codes kept in viewState; a viewState of 0 means no view has been chosen yet, and
     * attachToStage uses that to detect the first attach.
     */
    private final int stateList;
    private final int stateEmpty;
    private final boolean autoRefresh;
    private final boolean showHint;
    /**
     * Shared with filterContext, so edits made in the filter dialog land here and are read by
     * applyFilter and requestPage.
     */
    private FilterValueMap filter;
    private FilteredItems lotStore;
    private VinylFilterBar filterBar;
    private VinylPagedList lotList;
    private MarketPage detailView;
    /**
     * Cell below the filter bar; its actor is swapped between lotList and detailView as the view
     * changes.
     */
    private Cell contentCell;
    private VinylChoicePanel filterContext;
    private VinylFilterDialog vinylPresenter;
    private BaseButton clearFiltersButton;
    /**
     * Subset of lotStore's filtered items that is handed to lotList; reloadVisibleLots rebuilds
     * it.
     */
    private Array<PaintItem> visibleLots;
    private Table root;
    private Table emptyPanel;
    private VinylMarketPage page;
    private int viewState;
    /**
     * Index of the last page whose reply arrived; attachToStage runs its first-time setup only
     * while this is still 0.
     */
    private int pageIndex;
    private boolean refreshPending;
    private VinylMarketStage.LoadingCallback pendingRequest;

    public VinylManagementScreen(HubScreen host) {
        super(host);

        stateList = 1;
        stateEmpty = 2;
        autoRefresh = false;
        showHint = true;
        TextureAtlas art = GameAssets.getInstance().getUiElementsAtlas();

        filter = new FilterValueMap();
        // Seeds the map with the default id of myOptions under the VINYL_FILTER_MY filter id
        // before the panel reads it.
        filter.addValue(FilterRegistry.idOf(CarProtos2.FilterId.VINYL_FILTER_MY), FilterRegistry.myOptions.defaultId());
        lotStore = new FilteredItems();
        filterContext = new VinylChoicePanel(filter, CarEvents.PaintEventKind.PAINT_CREATED);
        vinylPresenter = new VinylFilterDialog(filterContext);
        visibleLots = new Array<>();

        root = new Table();
        root.setFillParent(true);
        root.setBackground(new TextureRegionDrawable(art.findRegion("bg")));
        // Must run before bindListeners, because it creates clearFiltersButton, which the filter
        // listener toggles.
        buildEmptyPanel();
        filterBar = new VinylFilterBar();
        lotList = new VinylPagedList();
        detailView = new MarketPage();
        detailView.setExpanded(false);
        // The empty panel is added as a free actor on root, not as a cell, so the table layout
        // ignores it and buildEmptyPanel places it by hand.
        root.addActor(emptyPanel);
        root.add(filterBar).pad(20)
                .growX()
                .minHeight(90)
                .row();

        contentCell = root.add(lotList).grow().pad(25, 25, 50, 40);
        contentCell.row();

        addActor(root);
        bindListeners();
    }

    /**
     * Sends -1 as the first argument along with the current filter. persist decides how the reply
     * reaches detailView: true replaces its data through setData, which page clicks use; false
     * rebuilds its rows through populateRows, and a GameException from that is shown on owner.
     */
    private void requestPage(int index, boolean persist) {
        if (pendingRequest != null) {
            pendingRequest.onLoadingStart();
        }

        GameApp.getInstance().getUserSession().requestVinyls(-1, index, filter, new GuardedTask(stage) {
            @Override
            public void finish(Packet packet) {
                super.finish(packet);
            }

            @Override
            public void onSuccess(Packet packet) {
                page = GameApp.getInstance().getUserSession().toMarketPage(packet);
                pageIndex = index;

                if (persist) {
                    detailView.setData(page);
                } else {
                    try {
                        detailView.populateRows(page);
                    } catch (GameException error) {
                        owner.showBattleError(error);
                    }
                }

                if (pendingRequest != null) {
                    pendingRequest.onLoadingEnd();
                }

                // Re-shows the current view, so an empty reply switches to the empty panel and a
                // non-empty one brings the content back.
                refreshView();
            }
        });
    }

    private void showOnly(Actor actor) {
        lotList.setVisible(false);
        detailView.setVisible(false);
        emptyPanel.setVisible(false);
        actor.setVisible(true);
    }

    /**
     * Selects the server-list view. viewState stays stateEmpty even when the empty panel is shown,
     * so refreshView comes back here once data arrives.
     */
    private void showDetail() {
        viewState = stateEmpty;

        if (detailView.isEmpty()) {
            showEmptyPanel();
            return;
        }

        contentCell.setActor(detailView);
        showOnly(detailView);
    }

    private void refreshView() {
        if (viewState == stateList) {
            showList();
        } else {
            showDetail();
        }
    }

    /**
     * Selects the local-list view, or shows the empty panel when visibleLots is empty; in both
     * cases viewState keeps the list state.
     */
    private void showList() {
        viewState = stateList;

        if (visibleLots.size == 0) {
            showEmptyPanel();
            return;
        }

        contentCell.setActor(lotList);
        showOnly(lotList);
    }

    private void bindListeners() {
        filterBar.setListener(new VinylFilterBar.FilterListener() {

            // Runs when the dialog closes. The filter button's checked state and the clear-filters
            // button both follow canApply, whether or not the dialog was accepted.
            private void onFilterResult(boolean accepted) {
                if (accepted) {
                    applyFilter();
                }

                boolean active = vinylPresenter.canApply();
                filterBar.setFilterChecked(active);
                clearFiltersButton.setVisible(active);
            }

            private void openFilterDialog() {
                vinylPresenter.showOnStage(getStage());
            }

            @Override
            public void onSellSelected() {
                showList();
            }

            @Override
            public void onFilterClicked() {
                filterBar.setFilterChecked(false);
                vinylPresenter.setCloseListener(accepted -> onFilterResult(accepted));

                GameUtils.executeWithCallback(getStage(),
                        () -> openFilterDialog()
                );

            }

            @Override
            public void onLotsSelected() {
                showDetail();
            }
        });

        detailView.withListener(
                pageNumber -> onPageSelected(pageNumber)
        );
    }

    /**
     * Rebuilds the local filter from the filter map, updates visibleLots, then asks the server for
     * page 0. The view is re-shown at once for the local list; the server view is re-shown by
     * refreshView when the reply arrives.
     */
    private void applyFilter() {
        lotStore.clearFilters();
        lotStore.addFilter(PaintItemsBuilder.buildItems(filter));
        reloadVisibleLots();
        requestPage(0, false);

        if (viewState == stateEmpty) {
            showDetail();
        } else {
            showList();
        }
    }

    private void loadFirstPage() {
        requestPage(0, false);
    }

    private void buildEmptyPanel() {
        emptyPanel = new Table();
        AutoSizeLabel label = AutoSizeLabel.createWithColor(GameAssets.getInstance().getString("L_VINYL_MANAGEMENT_LOTS_EMPTY"),
                GameAssets.getInstance().getUbuntuMediumFont(), ColorPalette.paletteColor067, 30);
        clearFiltersButton = ButtonFactory.createTransparentButton(AutoSizeLabel
                .createWithDefaultColor(GameAssets.getInstance().getString("L_VINYL_MARKET_CLEAR_FILTERS"),
                        GameAssets.getInstance().getUbuntuRegularFont(), 28));
        clearFiltersButton.register((ClickEventListener) param -> onClearFilters(param));
        emptyPanel.add(label).row();
        emptyPanel.add(clearFiltersButton).size(390, 90).padTop(30);
        emptyPanel.pack();
        // Centres the panel on the stage and then subtracts 100 from the centred y. The position
        // is set only once, from the stage size at construction.
        emptyPanel.setPosition(stage.getWidth() / 2 - emptyPanel.getWidth() / 2, stage.getHeight() / 2 - emptyPanel.getHeight() / 2 - 100);
        // The clear button starts hidden and appears only after onFilterResult sees a filter that
        // canApply accepts.
        clearFiltersButton.setVisible(false);
        emptyPanel.setVisible(false);
    }

    private void reloadLots() {
        // Replaces lotStore's contents with the user's PAINT_CREATED paints and recomputes the
        // visible subset.
        PaintContainer container = GameApp.getInstance().getUser().getCarPaints().getPaintsOfKind(CarEvents.PaintEventKind.PAINT_CREATED);
        lotStore.clear();
        lotStore.addAll(container.getPaints());
        reloadVisibleLots();
    }

    private void showEmptyPanel() {
        lotList.setVisible(false);
        detailView.setVisible(false);
        emptyPanel.setVisible(true);
    }

    private void onPageSelected(int pageNumber) {
        requestPage(pageNumber, true);
    }

    private void onClearFilters(Object param) {
        // reset acts on filterContext, which writes into the shared filter map, so applyFilter
        // then runs with the reset values.
        filterContext.reset(true);
        applyFilter();
        filterBar.setFilterChecked(false);
        clearFiltersButton.setVisible(false);
    }

    @Override
    public void hideAnimated(Callback onComplete) {
        super.hideAnimated(onComplete);
        // Clearing first stops a running fade-in from competing with this 0.35 s fade-out of root.
        root.clearActions();
        root.addAction(Actions.alpha(0, 0.35f, Interpolation.sine));
    }

    public void setPendingRequest(VinylMarketStage.LoadingCallback target) {
        super.setCallbacks(target);
        // Kept here as well so requestPage can report when loading starts and ends.
        pendingRequest = target;
    }

    public void markRefresh() {
        refreshPending = true;
    }

    public void reload() {
        loadFirstPage();
        reloadLots();
    }

    @Override
    public void attachToStage() {
        super.attachToStage();
        // First attach only: chooses the local-list view, loads the user's paints and page 0, then
        // shows the list.
        if (viewState == 0) {
            if (pageIndex == 0) {
                viewState = stateList;
                reloadLots();
                loadFirstPage();
                showList();
            }
        }

        // A pending refresh reloads page 0 and the local paints, then re-shows the current view.
        if (refreshPending) {
            refreshPending = false;
            reload();
            refreshView();
        }
    }

    @Override
    public boolean isOverlay() {
        return true;
    }

    @Override
    public void showAnimated(Callback onComplete) {
        super.showAnimated(onComplete);
        root.clearActions();
        root.addAction(Actions.alpha(1, 0.35f, Interpolation.sine));
    }

    @Override
    public void dispose() {
        super.dispose();
        lotList.dispose();
        detailView.dispose();
    }

    /**
     * Keeps only those filtered items that are not locked, not selected and whose id is not -1. A
     * GameException from setItems is reported through stage.
     */
    public void reloadVisibleLots() {
        Iterable<PaintItem> filtered = lotStore.getFiltered();
        visibleLots.clear();
        for (PaintItem entry : filtered) {
            if (!entry.isLocked() && !entry.isSelected() && entry.getId() != -1L) {
                visibleLots.add(entry);
            }
        }

        try {
            lotList.setItems(visibleLots);
        } catch (GameException error) {
            stage.showBattleError(error);
        }
    }
}
