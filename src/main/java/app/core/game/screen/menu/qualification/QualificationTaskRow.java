/*
 * One row of the requirement list: an icon, the localized requirement text and a
 * current-over-target counter. The row is styled green when the player meets the target and in the
 * pending color otherwise. A met requirement not yet shown gets a Spine completion widget; the
 * list panel plays it through animateProgress and reads its end time through getProgress, and when
 * the animation finishes the row scrolls the shared pane down by one row. A met requirement that
 * was already shown gets the achieved icon directly, with no widget.
 */
package app.core.game.screen.menu.qualification;

import com.esotericsoftware.spine.AnimationState;
import com.esotericsoftware.spine.SkeletonRenderer;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.ui.Cell;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;

import app.ColorPalette;
import app.GameApp;
import app.GameAssets;
import app.asset.AtlasSceneLoader;
import app.player.Player;
import app.race.condition.Condition;
import app.race.condition.ConditionFactory;
import app.race.condition.ConditionType;
import app.ui.widgets2.AutoSizeLabel;
import app.ui.widgets2.SafeImage;
import app.ui.widgets2.TrackedScrollPane;
import app.util2.MiscUtils;
import client.skeleton.SkeletonActor;

public class QualificationTaskRow extends Table {

    /**
     * Green for met requirements, also used for the current value in the unmet counter.
     */
    private static final Color completeColor = Color.valueOf("319747");
    private static final Color pendingColor = ColorPalette.paletteColor041;

    private TrackedScrollPane scrollPane;

    private SafeImage iconImage;
    private SafeImage background;

    /**
     * Kept so refresh can change the icon's padding after the cell is added.
     */
    private Cell iconCell;
    private AutoSizeLabel statLabel;
    private AutoSizeLabel targetLabel;
    private Table progressContainer;

    private ConditionType condition;
    private int target;
    /**
     * Created only by refresh for a met requirement not yet shown; null otherwise.
     */
    private SkeletonActor taskWidget;

    public QualificationTaskRow(ConditionType checker, int value, TrackedScrollPane scrollPane) {
        condition = checker;
        target = value;
        this.scrollPane = scrollPane;

        iconImage = new SafeImage();
        background = new SafeImage();

        background.setFillParent(true);
        addActor(background);

        statLabel = AutoSizeLabel.createEmptyWithColor(GameAssets.getInstance().getRubikMediumFont(), Color.WHITE, 24);
        targetLabel = AutoSizeLabel.createEmptyWithColor(GameAssets.getInstance().getRubikBoldFont(), Color.WHITE, 26);
        progressContainer = new Table();
        progressContainer.add(targetLabel);

        // The text depends only on the condition type and target, so it is set once here, and
        // refresh only recolors it.
        setStatText(checker, value);

        // The icon cell gets 20 left and 30 right padding; the achieved branch of refresh tightens
        // these to 0 and 11.
        iconCell = add(iconImage).padLeft(20).padRight(30);
        add(statLabel).growX();
        add(progressContainer).padRight(28);
    }

    private void createTaskWidget() {
        AtlasSceneLoader loader = (AtlasSceneLoader) GameApp.getInstance().getResourceManager().getAsset("qualifications/task_done#qualifications/qualifications");
        taskWidget = new SkeletonActor(loader.loadScene(), new SkeletonRenderer());
        taskWidget.setAnimationListener(new AnimationState.AnimationStateAdapter() {
            @Override
            public void complete(AnimationState.TrackEntry track) {
                super.complete(track);

                // scroll on to the next row once the completion animation is done
                if (scrollPane != null) {
                    // Moves by row height plus 3, the bottom pad each row gets in the list
                    // container, so the pane advances exactly one row slot.
                    scrollPane.setScrollY(scrollPane.getScrollY() + QualificationTaskRow.this.getHeight() + 3);
                }
            }
        });
    }

    /**
     * Looks up the format string by key and fills it in; the arguments must match the format's
     * placeholders or String.format throws.
     */
    private String formatStat(String format, Object... args) {
        return String.format(GameAssets.getInstance().getString(format), args);
    }

