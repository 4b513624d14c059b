/*
 * Builds PaintEntry lists from the repository's created, bought and loaded paints, runs them
 * through an AND filter, and keeps the current page of up to four PaintItems. When the
 * repository's getFlag is false, the paints are first requested from the server under an overlay,
 * and the list is refilled once the reply is applied. The getters call ensureLoaded, which reloads
 * and rebuilds at most once per markDirty or setPage call.
 */
package app.race.garage;

import com.google.protobuf.InvalidProtocolBufferException;

import com.badlogic.gdx.utils.Array;

import app.error.GameException;
import net.ixvevel.Packet;
import app.util.Callbacks;
import app.GameApp;
import app.stage.HubScreen;
import app.game.core.GuardedTask;
import paint.filter.PaintEntry;
import app.paint.scene.PaintItem;
import app.filter.AndFilter;
import app.filter.Filter;
import app.filter.FilteredCollection;
import user.paint.UserCarPaints;
import app.messages.CarEvents;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Holds all of the user's paints, filters them and cuts out pages of four for the grid. Rebuilding
 * waits until a getter finds the model dirty, or until the server answers a load.
 */
public class PaintListModel {

    /**
     * Starts true, so the first getter rebuilds the page after the constructor's load.
     */
    private boolean dirty = true;
    private UserCarPaints repository;
    private FilteredCollection<PaintEntry> filter;
    private int page;
    private int pageCount;
    private List<PaintEntry> visiblePaints = new ArrayList<>();
    /**
     * Given to the filter as its source. It is cleared and refilled in place and never replaced.
     */
    private List<PaintEntry> pendingPaints = new ArrayList<>();
    private List<PaintItem> paints = new ArrayList<>();
    private HubScreen ui;

    public PaintListModel(HubScreen ui, UserCarPaints paints) {
        this.ui = ui;
        repository = paints;
        filter = new FilteredCollection<>(new AndFilter());
        filter.setSource(pendingPaints);
        // Loads without a callback, so no page is cut here; that waits for the first getter.
        load(null);
    }

    private void addPaints(CarEvents.PaintEventKind type) {
        Array<PaintItem> source = repository.getPaints(type);
        for (int i = 0; i < source.size; i++) {
            PaintItem raw = source.get(i);
            PaintEntry item = new PaintEntry(raw, type);

            pendingPaints.add(item);
        }
    }

    private void rebuildPage() {
        paints.clear();
        visiblePaints.clear();

        Iterable<PaintEntry> filtered = filter.getFiltered();
        for (PaintEntry i : filtered)
            visiblePaints.add(i);

        // Paints without an id are put first
        Collections.sort(visiblePaints, (o1, o2) -> {
            // Collections.sort is stable, so entries with equal keys (both id -1, or neither) keep
            // the filter's order.
            PaintItem info1 = o1.getInfo();
            PaintItem info2 = o2.getInfo();
            if (info1.getId() == -1 && info2.getId() != -1)
                return -1;
            if (info2.getId() == -1 && info1.getId() != -1)
                return 1;
            return 0;
        });
        // Ceiling of size / 4. For example, 9 paints give 2 from the division plus 1 for the
        // remainder, so 3 pages; 0 paints give 0.
        int pagesCount = (int)((float)visiblePaints.size() / 4f);
        if (visiblePaints.size() % 4 != 0)
            ++pagesCount;
        setPageCount(pagesCount);

        // The start is clamped to the last entry. With 9 paints, page 2 covers index 8 only, and
        // page 5 also starts at 8. With no paints both indices are -1 and the page stays empty.
        int cellPage = Math.min(page * 4, visiblePaints.size() - 1);
        int firstPageIndex = cellPage;
        int lastPageIndex = Math.min(firstPageIndex + 4 - 1, visiblePaints.size() - 1);

        if (firstPageIndex < 0 || lastPageIndex < 0)
            return;

        for (int i = firstPageIndex; i <= lastPageIndex; i++) {
            PaintEntry item = visiblePaints.get(i);
            paints.add(item.getInfo());
        }

    }

    private void ensureLoaded() {
        if (!dirty)
            return;

        // If the repository is ready, rebuildPage runs before load returns. Otherwise the flag is
        // cleared at once, and the getter returns the lists as they stand until the server reply
        // rebuilds them.
        load(this::rebuildPage);
        dirty = false;
    }

    public void setFilter(Filter<PaintEntry> filter) {
        this.filter.addFilter(filter);
    }

    public void clearFilter() {
        filter.clearFilters();
    }

    public int getPage() {
        return page;
    }

    public List<PaintEntry> getVisiblePaints() {
        ensureLoaded();
        return visiblePaints;
    }

    public Filter<PaintEntry> getFilter() {
        return filter.getCompositeFilter();
    }

    private void setPageCount(int count) {
        // A change in page count sends the page back to 0; for example, a filter that cuts 3 pages
        // down to 1 returns to page 0.
        if (pageCount != count)
            page = 0;
        pageCount = count;
    }

    public int getPageCount() {
        ensureLoaded();
        return pageCount;
    }

    public List<PaintItem> getPaints() {
        ensureLoaded();
        return paints;
    }

    public void markDirty() {
        dirty = true;
    }

    public PaintListModel setPage(int page) {
        // The new page takes effect at the next getter's rebuild, and is reset to 0 there if the
        // page count has changed.
        this.page = page;
        markDirty();
        return this;
    }

    public void load(Callbacks.Action2 doneCallback) {
        // Cleared first, so repeated loads do not stack duplicate entries.
        pendingPaints.clear();
        boolean ready = repository.getFlag();
        if (ready) {
            addPaints(CarEvents.PaintEventKind.PAINT_CREATED);
            addPaints(CarEvents.PaintEventKind.PAINT_BOUGHT);
            addPaints(CarEvents.PaintEventKind.PAINT_LOADED);

            if (doneCallback != null)
                doneCallback.run();
        } else {
            loadFromServer(() -> {
                loadAllPaints(doneCallback);
            });
        }
    }

    private void loadFromServer(Callbacks.Action2 doneCallback) {
        // Both the success handler's finally block and the GameException branch hide the overlay
        // and run doneCallback, so a response that fails to parse still ends the load.
        ui.showOverlay(null);
        try {
            GameApp.getInstance().getUserSession().requestPaints(new GuardedTask(ui) {
                @Override
                public void onSuccess(Packet response) {
                    try {
                        GameApp.getInstance().getUserSession().applyPaintsResponse(response);
                    } catch (InvalidProtocolBufferException e) {
                        ui.reportError(e);
                    } finally {
                        ui.hideOverlay();

                        if (doneCallback != null)
                            doneCallback.run();
                    }
                }
            });
        } catch (GameException ge) {
            ui.showBattleError(ge);
            ui.hideOverlay();

            if (doneCallback != null)
                doneCallback.run();
        }
    }

    private void loadAllPaints(Callbacks.Action2 doneCallback) {
        // a load started while another waited for the server refills the list once
        pendingPaints.clear();
        addPaints(CarEvents.PaintEventKind.PAINT_CREATED);
        addPaints(CarEvents.PaintEventKind.PAINT_BOUGHT);
        addPaints(CarEvents.PaintEventKind.PAINT_LOADED);
        // the page is cut from the paints just loaded, before the caller reads it
        rebuildPage();

        if (doneCallback != null)
            doneCallback.run();
    }
}
