package app.championship.ui;

import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.VerticalGroup;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Disposable;

import app.scheduler.TournamentEntry;
import app.tournament.data.Leaderboard;
import app.tournament.data.TopEntry;
import app.ui.widgets2.ClearableWidgetGroup;
import app.ui.widgets2.TrackedScrollPane;

import java.util.List;

/**
 * Scrolling leaderboard with one pinned row beneath it and an empty-state view layered on top. It
 * is filled either from a Leaderboard or from a list of tournament entries.
 */
public class TopList extends ClearableWidgetGroup implements Disposable {

    private final Table scrollHolder;
    private final VerticalGroup list;
    private final TrackedScrollPane scroll;
    private final Table ownRow;
    private final EmptyChampionshipView emptyNotice;

    public TopList(ListMode listType) {
        Table scrollContainer = new Table();
        scrollContainer.setFillParent(true);

        // Create a table for the scroll pane
        scrollHolder = new Table();

        // Create a vertical group for the list
        list = new VerticalGroup();
        list.fill().space(10).pad(15).align(Align.top).columnAlign(Align.left).expand();

        scroll = new TrackedScrollPane(list);
        scroll.setOverscroll(false, false);
        scroll.setScrollingDisabled(true, false);

        // Add the scroll pane to the holder with padding
        scrollHolder.add(scroll).padBottom(3).grow();

        // Add the scroll holder to the scroll container
        scrollContainer.add(scrollHolder).grow().row();

        // Create a row for the current user's entry
        ownRow = new Table();
        scrollContainer.add(ownRow).growX();

        // Add the scroll container to this widget group
        addActor(scrollContainer);

        // Add empty state view
        emptyNotice = new EmptyChampionshipView(!listType.equals(ListMode.TOURNAMENT));
        addActor(emptyNotice);
    }

    /**
     * Only removes rows. Both show methods call it first, so new content replaces the old rather
     * than being appended.
     */
    @Override
    public void dispose() {
        list.clear();
        ownRow.clearChildren();
    }

    /**
     * Every layout pass jumps back to the top. A scroll position does not survive a relayout, and
     * updateVisualScroll applies the jump at once instead of easing to it.
     */
    @Override
    public void layout() {
        super.layout();
        // Reset the scroll position to the top
        scroll.setScrollPercentY(0);
        scroll.updateVisualScroll();
    }

    public void showEntries(Leaderboard top, ListMode listType) {
        dispose();

        List<TopEntry> entries = top.getEntries();

        // A null list and an empty list are treated alike. The notice is shown, the list is
        // hidden, and the pinned row stays cleared from dispose.
        boolean isEmpty = entries == null || entries.size() == 0;

        emptyNotice.setVisible(isEmpty);
        scrollHolder.setVisible(!isEmpty);

        if (isEmpty) {
            return;
        }

        // The wins column is shown only in CHAMPIONSHIP mode.
        boolean showWins = listType.equals(ListMode.CHAMPIONSHIP);

        int size = entries.size();
        for (int i = 0; i < size; i++) {
            // Rows alternate style by parity, starting with the first row.
            TopEntryRow row = new TopEntryRow(entries.get(i), i % 2 == 0, showWins);
            list.addActor(row);
        }

        // Pin this entry below the scrolling list
        TopEntry entry = top.getLeader();
        if (entry != null) {
            // The pinned copy always uses the highlighted style.
            TopEntryRow row = new TopEntryRow(entry, true, showWins);
            ownRow.add(row).growX().pad(10);
        }
    }

    public void showTop(List<TournamentEntry> entries) {
        dispose();

        boolean empty = entries == null || entries.size() == 0;

        // Update empty state visibility
        emptyNotice.setVisible(empty);
        scrollHolder.setVisible(!empty);

        // Don't display empty tables
        if (empty) {
            return;
        }

        TournamentEntry entry = null;

        // Add each entry to the list
        if (entries != null && entries.size() > 0) {
            for (int i = 0; i < entries.size(); i++) {
                QualificationRow newRow = new QualificationRow(entries.get(i), i % 2 == 0);
                list.addActor(newRow);
                // The pinned entry is the last row whose isDisqualified() is true.
                // QualificationRow sets that when the entry id equals the current user's id, and
                // if several match, the last one wins.
                if (newRow.isDisqualified()) {
                    entry = entries.get(i);
                }
            }
        }

        // Pin the user's entry below the scrolling list
        if (entry != null) {
            QualificationRow newRow = new QualificationRow(entry, true);
            ownRow.add(newRow).growX().pad(10);
        }
    }

    public enum ListMode {
        TIME,
        CHAMPIONSHIP,
        TOURNAMENT
    }
}
