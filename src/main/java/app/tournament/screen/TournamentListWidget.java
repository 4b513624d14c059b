/*
 * Builds a horizontally scrolling strip of tournament list items from an event repository and
 * relays every item action to one outer listener. setTournaments only appends items, so callers
 * run clearItems first. Each created item is stored in items with a new Rectangle at the same
 * index in itemBounds. The two arrays grow and clear together, and both culling overrides depend
 * on that pairing when they pass an item, its rectangle and the area to ActorUtils.
 */
package app.tournament.screen;

import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.scenes.scene2d.ui.HorizontalGroup;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Disposable;

import app.core.game.screen.ActorUtils;
import app.scheduler.EventRepository;
import app.scheduler.Tournament;
import app.scheduler.TournamentSession;
import app.scheduler.tournament.TournamentConfig;
import app.tournament.widget.TournamentListItem;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class TournamentListWidget extends Table implements Disposable {

    public interface Listener {
        void onItemClick(TournamentSession tournament);

        void onTimerEnd(long eventId);

        void onReward(TournamentConfig config);

        void onItemLongClick(TournamentSession tournament);
    }

    /**
     * Receiver of all item actions; while it is null, the checks in itemListener drop every
     * action.
     */
    private Listener listener;

    /**
     * Maps item actions onto Listener names: register to onItemClick, start to onItemLongClick,
     * ranking to onTimerEnd, info to onReward.
     */
    private final TournamentListItem.ListItemListener itemListener = new TournamentListItem.ListItemListener() {

        @Override
        public void onRegister(TournamentSession tournament) {
            if (listener != null) {
                listener.onItemClick(tournament);
            }
        }

        @Override
        public void onStart(TournamentSession tournament) {
            if (listener != null) {
                listener.onItemLongClick(tournament);
            }
        }

        @Override
        public void onRanking(long eventId) {
            if (listener != null) {
                listener.onTimerEnd(eventId);
            }
        }

        @Override
        public void onInfo(TournamentConfig config) {
            if (listener != null) {
                listener.onReward(config);
            }
        }
    };

    private Array<Rectangle> itemBounds = new Array<Rectangle>();
    private Array<TournamentListItem> items = new Array<TournamentListItem>();// list items

    private HorizontalGroup list;


    public TournamentListWidget() {
        // The group also overrides setCullingArea, so an area given to the scroll pane's content
        // reaches each item, not only an area given to this table.
        list = new HorizontalGroup() {
            @Override
            public void setCullingArea(Rectangle cullingArea) {
                super.setCullingArea(cullingArea);
                for (int i = 0; i < TournamentListWidget.this.items.size; i++) {
                    ActorUtils.setCullingArea(TournamentListWidget.this.items.get(i), TournamentListWidget.this.itemBounds.get(i), cullingArea);
                }
            }
        };

        list.space(50).padRight(50).padLeft(50);

        ScrollPane pane;
        // The pane fills this table, so the strip scrolls inside whatever size this table's cell
        // gets.
        pane = new ScrollPane(list);
        pane.setFillParent(true);

        addActor(pane);
    }

    /**
     * Sorts the list it is given in place by id, highest first, then adds at most maxEventCount
     * items from the front. Example: ids 3, 9, 5 with maxEventCount 2 become 9, 5, 3, and only 9
     * and 5 are added.
     */
    private void addTournamentItems(List<Tournament> events, int maxEventCount) {
        Collections.sort(events, new Comparator<Tournament>() {
            @Override
            public int compare(Tournament first, Tournament second) {
                if (first.getId() > second.getId()) {
                    return -1;
                } else if (first.getId() < second.getId()) {
                    return 1;
                }
                return 0;
            }
        });

        int count = Math.min(maxEventCount, events.size());

        for (int i = 0; i < count; i++) {
            Tournament event = events.get(i);
            TournamentListItem item = new TournamentListItem();
            list.addActor(item);
            item.showEvent(event);
            item.setListener(itemListener);
            items.add(item);
            // Keeps itemBounds the same length as items, so index i in one always matches index i
            // in the other.
            itemBounds.add(new Rectangle());
        }
    }

    /**
     * Unlike addTournamentItems, this keeps the list's own order and fills items through
     * showTournament instead of showEvent.
     */
    private void addEntryItems(List<TournamentSession> events, int maxEventCount) {
        int count = Math.min(maxEventCount, events.size());

        for (int i = 0; i < count; i++) {
            TournamentSession event = events.get(i);
            TournamentListItem item = new TournamentListItem();
            list.addActor(item);
            item.showTournament(event);
            item.setListener(itemListener);
            items.add(item);
            itemBounds.add(new Rectangle());
        }
    }

    /**
     * Detaches the items from the group, disposes each one, then empties both arrays so later
     * culling calls see no stale entries.
     */
    public void clearItems() {
        list.clearChildren();
        for (int i = 0; i < items.size; i++) {
            items.get(i).dispose();
        }
        items.clear();
        itemBounds.clear();
    }

    @Override
    public void dispose() {
        clearItems();
    }

    public TournamentListWidget setListener(Listener listener) {
        this.listener = listener;
        return this;
    }

    public void setTournaments(EventRepository eventRepository) {
        List<TournamentSession> inProgress = eventRepository.getInProgress();
        List<TournamentSession> scheduled = eventRepository.getScheduled();
        List<Tournament> events = eventRepository.getCompleted();

        // Up to 255 in-progress sessions come first, then up to 8 scheduled ones, then up to 8
        // completed tournaments, placed left to right in that order.
        addEntryItems(inProgress, 255);
        addEntryItems(scheduled, 8);
        addTournamentItems(events, 8);

        // Invalidating and packing sizes the group to the new items, so the scroll pane measures
        // the right scroll range.
        list.invalidate();
        list.pack();
    }

    @Override
    public void setCullingArea(Rectangle cullingArea) {
        super.setCullingArea(cullingArea);

        for (int i = 0; i < items.size; i++) {
            ActorUtils.setCullingArea(items.get(i), itemBounds.get(i), cullingArea);
        }
    }
}
