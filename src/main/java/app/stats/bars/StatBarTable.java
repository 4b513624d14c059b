/*
 * Lays out eight stat bars, one per wallet field, in a grid and shows only those whose values pass
 * the visibility rules or that are forced or highlighted. setStats is the entry point and skips
 * the work when the wallet is unchanged and not invalidated. Otherwise populate updates every
 * bar's value, picks the visible bars in a fixed order, optionally recolours them against the
 * player's own wallet, and refills the table row by row. The grid size caps how many bars are
 * placed, and a table from createRaw keeps the 1x1 default until setGrid is called. Flag setters
 * other than the withHighlight methods don't mark the stats invalid, so their effect appears only
 * when a later setStats actually repopulates.
 */
package app.stats.bars;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.ui.Cell;
import com.badlogic.gdx.scenes.scene2d.ui.Table;

import app.GameApp;
import app.chat.counter.Wallet;
import app.player.Player;
import app.ui.style.ColorStateStyle;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class StatBarTable extends Table implements ColorStateStyle.ColorConsumer {
    /**
     * Passed to each bar's updateValue as its abbreviate flag, which adds a plus sign to positive
     * values.
     */
    private boolean compact;
    private boolean allowNegative;
    private boolean showZero;
    private boolean forcePrimary;
    private boolean forceSecondary;
    private boolean forceTertiary;
    private boolean forceLast;
    private boolean showComparison;
    private boolean autoWidth;
    /**
     * The bars chosen by the last populate, in display order. The list is null until populate
     * first runs.
     */
    private List<StatBar> bars;
    /**
     * libGDX Align bits applied to every cell that populate adds. It stays 0 until setAlign is
     * called.
     */
    private int align = 0;
    /**
     * Receives every populated wallet through addAll. setStats compares incoming wallets against
     * it, and the comparison colours read it.
     */
    private Wallet currentStats = Wallet.empty();
    private String placeholder = "-";
    /**
     * A highlight flag forces its bar to show and is passed as allowZero. So a highlighted zero
     * shows the placeholder "-" instead of 0.
     */
    private boolean highlightFirst = false;
    private boolean highlightSecond = false;
    private boolean highlightFourth = false;
    private boolean highlightLast = false;
    /**
     * Starts true so the first setStats repopulates even when the wallet equals the empty starting
     * one.
     */
    private boolean statsInvalid = true;
    private RewardStyle config;
    private GridSize gridSize;
    private final StatBarFactory barFactory;
    private StatBar firstBar;
    private StatBar secondBar;
    private StatBar thirdBar;
    private StatBar fourthBar;
    private StatBar fifthBar;
    private StatBar sixthBar;
    private StatBar seventhBar;
    private StatBar eighthBar;

    /**
     * Shape SQUARE picks DefaultRewardWidgetFactory, and every other shape picks
     * DefaultStatBarFactory. Every bar gets config.height as its value and the placeholder as its
     * zero text, and distanceField is passed as the factory's left flag. Nothing is added to the
     * table here.
     */
    protected StatBarTable(RewardStyle config, boolean distanceField) {
        this.config = config;
        this.gridSize = new GridSize();
        switch (config.shape) {
            case SQUARE: {
                this.barFactory = new DefaultRewardWidgetFactory();
                break;
            }
            default: {
                this.barFactory = new DefaultStatBarFactory();
                break;
            }
        }
        this.firstBar = this.barFactory.create(config.moneyCell, config.panel, config.height, config.font, distanceField, this.placeholder);
        this.secondBar = this.barFactory.create(config.goldCell, config.panel, config.height, config.font, distanceField, this.placeholder);
        this.thirdBar = this.barFactory.create(config.upgradePointsCell, config.panel, config.height, config.font, distanceField, this.placeholder);
        this.fourthBar = this.barFactory.create(config.tournamentCell, config.panel, config.height, config.font, distanceField, this.placeholder);
        this.fifthBar = this.barFactory.create(config.topPointsCell, config.panel, config.height, config.font, distanceField, this.placeholder);
        this.sixthBar = this.barFactory.create(config.fuelCell, config.panel, config.height, config.font, distanceField, this.placeholder);
        this.seventhBar = this.barFactory.create(config.expCell, config.panel, config.height, config.font, distanceField, this.placeholder);
        this.eighthBar = this.barFactory.create(config.laurelCell, config.panel, config.height, config.font, distanceField, this.placeholder);
        // Starting flags: full numbers, hide zero and negative values, no comparison colours, and
        // equal widths.
        this.setCompact(false);
        this.setAllowNegative(false);
        this.setShowZero(false);
        this.setShowComparison(false);
        this.setAutoWidth(true);
    }

    /**
     * Runs only when showComparison is on and a user exists. Each bar gets shadowColor when the
     * player's stored amount is below the table's amount, and its cell tint otherwise. For
     * example, stored gold 40 against a shown 100 gives shadowColor, while 100 against 100 keeps
     * the tint. All eight bars are recoloured, whether shown or not.
     */
    private void applyComparisonColors() {
        Wallet comparison;
        Player player = GameApp.getInstance().getUser();
        if (this.showComparison && player != null) {
            comparison = player.getStorage();
            Wallet pc = this.getStats();
            Color color = comparison.getMoney() < pc.getMoney() ? this.config.shadowColor : this.config.moneyCell.tint;
            this.firstBar.setFontColor(color);
            color = comparison.getGold() < pc.getGold() ? this.config.shadowColor : this.config.goldCell.tint;
            this.secondBar.setFontColor(color);
            color = comparison.getUpgradePoints() < pc.getUpgradePoints() ? this.config.shadowColor : this.config.upgradePointsCell.tint;
            this.thirdBar.setFontColor(color);
            color = comparison.getTournamentPoints() < pc.getTournamentPoints() ? this.config.shadowColor : this.config.tournamentCell.tint;
            this.fourthBar.setFontColor(color);
            color = comparison.getTopPoints() < pc.getTopPoints() ? this.config.shadowColor : this.config.topPointsCell.tint;
            this.fifthBar.setFontColor(color);
            color = comparison.getFuelPoints() < pc.getFuelPoints() ? this.config.shadowColor : this.config.fuelCell.tint;
            this.sixthBar.setFontColor(color);
            color = comparison.getExpPoints() < pc.getExpPoints() ? this.config.shadowColor : this.config.expCell.tint;
            this.seventhBar.setFontColor(color);
            color = comparison.getLaurelPoints() < pc.getLaurelPoints() ? this.config.shadowColor : this.config.laurelCell.tint;
            this.eighthBar.setFontColor(color);
        }
    }

    /**
     * Ignores the colour it receives.
     */
    @Override
    public void accept(Color pane) {
    }

    /**
     * A positive value always shows, a negative one only with allowNegative, and zero only with
     * showZero. For example, -5 with allowNegative off stays hidden unless a force or highlight
     * flag adds the bar.
     */
    private boolean shouldShow(int value) {
        if (value > 0) {
            return true;
        }
        if (value < 0 && this.allowNegative) {
            return true;
        }
        return value == 0 && this.showZero;
    }

    public static StatBarTable createDefault(RewardStyle value) {
        return StatBarTable.createGrid(value, false);
    }

    /**
     * setGrid ends with a setStats call, so the new table is populated once, from its empty
     * starting wallet, before it is returned.
     */
    public static StatBarTable createGrid(RewardStyle value, boolean colors) {
        StatBarTable statBarTable = new StatBarTable(value, colors);
        statBarTable.setGrid(5, 1, true);
        return statBarTable;
    }

    public static StatBarTable createRawDefault(RewardStyle value) {
        return StatBarTable.createRaw(value, false);
    }

    /**
     * Leaves the grid at 1x1 and the table empty until setGrid or setStats is called.
     */
    public static StatBarTable createRaw(RewardStyle value, boolean colors) {
        return new StatBarTable(value, colors);
    }

    /**
     * Removes all cells first, so a null wallet leaves the table empty.
     */
    private void populate(Wallet stats) {
        this.clearChildren();
        if (stats == null) {
            return;
        }
        this.currentStats.addAll(stats);
        // Bars with a highlight flag go through updateValue so a zero can show the placeholder.
        // The other bars use setValue, which always prints the number.
        this.firstBar.updateValue(stats.getMoney(), this.compact, this.highlightFirst);
        this.secondBar.updateValue(stats.getGold(), this.compact, this.highlightSecond);
        this.thirdBar.setValue(stats.getUpgradePoints(), this.compact);
        this.fourthBar.updateValue(stats.getTournamentPoints(), this.compact, this.highlightFourth);
        this.fifthBar.setValue(stats.getTopPoints(), this.compact);
        this.sixthBar.setValue(stats.getFuelPoints(), this.compact);
        this.seventhBar.setValue(stats.getExpPoints(), this.compact);
        this.eighthBar.updateValue(stats.getLaurelPoints(), this.compact, this.highlightLast);
        // One list is reused across calls, rather than a new one allocated each time.
        if (this.bars == null) {
            this.bars = new ArrayList<>();
        } else {
            this.bars.clear();
        }
        // Fixed display order. The first, second, fourth and eighth bars can be forced visible by
        // flags, and the rest only by their values.
        if (this.shouldShow(this.firstBar.getLevel()) || this.forcePrimary || this.highlightFirst) {
            this.bars.add(this.firstBar);
        }
        if (this.shouldShow(this.secondBar.getLevel()) || this.forceSecondary || this.highlightSecond) {
            this.bars.add(this.secondBar);
        }
        if (this.shouldShow(this.thirdBar.getLevel())) {
            this.bars.add(this.thirdBar);
        }
        if (this.shouldShow(this.fourthBar.getLevel()) || this.forceTertiary || this.highlightFourth) {
            this.bars.add(this.fourthBar);
        }
        if (this.shouldShow(this.fifthBar.getLevel())) {
            this.bars.add(this.fifthBar);
        }
        if (this.shouldShow(this.sixthBar.getLevel())) {
            this.bars.add(this.sixthBar);
        }
        if (this.shouldShow(this.seventhBar.getLevel())) {
            this.bars.add(this.seventhBar);
        }
        if (this.shouldShow(this.eighthBar.getLevel()) || this.forceLast || this.highlightLast) {
            this.bars.add(this.eighthBar);
        }
        this.applyComparisonColors();
        // With autoWidth, width becomes the largest preferred width among the visible bars and is
        // set as every cell's minimum, so the bars line up. Without it, 0 leaves each cell at its
        // own width.
        float width = 0.0f;
        if (this.autoWidth) {
            for (StatBar widget : this.bars) {
                if (width >= widget.getPrefWidth()) continue;
                width = widget.getPrefWidth();
            }
        }
        Cell current = this.defaults();
        RewardStyle rewardStyle = this.config;
        float spacing = rewardStyle.cellSpacing;
        float padding = rewardStyle.cellPadding;
        // The arguments are top, left, bottom and right, so cellSpacing separates rows and
        // cellPadding separates columns.
        current.space(spacing, padding, spacing, padding);
        int i = 0;
        // Fills the grid row by row until the grid or the list runs out, so bars beyond columns
        // times rows are not added. For example, a 5x1 grid with seven visible bars places the
        // first five.
        for (int r = 0; r < this.gridSize.getRowCount() && i < this.bars.size(); ++r) {
            int c = 0;
            while (c < this.gridSize.getColumnCount() && i < this.bars.size()) {
                this.add(this.bars.get(i)).minWidth(width).width(this.bars.get(i).getPrefWidth()).height(this.bars.get(i).getPrefHeight()).grow().align(this.align);
                ++c;
                ++i;
            }
            this.row();
        }
        this.pack();
    }

    /**
     * Skips the rebuild when the wallet equals currentStats and nothing invalidated it.
     * clearActions stops running actions before the table is rebuilt.
     */
    public void setStats(Wallet stats) {
        if (Objects.equals(this.currentStats, stats) && !this.statsInvalid) {
            return;
        }
        this.statsInvalid = false;
        this.clearActions();
        this.populate(stats);
    }

    public void setAllowNegative(boolean allowNegative) {
        this.allowNegative = allowNegative;
    }

    public void setShowZero(boolean showZero) {
        this.showZero = showZero;
    }

    public void setForceSecondary(boolean force) {
        this.forceSecondary = force;
    }

    public void setForcePrimary(boolean force) {
        this.forcePrimary = force;
    }

    public void setCompact(boolean compact) {
        this.compact = compact;
    }

    /**
     * Marks the stats invalid so the next setStats repopulates with the new flag, even for the
     * same wallet.
     */
    public StatBarTable withHighlightSecond(boolean highlightSecond) {
        this.highlightSecond = highlightSecond;
        this.statsInvalid = true;
        return this;
    }

    public StatBarTable withHighlightFirst(boolean highlightFirst) {
        this.highlightFirst = highlightFirst;
        this.statsInvalid = true;
        return this;
    }

    public Wallet getStats() {
        return this.currentStats;
    }

    public void invalidateStats() {
        this.statsInvalid = true;
    }

    /**
     * Starts the marker animation of every placed bar and returns the longest duration, or 0 when
     * none has a marker or a stage. bars must already exist, which means populate has run.
     */
    public float measureMaxBar() {
        float max = 0.0f;
        for (StatBar bar : this.bars) {
            float m = bar.layoutMarker();
            if (max > m) continue;
            max = m;
        }
        return max;
    }

    public void setShowComparison(boolean showComparison) {
        this.showComparison = showComparison;
    }

    /**
     * Raises both counts to at least 1, then grows one side until there are at least 5 slots:
     * columns when horizontal, rows otherwise. For example, (2,2,true) gives 3x2 slots and
     * (0,0,false) gives 1x5.
     */
    public void setGrid(int columns, int rows, boolean horizontal) {
        if (columns <= 0) {
            columns = 1;
        }
        if (rows <= 0) {
            rows = 1;
        }
        int count = columns * rows;
        if (count < 5) {
            if (horizontal) {
                columns += 5 - count;
            } else {
                rows += 5 - count;
            }
        }
        this.gridSize.setColumnCount(columns);
        this.gridSize.setRowCount(rows);
        // Passing currentStats always compares equal, so the table is rebuilt only while
        // statsInvalid is set, as on a new table or after invalidateStats or a withHighlight call.
        this.setStats(this.currentStats);
    }

    /**
     * Sets each bar's three label colours back to its style tint.
     */
    public void resetHighlights() {
        this.firstBar.restoreColors();
        this.secondBar.restoreColors();
        this.thirdBar.restoreColors();
        this.fourthBar.restoreColors();
        this.fifthBar.restoreColors();
        this.sixthBar.restoreColors();
        this.seventhBar.restoreColors();
        this.eighthBar.restoreColors();
    }

    /**
     * Stores align for cells added by later populate calls and sets the text side of each bar now.
     */
    public void setAlign(int value) {
        this.align = value;
        this.firstBar.setAlign(value);
        this.secondBar.setAlign(value);
        this.thirdBar.setAlign(value);
        this.fourthBar.setAlign(value);
        this.fifthBar.setAlign(value);
        this.sixthBar.setAlign(value);
        this.seventhBar.setAlign(value);
        this.eighthBar.setAlign(value);
    }

    public void setAutoWidth(boolean autoWidth) {
        this.autoWidth = autoWidth;
    }

    /**
     * Reapplies each bar's icon size from its cell style and passes config.height to setFontAlpha.
     * Both calls repack each bar before the table packs.
     */
    public void update() {
        this.firstBar.setSize(this.config.moneyCell.size);
        this.secondBar.setSize(this.config.goldCell.size);
        this.thirdBar.setSize(this.config.upgradePointsCell.size);
        this.fourthBar.setSize(this.config.tournamentCell.size);
        this.fifthBar.setSize(this.config.topPointsCell.size);
        this.sixthBar.setSize(this.config.fuelCell.size);
        this.seventhBar.setSize(this.config.expCell.size);
        this.eighthBar.setSize(this.config.laurelCell.size);
        this.firstBar.setFontAlpha(this.config.height);
        this.secondBar.setFontAlpha(this.config.height);
        this.thirdBar.setFontAlpha(this.config.height);
        this.fourthBar.setFontAlpha(this.config.height);
        this.fifthBar.setFontAlpha(this.config.height);
        this.sixthBar.setFontAlpha(this.config.height);
        this.seventhBar.setFontAlpha(this.config.height);
        this.eighthBar.setFontAlpha(this.config.height);
        this.invalidate();
        this.pack();
    }

    /**
     * Sets every label of every bar to the palette default colour.
     */
    public void clearHighlights() {
        this.firstBar.resetColors();
        this.secondBar.resetColors();
        this.thirdBar.resetColors();
        this.fourthBar.resetColors();
        this.fifthBar.resetColors();
        this.sixthBar.resetColors();
        this.seventhBar.resetColors();
        this.eighthBar.resetColors();
    }

    /**
     * Column and row counts, each kept at 1 or more by its setter.
     */
    public static class GridSize {
        private int columnCount = 1;
        private int rowCount = 1;

        public int getRowCount() {
            return this.rowCount;
        }

        public int getColumnCount() {
            return this.columnCount;
        }

        public void setRowCount(int rowCount) {
            this.rowCount = rowCount <= 0 ? 1 : rowCount;
        }

        public void setColumnCount(int columnCount) {
            this.columnCount = columnCount <= 0 ? 1 : columnCount;
        }
    }
}
