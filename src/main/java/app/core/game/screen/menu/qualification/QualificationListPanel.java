/*
 * Lists the requirements for reaching the player's next qualification level as task rows in a
 * vertical scroll pane, with an info header above and that level's reward below. setQualification
 * rebuilds the rows with met requirements sorted to the top. Each row animates unless its
 * condition name is already in the per-level list kept in user preferences. show() then plays each
 * animated row's completion animation, chaining their start values, and saves the newly shown
 * names so those rows appear as static achieved rows next time. At the top level the content is
 * hidden and a centered congratulations block is shown.
 */
package app.core.game.screen.menu.qualification;

import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.DistanceFieldFont;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.Widget;
import com.badlogic.gdx.utils.Array;

import app.ColorPalette;
import app.GameApp;
import app.GameAssets;
import app.chat.counter.Wallet;
import app.game.core.GameUtils;
import app.player.Player;
import app.qualification.Qualification;
import app.race.condition.Condition;
import app.race.condition.ConditionFactory;
import app.race.condition.ConditionType;
import app.stats.bars.RewardStyle;
import app.stats.bars.StatBarTable;
import app.ui.menu.ButtonId;
import app.ui.widgets2.AutoSizeLabel;
import app.ui.widgets2.SafeImage;
import app.ui.widgets2.TrackedScrollPane;
import app.util2.MiscUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

public class QualificationListPanel extends Table {

    private StatBarTable rewardList;

    /**
     * Player from the last setQualification call; show() and saveCompleted read it, so
     * setQualification must run first.
     */
    private Player qualificationData;

    /**
     * Rows in display order, so show() animates them from top to bottom.
     */
    private Array<QualificationTaskRow> rows;

    private Table headerPanel;
    private Table rowContainer;
    private TrackedScrollPane scrollPane;

    private Table awardPanel;
    private Table congratsPanel;

    public QualificationListPanel() {
        TextureAtlas atlas = GameAssets.getInstance().getCommonAtlas();

        rows = new Array<QualificationTaskRow>();

        String infoMessage = GameAssets.getInstance().getString("QUALIFICATION_HEADER_DESCRIPTION");
        DistanceFieldFont font = GameAssets.getInstance().getRubikMediumFont();
        Color textColor = ColorPalette.paletteColor041;

        AutoSizeLabel infoLabel = AutoSizeLabel.createWithColor(infoMessage, font, textColor, 24);

        headerPanel = new Table();

        Actor iconImage = new SafeImage(atlas.findRegion("warn_info"));
        iconImage.setColor(textColor);

        headerPanel.add(iconImage);
        headerPanel.add(infoLabel).padLeft(20);

        rowContainer = new Table();
        scrollPane = new TrackedScrollPane(rowContainer);
        // Scrolling is vertical only; task rows also scroll this pane themselves when their
        // animation completes.
        scrollPane.setScrollingDisabled(true, false);

        awardPanel = createAwardPanel();

        congratsPanel = createCongratsPanel();
        // Added with addActor rather than a cell, so it takes no part in the table layout;
        // layout() centers it by hand.
        congratsPanel.setVisible(false);

        add(headerPanel).padLeft(60).padTop(25).padBottom(25).left().expandX().row();
        add(scrollPane).padLeft(30).padRight(30).padBottom(40).growX().top().expandY().row();
        add(awardPanel).padBottom(30).growX().padLeft(2).padRight(2);

        addActor(congratsPanel);
    }

    private Table createCongratsPanel() {
        Table table = new Table();

        TextureAtlas atlas = GameAssets.getInstance().loadAtlas("atlas/Qualification.pack");
        Actor completeIcon = new SafeImage(atlas.findRegion("complete_qualification_icon"));
        completeIcon.setColor(ColorPalette.paletteColor145);

        String congratsMessage = GameAssets.getInstance().getString("QUALIFICATION_CONGRATULATIONS");
        DistanceFieldFont font = GameAssets.getInstance().getRubikSemiboldItalicFont();
        Color textColor = ColorPalette.paletteColor041;

        AutoSizeLabel congratsLabel = AutoSizeLabel.createWithColor(congratsMessage, font, textColor, 38);

        String maxMessage = GameAssets.getInstance().getString("QUALIFICATION_HEADER_DESCRIPTION_MAX");
        AutoSizeLabel maxLabel = AutoSizeLabel.createWithColor(maxMessage, GameAssets.getInstance().getRubikSemiboldItalicFont(), textColor, 24);

        table.add(completeIcon).size(216, 206).padBottom(50).row();
        table.add(congratsLabel).padBottom(20).row();
        table.add(maxLabel).row();
        return table;
    }