    /**
     * Keys are STAT_ plus the condition name. Race counts and tournament wins take one of three
     * plural endings, and tournament top places one of another three, chosen by
     * MiscUtils.pluralForm for the value. NONE leaves the label empty, and other types pass the
     * value alone.
     */
    private void setStatText(ConditionType checker, int value) {
        switch (checker) {
            case RACE:
            case TOURNAMENTS_RACE_WINS:
                statLabel.setText(formatStat("STAT_" + checker.toString(),
                        value,
                        MiscUtils.pluralForm(value,
                                GameAssets.getInstance().getString("L_GONKA_ENDING_1"),
                                GameAssets.getInstance().getString("L_GONKA_ENDING_2"),
                                GameAssets.getInstance().getString("L_GONKA_ENDING_3"))));
                break;
            case NONE:
                statLabel.clearText();
                break;
            case TOURNAMENT_TOP:
                statLabel.setText(formatStat("STAT_" + checker.toString(),
                        value,
                        MiscUtils.pluralForm(value, GameAssets.getInstance().getString("L_RAZ_ENDING_1"), GameAssets.getInstance().getString("L_RAZ_ENDING_2"), GameAssets.getInstance().getString("L_RAZ_ENDING_3"))));
                break;
            default:
                statLabel.setText(formatStat("STAT_" + checker.toString(), value));
                break;
        }

    }

    /**
     * End time of the animation on track 0, or 0 when the row has no widget or nothing is playing;
     * the list panel sums these to offset later rows.
     */
    public float getProgress() {
        if (taskWidget != null) {
            AnimationState.TrackEntry entry = taskWidget.getAnimationState().getCurrent(0);
            if (entry != null) {
                return entry.getAnimationEnd();
            }
        }
        return 0;
    }

    public ConditionType getCondition() {
        return condition;
    }

    /**
     * Does nothing for rows without a widget. Otherwise plays task_complete once on track 0,
     * passing the list panel's running sum as the last argument.
     */
    public void animateProgress(float value) {
        if (taskWidget != null) {
            taskWidget.playAnimation(0, "task_complete", false, value);
        }
    }

    /**
     * Checks the condition against the target. If it is met and haveAnimation is true, the
     * not-achieved icon stays and the completion widget is added at (60, 60). If it is met
     * otherwise, the achieved icon is shown with tighter padding. If it is unmet, the not-achieved
     * visuals are used.
     */
    public void refresh(Player player, boolean haveAnimation) {
        TextureAtlas atlas = GameAssets.getInstance().loadAtlas("atlas/Qualification.pack");
        Condition checker = ConditionFactory.create(condition);
        if (checker.meetsThreshold(player, target)) {
            if (haveAnimation) {
                iconImage.setDrawable(new TextureRegionDrawable(atlas.findRegion("qualification_condition_not_achieved")));
                createTaskWidget();
                addActor(taskWidget);
                taskWidget.setPosition(60, 60);
            } else {
                iconImage.setDrawable(new TextureRegionDrawable(atlas.findRegion("qualification_condition_achieved")));
                iconCell.padLeft(0).padRight(11);
            }

            background.setDrawable(new NinePatchDrawable(atlas.createPatch("qualification_bg_achieved")));
            progressContainer.setBackground(new NinePatchDrawable(atlas.createPatch("qualification_progress_bg_achieved")));

            statLabel.getStyle().fontColor = completeColor;
            statLabel.setText(statLabel.getText());

            targetLabel.getStyle().fontColor = completeColor;

            // Plain counter, for example 12/ 10 when the player has 12 against a target of 10.
            targetLabel.setText(checker.getValue(player) + "/ " + target);
        } else {

            iconImage.setDrawable(new TextureRegionDrawable(atlas.findRegion("qualification_condition_not_achieved")));
            background.setDrawable(new NinePatchDrawable(atlas.createPatch("qualification_bg_not_achieved")));
            progressContainer.setBackground(new NinePatchDrawable(atlas.createPatch("qualification_progress_bg_not_achieved")));


            statLabel.getStyle().fontColor = pendingColor;
            statLabel.setText(statLabel.getText());

            // color markup: current value highlighted, target in the pending color
            targetLabel.setText("[#" + completeColor + "]" + checker.getValue(player)
                    + "[#" + pendingColor + "] / [#" + pendingColor + "]" + target);
        }
    }

}
