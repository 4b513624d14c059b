/*
 * A market screen with two sort orders, novelty and best, each keeping its own cached
 * VinylMarketPage. Every request goes through requestLots, which tags the reply with the sort that
 * was active when it was sent, caches it under that sort, and shows it only if that sort is still
 * current. Header events switch sorts or open the filter dialog, page clicks and paging events
 * fetch other pages, and buy and rating events update items in the cached page. The help panel
 * sits above the root table and is toggled against it.
 */
package app.market.vinyl;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.Widget;
import com.badlogic.gdx.utils.Disposable;

import app.GameApp;
import app.GameAssets;
import app.error.GameException;
import app.core.game.screen.menu.BaseScreen;
import app.game.core.GuardedTask;
import net.ixvevel.Packet;
import app.registry.SlotCache;
import app.stage.HubScreen;
import app.stage.VinylMarketStage;
import app.ui.widgets2.Callback;
import app.ui.widgets2.SafeImage;
import app.filter.state.values.FilterValueMap;
import app.vinyl.filter.VinylFilterDialog;
import app.market.vinyl.data.GetNextPageEvent;
import app.market.vinyl.data.GetPrevPageEvent;
import app.market.vinyl.data.GetVinylPageEvent;
import app.market.vinyl.data.VinylMarketBuyEvent;
import app.market.vinyl.data.VinylRating;
import market.vinyl.filter.ui.VinylMarketFilterPanel;
import vinyl.market.VinylItem;
import vinyl.market.VinylMarketPage;
import lobby.net.messages.VinylMarketHelpEvent;

import net.engio.mbassy.listener.Handler;

public class VinylMarketScreen extends BaseScreen implements Disposable {
    private final boolean pendingReset;
    private final boolean loadOnShow;
    private final int noveltySort;
    private final int bestSort;
    private final MarketFilterBar.SortType bestSortMode;
    private final MarketFilterBar.SortType noveltySortMode;
    /**
     * Starts true so the first attachToStage loads page 0; markNeedsRefresh sets it again.
     */
    private boolean needsRefresh;
    private Table root;
    private VinylMarketHelpPanel helpPanel;
    private FilterValueMap model;
    private MarketFilterBar header;
    private MarketPage content;
    private VinylFilterDialog presenter;
    private MarketFilterBar.SortType currentSort;
    /**
     * Per-sort caches, null until a reply arrives and set back to null when the filter dialog is
     * accepted. Methods that read getTotal or remove items from a page expect the current sort's
     * cache to be loaded.
     */
    private VinylMarketPage bestPage;
    private VinylMarketPage noveltyPage;
    private VinylMarketStage.LoadingCallback loadingCallback;
    private VinylMarketWarnDialog warnDialog;

    public interface Clearable {
        void clear();
    }

    public VinylMarketScreen(HubScreen host) {
        super(host);
        pendingReset = false;
        loadOnShow = true;

        // These ids go out with each request. Which cache a response fills is decided by
        // currentSort when the request is sent, not by this id.
        noveltySort = SlotCache.findEmptyId();
        bestSort = SlotCache.findOccupiedId();
        bestSortMode = MarketFilterBar.SortType.BEST;
        noveltySortMode = MarketFilterBar.SortType.NOVELTY;

        needsRefresh = true;
        TextureAtlas art = GameAssets.getInstance().getUiElementsAtlas();
        root = new Table();
        root.setFillParent(true);
        helpPanel = new VinylMarketHelpPanel();
        addActor(root);
        addActor(helpPanel);
        model = new FilterValueMap();
        VinylMarketFilterPanel filterPanel = new VinylMarketFilterPanel(model);
        Widget bg = new SafeImage(art.findRegion("bg"));
        bg.setFillParent(true);
        header = new MarketFilterBar();
        content = new MarketPage();
        content.setClearTarget(() -> onFilterCleared(filterPanel));
        presenter = new VinylFilterDialog(filterPanel);
        // Novelty is the sort shown first unless setSort changes it before attach.
        currentSort = noveltySortMode;
        root.addActor(bg);
        root.add(header).pad(20)
                .growX()
                .minHeight(90)
                .row();

        root.add(content).grow()
                .pad(25, 25, 50, 40);

        warnDialog = new VinylMarketWarnDialog("L_VINYL_MARKET_WARN_WINDOW_TITLE");
        bindListeners();
    }

