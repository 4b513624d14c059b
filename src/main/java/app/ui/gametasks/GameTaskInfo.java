/*
 * Builds the text column of a task card: a localized task description above a badge that shows
 * progress over target. getTaskText picks a string key from the task type and fills in the target
 * count, and for some types a bonus or a mode word. pluralize then swaps the first PLURAL_ tag for
 * a form chosen by the target count. Finished tasks switch the title, badge and badge text to
 * completed colors.
 */
package app.ui.gametasks;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;

import app.ColorPalette;
import app.GameAssets;
import app.race.task.GameTask;
import app.ui.widgets2.AutoSizeLabel;
import app.ui.widgets2.SafeImage;
import app.i18n.Localizer;
import core.text.plural.PluralFormatter;

public class GameTaskInfo extends Table {

    private AutoSizeLabel titleLabel;
    private AutoSizeLabel progressLabel;
    private SafeImage progressBg;

    public GameTaskInfo(GameTask task) {
        GameAssets game = GameAssets.getInstance();

        Color fontColor = task.isFinished() ? ColorPalette.paletteColor025 : ColorPalette.paletteColor092;
        titleLabel = AutoSizeLabel.createWithColor(getTaskText(task),
                game.getRubikMediumFont(),
                fontColor,
                26f);

        add(titleLabel).left().spaceBottom(10f).row();
        add(createProgress(task)).height(48f).left();
    }

    private String pluralize(Localizer localizer, String text, int amount) {
        // Only the first space-separated token that starts with PLURAL_ is handled; text with no
        // tag comes back unchanged.
        String[] words = text.split(" ");
        for (String word : words) {
            String tag = word.trim();
            if (tag.startsWith("PLURAL_")) {
                // FOUND Plural tag
                String request = localizer.getString(tag);

                try {
                    String formatted = new PluralFormatter(request).format(amount);

                    // replace swaps every occurrence of the tag, so a repeated tag gets the same
                    // formatted word.
                    return text.replace(tag, formatted);
                } catch (Throwable ex) {
                    return text;
                }
            }
        }
        return text;
    }

    private Table createProgress(GameTask task) {
        final boolean completed = task.isFinished();
        GameAssets game = GameAssets.getInstance();

        Table table = new Table();

        progressBg = new SafeImage(new NinePatchDrawable(game.loadAtlas("atlas/Garage.pack").createPatch("bg_game_task_progress")));
        progressBg.setFillParent(true);

        Color color = completed ? Color.valueOf("37AA50") : Color.valueOf("3E4557");
        progressBg.setColor(color);

        table.addActor(progressBg);
        {
            Color fontColor = completed ? Color.valueOf("E8FFCB") : ColorPalette.paletteColor007;
            // Shows the raw counts, such as 3/10 for a progress of 3 toward a target of 10.
            progressLabel = AutoSizeLabel.createWithColor(task.getProgress() + "/" + task.getTargetCount(),
                    game.getRubikMediumFont(),
                    fontColor,
                    24f);
        }

        table.add(progressLabel).center().padLeft(16f).padRight(16f);

        return table;
    }

    private String getModeText(String name) {
        GameAssets game = GameAssets.getInstance();
        // The name is trimmed and upper-cased, so names like " s" and "b" still match; any other
        // name gives an empty mode word.
        String normalizedName = name.trim().toUpperCase();
        switch (normalizedName) {
            case "S": {
                return game.getString("GAME_TASK_SPRINT_IN_TEXT");
            }
            case "B": {
                return game.getString("GAME_TASK_BLITZ_IN_TEXT");
            }
            default: {
                return "";
            }
        }
    }

    private String getTaskText(GameTask task) {
        GameAssets game = GameAssets.getInstance();
        int targetCount = task.getTargetCount();
        // The default branch builds the key from the type's toString, so a WIN_SIMPLE_RACE task
        // uses GAME_TASK_TYPE_WIN_SIMPLE_RACE.
        String key = task.getType().toString();

        String text;
        switch (task.getType()) {
            case DRIVE_LENGTH_BY_CLASS: {
                // Shares the DRIVE_LENGTH text but passes the task bonus as a second argument.
                text = game.getString("GAME_TASK_TYPE_DRIVE_LENGTH", targetCount, task.getBonus());
                break;
            }
            case COMPLETE_TASK: {
                text = game.getString("GAME_TASK_TYPE_COMPLETE_TASK", targetCount, getModeText(task.getName()));
                break;
            }
            default: {
                text = game.getString("GAME_TASK_TYPE_" + key, targetCount);
                break;
            }
        }
        return pluralize(game, text, targetCount);
    }
}