    /**
     * Builds a header strip with a nine-patch background, icon and label above a reward table. The
     * table's coin and bucks cells are configured with a label, a reward key and string keys for
     * their root and end path.
     */
    private Table createAwardPanel() {
        TextureAtlas atlas = GameAssets.getInstance().loadAtlas("atlas/Qualification.pack");

        Table awardTableHolder = new Table();

        Widget background = new SafeImage(atlas.createPatch("qualification_award_bg"));

        background.setFillParent(true);
        awardTableHolder.addActor(background);

        AutoSizeLabel awardLabel = AutoSizeLabel.createWithColor(GameAssets.getInstance().getString("QUALIFICATION_AWARD"),
                GameAssets.getInstance().getRubikSemiboldItalicFont(),
                Color.valueOf("A66300"),
                24);
        Table awardTable = new Table();
        awardTable.defaults().space(25);
        awardTable.add(new SafeImage(atlas.findRegion("qualification_rewards_icon"))).size(52, 52);
        awardTable.add(awardLabel);
        awardTableHolder.add(awardTable).growX();

        RewardStyle statisticBarStyle = RewardStyle.createFilledStyle(40, 28.8f);
        statisticBarStyle.cellPadding = 50;

        statisticBarStyle.moneyCell.rewardType = ButtonId.USER_BANK;
        statisticBarStyle.moneyCell.label = "game_task/coins_reward#game_task/tasks";
        statisticBarStyle.moneyCell.rewardKey = "coins";
        statisticBarStyle.moneyCell.rewardRoot = "root";
        statisticBarStyle.moneyCell.rewardEndPath = "end_path";
        statisticBarStyle.moneyCell.tint = ColorPalette.paletteColor092;

        statisticBarStyle.goldCell.rewardType = ButtonId.USER_BANK;
        statisticBarStyle.goldCell.label = "game_task/bucks_reward#game_task/tasks";
        statisticBarStyle.goldCell.rewardKey = "bucks";
        statisticBarStyle.goldCell.rewardRoot = "root";
        statisticBarStyle.goldCell.rewardEndPath = "end_path";

        // Filled later by setQualification through setStats.
        rewardList = StatBarTable.createRaw(statisticBarStyle, true);
        rewardList.setGrid(5, 1, true);

        Table tableLayout = new Table();
        tableLayout.add(awardTableHolder).height(64).padBottom(23).growX().row();
        tableLayout.add(rewardList).expandX();
        return tableLayout;
    }

    /**
     * Skips the QUALIFICATION requirement, which gets no row. A row animates only when its
     * condition name is not yet in the stored completed list. Each row is 116 high with a 3-unit
     * gap, the same gap a row adds when it scrolls the pane.
     */
    private void addQualificationRow(Player player, Map.Entry<ConditionType, Integer> key, List<String> completed) {
        if (key.getKey() == ConditionType.QUALIFICATION) {
            return;
        }

        QualificationTaskRow row = new QualificationTaskRow(key.getKey(), key.getValue(), scrollPane);
        row.refresh(player, !completed.contains(key.getKey().name()));
        rowContainer.add(row).height(116).growX().padBottom(3).row();
        rows.add(row);
    }

    /**
     * Writes the list as one comma-joined string under the current level's name, the same key that
     * setQualification and show() read back through GameUtils.getStringListPref; flush commits the
     * preferences.
     */
    private void saveCompleted(List<String> result) {
        Preferences pref = GameApp.getInstance().getUserPreferences();
        pref.putString(qualificationData.getQualificationLevel().toString(), MiscUtils.join(result, ","));
        pref.flush();
    }