    /**
     * pagination decides how the reply reaches content: true replaces the page through setData,
     * false rebuilds the rows through populateRows, and a GameException from that is shown on
     * owner.
     */
    private void requestLots(int id, int pageNum, boolean pagination) {
        if (loadingCallback != null) {
            loadingCallback.onLoadingStart();
        }

        final MarketFilterBar.SortType requestedSort = currentSort;
        GameApp.getInstance().getUserSession().requestVinyls(id, pageNum, model, new GuardedTask(stage) {
            @Override
            public void finish(Packet packet) {
                super.finish(packet);
            }

            @Override
            public void onSuccess(Packet packet) {
                VinylMarketPage fetched = GameApp.getInstance().getUserSession().toMarketPage(packet);

                // The response is cached under the sort selected when it was requested.
                if (requestedSort == noveltySortMode) {
                    noveltyPage = fetched;
                } else {
                    bestPage = fetched;
                }

                if (requestedSort != currentSort) {
                    // the other sort was chosen meanwhile: the page is only cached
                } else if (pagination) {
                    content.setData(fetched);
                } else {
                    try {
                        content.populateRows(fetched);
                    } catch (GameException vinylException) {
                        owner.showBattleError(vinylException);
                    }
                }

                // Loading end is reported even when the reply is only cached, so the host's
                // loading state clears in either case.
                if (loadingCallback != null) {
                    loadingCallback.onLoadingEnd();
                }

            }
        });
    }

    /**
     * Requests the page after the number given by the current sort's cached getTotal; for getTotal
     * 3 it requests page 4.
     */
    private void requestNextPage() {
        if (currentSort == noveltySortMode) {
            requestLots(noveltySort, noveltyPage.getTotal() + 1, true);
        } else {
            requestLots(bestSort, bestPage.getTotal() + 1, true);
        }
    }

    /**
     * Works like requestNextPage but one step back; for getTotal 3 it requests page 2.
     */
    private void requestPrevPage() {
        if (currentSort == noveltySortMode) {
            requestLots(noveltySort, noveltyPage.getTotal() - 1, true);
        } else {
            requestLots(bestSort, bestPage.getTotal() - 1, true);
        }
    }

    /**
     * Pages fetched this way always replace content through setData.
     */
    private void requestLotsAt(int index, int offset) {
        requestLots(index, offset, true);
    }

    @Override
    public void hideAnimated(Callback onComplete) {
        // Clearing first stops a running fade-in from competing with this 0.35 s fade-out of root.
        super.hideAnimated(onComplete);
        root.clearActions();
        root.addAction(Actions.alpha(0, 0.35f, Interpolation.sine));
    }

    private void bindListeners() {
        header.setListener(new MarketFilterBar.MarketFilterListener() {
            // Accepting drops both caches and reloads page 0 for the current sort. The other
            // sort reloads when selected.
            private void onFilterClosed(boolean accepted) {
                if (accepted) {
                    noveltyPage = bestPage = null;
                    loadPage(currentSort == bestSortMode ? bestSort : noveltySort);
                }

                boolean active = presenter.canApply();
                header.setFilterChecked(active);
                content.setClearFiltersVisible(active);
            }

            @Override
            public void onFilterClicked() {
                // Both caches are dropped when the dialog is accepted, so each sort refetches
                // under the new filter.
                header.setFilterChecked(false);
                presenter.setCloseListener(accepted -> onFilterClosed(accepted));
                presenter.showOnStage(stage);
            }

            @Override
            public void onBestSelected() {
                // A sort with no cache loads its page 0; a sort that has one requests its cached
                // page number again so the list is refetched.
                currentSort = bestSortMode;

                if (bestPage == null) {
                    loadPage(bestSort);
                } else {
                    reloadCurrentPage();
                }

            }

            @Override
            public void onNoveltySelected() {
                currentSort = noveltySortMode;

                if (noveltyPage == null) {
                    loadPage(noveltySort);
                } else {
                    reloadCurrentPage();
                }

            }
        });

        content.withListener(
                pageNumber -> onPageSelected(pageNumber)
        );
    }

    /**
     * Ignored while the screen is hidden; otherwise fetches the chosen page using the current
     * sort's id.
     */
    private void onPageSelected(int pageNumber) {
        if (isVisible()) {
            requestLotsAt(currentSort == bestSortMode ? bestSort : noveltySort, pageNumber);
        }
    }

