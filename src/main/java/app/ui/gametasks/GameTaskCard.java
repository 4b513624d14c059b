/*
 * Lays out one row of the task list: a background frame, an icon panel, the task text and progress
 * from GameTaskInfo, a divider, the reward bars and a GameTaskButton. Finished tasks get the
 * shared highlight tint on the frame, divider, reward panel and icon. Clicking the button reports
 * the task id to the optional TaskClickListener. Height is held in a field that the owner can
 * shrink with reduceHeight, and fadeOut fades the content and returns how long the fade takes.
 */
package app.ui.gametasks;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;

import app.ColorPalette;
import app.GameAssets;
import app.race.task.GameTask;
import app.registry.SignalCache;
import app.ui.menu.BackgroundFrame;
import app.stats.bars.RewardStyle;
import app.stats.bars.StatBarTable;
import app.ui.widgets2.ClickEventListener;
import app.ui.widgets2.drawable.ShaderDrawable;

public class GameTaskCard extends Table {

    public interface TaskClickListener {
        void onTaskClicked(int taskIndex);
    }

    private static final Color highlightColor = Color.valueOf("D5E2D8");

    private BackgroundFrame background;
    private Image iconBg;
    private Image iconImage;
    private GameTaskInfo infoPanel;
    private StatBarTable progressWheel;
    private GameTaskButton actionButton;
    private Image divider;
    private final TextureAtlas atlas;

    /**
     * A fixed height used in place of a measured one; getHeight and getPrefHeight both return it.
     */
    private float height = 150f;

    private TaskClickListener listener;

    public GameTaskCard(final GameTask task) {
        final boolean completed = task.isFinished();

        GameAssets game = GameAssets.getInstance();
        atlas = game.loadAtlas("atlas/Garage.pack");
        RewardStyle style = RewardStyle.createRewardStyle();

        {
            pad(3f);

            // The frame is added with addActor before any cell and set to fill the parent, so it
            // is drawn behind the row and takes no cell.
            background = new BackgroundFrame(new NinePatchDrawable(atlas.createPatch("bg_game_task")), 6f);
            if (completed) {
                background.setColor(highlightColor);
            }
            background.setFillParent(true);

            addActor(background);
        }
        {
            add(createIconPanel(task)).size(110f).padLeft(30f).padRight(30f);
        }
        {
            infoPanel = new GameTaskInfo(task);
            add(infoPanel).expand().left();
        }
        {
            // valueOf gives a fresh Color, so mul tints only this divider and leaves the shared
            // highlightColor unchanged.
            Color color = Color.valueOf("E1E2E4");
            if (completed) {
                color.mul(highlightColor);
            }
            divider = new Image(new ShaderDrawable(color));
            add(divider).size(3f, 120f).expandY().center();
        }
        {
            if (completed) {
                style.panel.tint = highlightColor;
            }

            progressWheel = StatBarTable.createRawDefault(style);
            progressWheel.setGrid(2, 1, true);
            progressWheel.setStats(task.getReward());

            {
                Table tmp = new Table();
                tmp.add(progressWheel);
                // Wrapping the reward bars in their own table lets the card fix the column at 383
                // wide while the bars keep their own size inside it.
                add(tmp).expandY().width(383f).space(3f);
            }
        }
        {
            actionButton = new GameTaskButton(task);
            actionButton.register((ClickEventListener) source -> onCardClicked(task, source));
            add(actionButton).growY().width(80f);
        }
    }

    private Table createIconPanel(GameTask task) {

        // The icon region name is looked up by task id in SignalCache and then found in the Garage
        // atlas.
        String name = SignalCache.find(task.getTaskId()).getIcon();

        Table table = new Table();

        this.iconBg = new Image(atlas.findRegion("bg_icon_game_task"));
        iconBg.setFillParent(true);
        table.addActor(iconBg);

        this.iconImage = new Image(atlas.findRegion(name));
        iconImage.setColor(ColorPalette.paletteColor117);
        table.add(iconImage).center();

        if (task.isFinished()) {
            iconBg.setColor(highlightColor);
            iconImage.setColor(ColorPalette.paletteColor025);
        }
        return table;
    }

    private void onCardClicked(GameTask task, Object source) {
        if (listener != null) {
            listener.onTaskClicked(task.getTaskId());
        }
    }

    /**
     * The fade length scales with the longest reward bar: if measureMaxBar returns 3 and
     * timePerBar is 0.5, each listed part fades over 1.5 seconds and 1.5 is returned. The button
     * is disabled first so it can't be clicked while fading; the background and divider are not
     * faded.
     */
    public float fadeOut(float timePerBar) {
        float maxTime = progressWheel.measureMaxBar() * timePerBar;

        actionButton.setDisabled(true);

        iconBg.addAction(Actions.fadeOut(maxTime));
        iconImage.addAction(Actions.fadeOut(maxTime));
        infoPanel.addAction(Actions.fadeOut(maxTime));
        progressWheel.addAction(Actions.fadeOut(maxTime));
        actionButton.addAction(Actions.fadeOut(maxTime));

        return maxTime;
    }

    @Override
    public float getPrefHeight() {
        return getHeight();
    }

    @Override
    public float getHeight() {
        return height;
    }

    public void setListener(TaskClickListener listener) {
        this.listener = listener;
    }

    /**
     * The result is clamped at zero, so reducing 150 by 200 gives 0 rather than a negative height.
     */
    public void reduceHeight(float value) {
        this.height = Math.max(0f, this.height - value);
    }
}