    /**
     * Hides the rows container but not the scroll pane around it.
     */
    private void setContentVisible(boolean value) {
        headerPanel.setVisible(value);
        awardPanel.setVisible(value);
        rowContainer.setVisible(value);
    }

    /**
     * Sort order for requirement entries: a met requirement comes before an unmet one, and two
     * unmet ones compare equal. Two met ones are ordered by hasRequirement on the completed list,
     * false before true. For example, with A met and B unmet, A comes first; with both met, A
     * comes first only if A returns false and B returns true.
     */
    private int compareEntries(Player player,
                               Map.Entry<ConditionType, Integer> left,
                               Map.Entry<ConditionType, Integer> right,
                               List<String> needProgress) {
        Condition leftChecker = ConditionFactory.create(left.getKey());
        Condition rightChecker = ConditionFactory.create(right.getKey());

        boolean leftEnough = leftChecker.meetsThreshold(player, left.getValue());
        boolean rightEnough = rightChecker.meetsThreshold(player, right.getValue());

        if (leftEnough && !rightEnough) {
            return -1;
        }

        if (!leftEnough && rightEnough) {
            return 1;
        }

        return leftEnough ? Boolean.compare(leftChecker.hasRequirement(needProgress),
                rightChecker.hasRequirement(needProgress)) : 0;
    }

    public void refreshRewards() {
        // Asks the reward table to recompute its bars; the screen reaches this through the side
        // panel's reset.
        rewardList.measureMaxBar();
    }

    @Override
    public void layout() {
        super.layout();
        // Centers the congratulations block using its own current size.
        congratsPanel.setPosition(getWidth() / 2 - congratsPanel.getWidth() / 2,
                getHeight() / 2 - congratsPanel.getHeight() / 2);
    }

    public void setQualification(Player player) {
        this.qualificationData = player;
        Qualification qualification = player.getQualificationLevel();
        // Clearing both the row list and the container lets repeated calls rebuild from scratch
        // without duplicate rows.
        rows.clear();
        rowContainer.clear();

        if (qualification.hasNext()) {
            setContentVisible(true);
            // Condition names whose completion animation has already been shown at this level.
            final List<String> completed = GameUtils.getStringListPref(player.getQualificationLevel().toString());
            Map<ConditionType, Integer> values = qualification.next().getRequirements().requirements();

            // Copied into a list so it can be sorted. Collections.sort is stable, so entries that
            // compare equal keep the map's iteration order.
            List<Map.Entry<ConditionType, Integer>> pairs = new ArrayList<Map.Entry<ConditionType, Integer>>(values.entrySet());

            Collections.sort(pairs, new Comparator<Map.Entry<ConditionType, Integer>>() {
                @Override
                public int compare(Map.Entry<ConditionType, Integer> left, Map.Entry<ConditionType, Integer> right) {
                    return compareEntries(player, left, right, completed);
                }
            });

            for (Map.Entry<ConditionType, Integer> entry : pairs) {
                addQualificationRow(player, entry, completed);
            }

            // The reward shown belongs to the next level, the one these requirements unlock.
            Wallet wallet = qualification.next().buildReward();
            rewardList.setStats(wallet);
        } else {
            setContentVisible(false);
            congratsPanel.setVisible(true);
        }
    }

    public void show() {
        List<String> completeList = GameUtils.getStringListPref(qualificationData.getQualificationLevel().toString());
        float preCount = completeList.size();

        // Each row's animation is played with the sum of the end times of the animated rows above
        // it, and then its own end time is added. Rows without a widget report 0, so they neither
        // shift later rows nor get recorded.
        float startProgress = 0;
        for (QualificationTaskRow row : rows) {
            row.animateProgress(startProgress);
            if (row.getProgress() != 0) {
                startProgress += row.getProgress();
                String condition = row.getCondition().name();
                // This guard keeps the stored list free of duplicates.
                if (!completeList.contains(condition)) {
                    completeList.add(condition);
                }
            }
        }

        // Preferences are written only when a new name was added.
        if (completeList.size() != preCount) {
            saveCompleted(completeList);
        }
    }
}
