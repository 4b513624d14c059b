/*
 * Lays out one AutoRewardItem per RouteCache key in a row and draws a progress bar across them,
 * showing how far the player's idle time has advanced. layout sizes the bar to the row and spaces
 * the cells so that the milestones fall on the bar's track, then calls update. update sets each
 * AwardItem's state from the idle and claimed times and moves the bar's fill and time bubble.
 * AutoRewardWindow also drives update through a timer panel, so both paths use the cellWidth,
 * trackWidth and cellStep from the last layout. A click on any item notifies the claim listener
 * and plays the reward animation on every item that is ready.
 */
package app.garage.autoreward;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.ui.Cell;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Disposable;
import com.badlogic.gdx.utils.IntMap;

import app.GameApp;
import app.GameAssets;
import app.rewards.garage.AwardItem;
import app.net.tuning.TuningSnapshot;
import app.player.Player;
import app.registry.RouteCache;

public class AutoRewardList extends Table implements Disposable {

    // ================== Nested Classes & Interfaces ==================

    public interface OnClaimListener {
        void onClaim();
    }

    // ================== Fields ==================

    private final Array<Cell> cells = new Array<>();
    /**
     * Keyed by milestone minutes, so update can find each AwardItem while walking rewardMinutes.
     */
    private final IntMap<AwardItem> entries = new IntMap<>();
    private final AutoRewardProgressBar progressBar;
    private final int[] rewardMinutes;
    private final Table itemsTable;

    /**
     * Taken from the first AwardItem only; the spacing maths uses this one width for every cell.
     */
    private float cellWidth = 0;
    private float trackWidth = 0;
    /**
     * Horizontal distance from one milestone to the next, set by layout. It is zero until the
     * first layout.
     */
    private float cellStep = 0;
    private OnClaimListener listener;

    AutoRewardList() {
        TextureAtlas atlas = GameAssets.getInstance().loadAtlas("atlas/Garage.pack");
        progressBar = AutoRewardProgressBar.create(atlas);
        // The padding of 6 on each side is why layout adds and subtracts 2 * 6, and why the bar
        // sits at x -6: its track then starts at this table's left edge.
        progressBar.setPadding(6);
        progressBar.setHeight(32);
        // Added as a free actor rather than a cell, so the table layout never moves it and its
        // position stays absolute.
        progressBar.setPosition(-6, 235);
        addActor(progressBar);


        // Keys are used in the returned order. update treats consecutive keys as successive
        // milestones, so its interpolation expects them ascending.
        rewardMinutes = RouteCache.getKeys();
        itemsTable = new Table();
        for (int minute : rewardMinutes) {
            TuningSnapshot tuning = RouteCache.find(minute);
            AutoRewardItem item = new AutoRewardItem(tuning);
            item.setClickListener(this::onItemClicked);
            AwardItem awardItem = item.getStateView();

            if (cellWidth == 0) {
                cellWidth = awardItem.getWidth();
            }

            Cell cell = itemsTable.add(item);
            cells.add(cell);
            entries.put(minute, awardItem);
        }
        add(itemsTable).growX().expandY().bottom();
    }

    // =============================================================================================================
    // Public methods
    // =============================================================================================================

    @Override
    public void dispose() {
        for (AwardItem entry : entries.values()) {
            if (entry != null) {
                entry.dispose();
            }
        }
    }

    public void setListener(OnClaimListener listener) {
        this.listener = listener;
    }

    // =============================================================================================================
    // Libgdx methods
    // =============================================================================================================

    @Override
    public void layout() {
        super.layout();
        // Example with width 1000, cellWidth 100 and five cells: the bar is 962 wide, trackWidth
        // 950, cellsMinWidth 450, gap 125 and cellStep 225. The first milestone then sits half a
        // cell (50) into the track and each later one 225 further on, so the last lands at 950,
        // the end of the track.
        progressBar.setWidth(getWidth() + 2 * 6 - cellWidth / 2);
        trackWidth = progressBar.getWidth() - 2 * 6;
        float cellsMinWidth = (cellWidth) * cells.size - cellWidth / 2;
        final float gap = (trackWidth - cellsMinWidth) / (cells.size - 1);
        cellStep = cellWidth + gap;
        for (Cell cell : cells) {
            cell.space(gap);
        }
        // update runs only after the new trackWidth and cellStep are known, since its shares
        // divide by trackWidth.
        update();
        itemsTable.invalidate();
    }

    // =============================================================================================================
    // Internal methods
    // =============================================================================================================

    private void onItemClicked() {
        if (listener != null) {
            listener.onClaim();
        }
        // The outer listener is told first. Then every prepared item plays its reward animation,
        // not only the clicked one.
        claimReadyRewards();
    }

    private void claimReadyRewards() {
        for (IntMap.Entry<AwardItem> entry : entries.entries()) {
            if (entry.value.getState() == AwardItem.RewardState.PREPARED_TO_GET_REWARD) {
                entry.value.playGetReward();
            }
        }
    }

    public void update() {
        Player player = GameApp.getInstance().getUser();
        int passedTime = player.getIdleTime();
        int limit = player.getExchangeLimits().getClaimedTime();
        float progress = 0;
        // the first item covers half a cell of the track, every later one a full cell step
        float percentPerCell = cellWidth / (trackWidth * 2);
        boolean currentPositionSet = false;
        int lastTime = 0;

        for (Integer minutes : rewardMinutes) {
            AwardItem.RewardState state = AwardItem.RewardState.LOCKED;
            // Minutes are converted to milliseconds so they compare directly with the idle and
            // claimed times.
            int time = minutes * 60 * 1000;
            if (time <= passedTime) {
                state = AwardItem.RewardState.PREPARED_TO_GET_REWARD;
                progress += percentPerCell;
                // A reached milestone becomes checked only if it is also within the claimed time;
                // reached but unclaimed stays prepared.
                if (time <= limit) {
                    state = AwardItem.RewardState.CHECKED;
                }
            } else if (!currentPositionSet) {
                currentPositionSet = true;
                // Only the first unreached milestone adds a partial share: the fraction of the way
                // from the previous milestone. With milestones at 5 and 10 minutes and 7 minutes
                // idle, the 5 adds the half-cell 50/950. The 10 then adds 2/5 of 225/950, giving
                // 140/950 in total.
                int lostTime = time - lastTime;
                float addPercent = (float) (passedTime - lastTime) / (float) lostTime;
                progress += addPercent * percentPerCell;
            }
            // After the first item, each milestone's share is a full cellStep of the track.
            percentPerCell = cellStep / trackWidth;
            lastTime = time;

            AwardItem entry = entries.get(minutes);
            entry.setState(state);
        }

        // lastTime now holds the last milestone in milliseconds, so the bubble shows idle time
        // capped at that milestone and never below zero.
        lastTime = MathUtils.clamp(passedTime, 0, lastTime);
        progressBar.setTime(lastTime);
        progressBar.setPercent(progress);
    }
}