    /**
     * Reached from content's clear action. Only the current sort reloads, starting from page 0,
     * while the other sort keeps its cached page.
     */
    private void onFilterCleared(VinylMarketFilterPanel filterPanel) {
        filterPanel.reset(true);
        header.setFilterChecked(false);
        loadPage(currentSort == bestSortMode ? bestSort : noveltySort);
    }

    /**
     * Removes the lot with this offer id from the current sort's cached page and redraws it, so
     * that cache must not be null.
     */
    public void selectLot(long offer) {
        VinylMarketPage active = currentSort == bestSortMode ? bestPage : noveltyPage;
        active.removeItem(offer);
        refreshContent();
    }

    /**
     * Changes only the sort and the header selection; nothing is fetched until attachToStage,
     * reloadCurrentPage or another request runs.
     */
    public void setSort(MarketFilterBar.SortType sort) {
        currentSort = sort;
        header.selectSort(sort);
    }

    public void setPendingRequest(VinylMarketStage.LoadingCallback target) {
        super.setCallbacks(target);
        loadingCallback = target;
    }

    public void markNeedsRefresh() {
        needsRefresh = true;
    }

    @Override
    public void attachToStage() {
        // A pending refresh reloads page 0 of the current sort, and the checks below also load
        // page 0 when the current sort's cache is null.
        super.attachToStage();

        if (needsRefresh) {
            needsRefresh = false;
            loadPage(currentSort == bestSortMode ? bestSort : noveltySort);
        }

        if (currentSort == noveltySortMode && noveltyPage == null) {
            loadPage(noveltySort);
        }

        if (currentSort == bestSortMode && bestPage == null) {
            loadPage(bestSort);
        }
    }

    /**
     * Redraws content from the current sort's cache without sending a request.
     */
    public void refreshContent() {
        content.setData(currentSort == bestSortMode ? bestPage : noveltyPage);
    }

    /**
     * Requests the page number given by the cached page's getTotal again, so the current sort's
     * cache must be loaded.
     */
    public void reloadCurrentPage() {
        if (currentSort == noveltySortMode) {
            requestLots(noveltySort, noveltyPage.getTotal(), true);
        } else {
            requestLots(bestSort, bestPage.getTotal(), true);
        }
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
        content.dispose();
    }

    @Handler
    public void onGetNextPage(GetNextPageEvent event) {
        if (isVisible()) {
            requestNextPage();
        }
    }

    @Handler
    public void onGetPrevPage(GetPrevPageEvent event) {
        if (isVisible()) {
            requestPrevPage();
        }
    }

    @Handler
    public void onGetVinylPage(GetVinylPageEvent event) {
        if (isVisible()) {
            if (currentSort == noveltySortMode) {
                throw null;
            } else {
                throw null;
            }
        }
    }

    @Handler
    public void onVinylMarketBuy(VinylMarketBuyEvent event) {
        VinylMarketPage active = currentSort == bestSortMode ? bestPage : noveltyPage;
        VinylItem item = active == null ? null : active.getItem(event.getId());
        if (item == null) {
            return;
        }
        item.setDownloadCount(item.getDownloadCount() + 1);
    }

    @Handler
    public void onVinylMarketHelpEvent(VinylMarketHelpEvent event) {
        refreshAll();
    }

    @Handler
    public void onVinylRate(VinylRating event) {
        VinylMarketPage active = currentSort == bestSortMode ? bestPage : noveltyPage;
        VinylItem item = active == null ? null : active.getItem(event.getVinyl().getPaintId());
        if (item == null) {
            return;
        }
        item.setRating(event.getRating());
        item.setRateCount(event.getVotes());
    }

    /**
     * Fetches page 0 and rebuilds content's rows instead of replacing its data.
     */
    public void loadPage(int id) {
        requestLots(id, 0, false);
    }

    /**
     * Toggles the help panel, with root as the actor it cross-fades against.
     */
    public void refreshAll() {
        onEmptyHook();
        helpPanel.toggle(root);
    }

    public boolean isHelpVisible() {
        return helpPanel.isVisible();
    }

    @Override
    public boolean isOverlay() {
        return true;
    }

    private void onEmptyHook() {
    }
}
